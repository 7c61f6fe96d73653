/*
 * Serializable description of an edit form: a toolbar title, a form type, a list of EditField
 * entries, button labels and a validate flag. toJson turns the whole object into JSON with Gson.
 * fieldList starts null, so setFieldList must run before setField. getFieldListElementByName
 * returns null when the list is null or empty.
 */
package apps.android.ctk.data;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditForm implements Serializable {
    private String toolBarTitle;
    private List<EditField> fieldList = null;
    private List<String> buttonList = new ArrayList<>();
    private String formType;
    private boolean isValidate = false;

    public EditForm() {
    }

    public String getToolBarTitle() {
        return toolBarTitle;
    }

    public void setToolBarTitle(String toolBarTitle) {
        this.toolBarTitle = toolBarTitle;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public List<EditField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<EditField> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Replaces the element at pos through List.set and never appends. pos must lie in 0..size-1,
     * otherwise the list throws IndexOutOfBoundsException.
     */
    public void setField(EditField field, int pos) {
        getFieldList().set(pos, field);
    }

    public List<String> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<String> buttonList) {
        this.buttonList = buttonList;
    }

    public boolean getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(boolean isValidate) {
        this.isValidate = isValidate;
    }

    /**
     * Scans the list from the start and returns the first field whose name equals the argument, or
     * null when none matches.
     */
    public EditField getFieldListElementByName(String name) {
        if (getFieldList() != null && getFieldList().size() > 0) {
            for (EditField e : getFieldList()) {
                if (e.getName().equals(name)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Creates a new default Gson on each call. A default Gson leaves null fields, such as an unset
     * fieldList, out of the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
