/*
 * Builds a test editing screen from a hard-coded form. onCreateView inflates the registration-data
 * layout, takes the form from fakeForm2 and passes it to bindData. bindData sets up the toolbar
 * and lets EditorUtils.createForm turn the form's fields and buttons into views inside the editor
 * container. The fragment registers itself as the FormButtonHandler, but its FormButton method
 * does nothing, so button presses have no effect here. mContext is captured in onCreate, which the
 * fragment lifecycle runs before onCreateView, so bindData can use it.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.utils.EditorUtils;

import java.util.ArrayList;
import java.util.List;

public class DevFragment extends Fragment implements FormButtonHandler {

    private Context mContext;

    View rootView;
    LinearLayout editorPage;

    /**
     * Sets an empty arguments Bundle so that getArguments in onCreate returns a non-null value.
     */
    public static DevFragment newInstance(){
        Bundle args = new Bundle();

        DevFragment fragment = new DevFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated layout has to supply both R.id.toolbar and R.id.regMoreDataEditor, because
        // bindData looks up both ids in this view.
        rootView = inflater.inflate(R.layout.fragment_reg_more, container, false);

        // Calling fakeForm1 here instead shows the shorter three-field form with the same bindData
        // path.
        EditForm form = fakeForm2();
        bindData(rootView,form);

        return rootView;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * Builds a validated "regadatok" form with three fields: a short_date birthday starting empty,
     * a radio field preset to "male" and an empty text_autocomplete city. It sets no button list.
     */
    public EditForm fakeForm1(){
        EditForm form = new EditForm();
        form.setFormType("regadatok");
        form.setIsValidate(true);
        List<EditField> editFieldList = new ArrayList<>();

        EditField bday = new EditField();
        bday.setName("birthday");
        bday.setLabel("Születési dátumod:");
        bday.setType("short_date");
        bday.setValue("");
        editFieldList.add(bday);

        EditField gender = new EditField();
        gender.setName("piSex");
        gender.setLabel("Nemed:");
        gender.setType("radio");
        gender.setValue("male");
        editFieldList.add(gender);

        EditField city = new EditField();
        city.setName("pCity");
        city.setLabel("Településed:");
        city.setType("text_autocomplete");
        city.setValue("");
        editFieldList.add(city);


        form.setFieldList(editFieldList);
        return form;
    }

    /**
     * Builds the same form type with eight text_autocomplete fields, all named "pCity" and told
     * apart only by their labels (2 and 4 to 10), each starting empty. It also adds five button
     * names. The fields sit in the list in the order they are added.
     */
    public EditForm fakeForm2(){
        EditForm form = new EditForm();
        form.setFormType("regadatok");
        form.setIsValidate(true);
        List<EditField> editFieldList = new ArrayList<>();




        EditField city2 = new EditField();
        city2.setName("pCity");
        city2.setLabel("Településed2:");
        city2.setType("text_autocomplete");
        city2.setValue("");
        editFieldList.add(city2);

        EditField city4 = new EditField();
        city4.setName("pCity");
        city4.setLabel("Településed4:");
        city4.setType("text_autocomplete");
        city4.setValue("");
        editFieldList.add(city4);

        EditField city5 = new EditField();
        city5.setName("pCity");
        city5.setLabel("Településed5:");
        city5.setType("text_autocomplete");
        city5.setValue("");
        editFieldList.add(city5);

        EditField city6 = new EditField();
        city6.setName("pCity");
        city6.setLabel("Településed6:");
        city6.setType("text_autocomplete");
        city6.setValue("");
        editFieldList.add(city6);

        EditField city7 = new EditField();
        city7.setName("pCity");
        city7.setLabel("Településed7:");
        city7.setType("text_autocomplete");
        city7.setValue("");
        editFieldList.add(city7);

        EditField city8 = new EditField();
        city8.setName("pCity");
        city8.setLabel("Településed8:");
        city8.setType("text_autocomplete");
        city8.setValue("");
        editFieldList.add(city8);

        EditField city9 = new EditField();
        city9.setName("pCity");
        city9.setLabel("Településed9:");
        city9.setType("text_autocomplete");
        city9.setValue("");
        editFieldList.add(city9);

        EditField city10 = new EditField();
        city10.setName("pCity");
        city10.setLabel("Településed10:");
        city10.setType("text_autocomplete");
        city10.setValue("");
        editFieldList.add(city10);

        // Button names are plain strings. EditorUtils decides which ones are rendered, and
        // FormButton is where a press would be handled by name.
        List<String> buttons = new ArrayList<>();
        buttons.add("save");
        buttons.add("skip");
        buttons.add("next");
        buttons.add("finish");
        buttons.add("top_save");

        form.setButtonList(buttons);

        form.setFieldList(editFieldList);
        return form;
    }


    /**
     * Expects root to be the view inflated in onCreateView and mContext to be set already. It
     * keeps the editor container in the editorPage field and passes this fragment as the button
     * handler.
     */
    public void bindData(View root, EditForm form){

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        EditorUtils.setToolbar(mContext, toolbar,"Developer Fragment",null ,false);

        editorPage = (LinearLayout) root.findViewById(R.id.regMoreDataEditor);

        EditorUtils.createForm(mContext,form, toolbar ,editorPage, this);

    }

    /**
     * Empty, so the form's buttons trigger nothing. Handling for each button name, such as "save"
     * or "next", would go here using the form passed in.
     */
    @Override
    public void FormButton(EditForm form, String btnName) {
    }
}
