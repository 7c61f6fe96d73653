/*
 * Extends EditForm with a quickText string; toJson runs Gson on the object itself, so inherited
 * form fields are written alongside it.
 */
package apps.android.ctk.data;

import com.google.gson.Gson;

public class SearchFilter extends EditForm {

    private String quickText;

    public String getQuickText() {
        return quickText;
    }

    public void setQuickText(String quickText) {
        this.quickText = quickText;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
