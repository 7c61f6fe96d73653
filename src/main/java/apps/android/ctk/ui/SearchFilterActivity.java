/*
 * Lets the user set up a detailed search form and returns the chosen results to the activity that
 * started it. onCreate shows a loading page and runs KeresesTask with the "filter" key and an
 * empty SearchFilter, passing this activity as both callback targets. onFilter builds the form and
 * its button bar as long as no result list has arrived. FormButton handles the form's cancel,
 * reset and search buttons and runs the task again with the "result" key. onSearch packs the
 * result list and page into the result intent and finishes.
 */
package apps.android.ctk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.R;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.interfaces.OnSearch;
import apps.android.ctk.task.KeresesTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.Validator;

public class SearchFilterActivity extends BaseActivity implements OnSearch, FormButtonHandler {
    /**
     * Key given to the task when the form is first loaded; FormButton passes "result" instead.
     */
    public static final String SRCH_FILTER = "filter";

    Toolbar mActionBarToolbar;
    LinearLayout editorPage;
    RelativeLayout button_layout;
    RelativeLayout loading_page;

    /**
     * Set only in onSearch. While it is null, onFilter builds the form; once it is set, later
     * onFilter calls do nothing.
     */
    ResultList resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchfilter);

        mActionBarToolbar = findViewById(R.id.toolbar);
        editorPage = findViewById(R.id.editor_page);
        button_layout = findViewById(R.id.button_layout);

        loading_page = findViewById(R.id.loading_page);

        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loading berakasa
        loading_page.setVisibility(View.VISIBLE);
        editorPage.setVisibility(View.GONE);

        // The runnable handed to LoadingStopHelper swaps back from the loading page to the editor
        // when the helper runs it.
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });

        // Form bekeres
        KeresesTask keresesTask = new KeresesTask(this,SRCH_FILTER,new SearchFilter(), this,0);
        keresesTask.execute();
    }

    @Override
    public void onSearch(ResultList resultList_, int currPos) {
        resultList = resultList_;

        Intent intent = new Intent(this, SearchActivity.class);

        Bundle bundle = new Bundle();
        // The caller gets a bundle under "SRCH_BACK_BUNDLE" holding the list as "SRCH_USERLIST"
        // and the position as "SRCH_USERPAGE", so ResultList must be Serializable.
        bundle.putSerializable("SRCH_USERLIST", resultList);
        bundle.putInt("SRCH_USERPAGE", currPos);

        intent.putExtra("SRCH_BACK_BUNDLE", bundle);
        this.setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onFilter(SearchFilter searchFilter) {
        if(resultList == null) {

            // EditorUtils fills editorPage from the filter, and this activity is passed in as the
            // form's button handler.
            EditorUtils.createForm(SearchFilterActivity.this, searchFilter, mActionBarToolbar, editorPage, SearchFilterActivity.this, true);

            LinearLayout buttonPanel = EditorUtils.createFormButton(SearchFilterActivity.this, searchFilter, this);

            // Full width and wrap-content height, anchored to the bottom of button_layout so the
            // buttons sit under the editor.
            RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            lparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            buttonPanel.setLayoutParams(lparam);

            button_layout.addView(buttonPanel);
            button_layout.setBackground(getDrawable(R.drawable.gradient_bottom_button));

            editorPage.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);

            AnalyticsUtils.sendEvent(this, "reszletes_kereso");
        }
    }

    /**
     * @param form Form
     * @param buttonName Button Id
     */
    @Override
    public void FormButton(EditForm form, String buttonName) {
        // The loading page is shown before the button name is checked, and every branch below
        // either leaves or restores the editor view.
        loading_page.setVisibility(View.VISIBLE);
        editorPage.setVisibility(View.GONE);

        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });

        // Button names are matched by substring, so any name containing "cancel", "search" or
        // "reset" triggers that branch.
        if (buttonName.contains("cancel")) {
            finish();
        }

        if( buttonName.contains("search") || buttonName.contains("reset") ) {
            SearchFilter searchFilter = (SearchFilter) form;

            // For reset, the filter is swapped for the default-valued form returned by
            // EditorUtils, and that default form is what the task receives.
            if( buttonName.contains("reset") ) searchFilter = (SearchFilter) EditorUtils.setDefaultFormValue(searchFilter);

            Validator validator = new Validator(this,form);

            // The validation result is read from the form itself, not from the Validator object.
            if(form.getIsValidate()) {

                KeresesTask keresesTask = new KeresesTask(this,"result",searchFilter, this,1);
                keresesTask.execute();

            } else {
                // Invalid input brings back the editor at once, because no task will run to fire
                // the registered loading runnable.
                editorPage.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);

                EditorUtils.showErrors(this, form, editorPage, this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same onBackPressed path as the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super finishes this activity first; SearchActivity is then brought to the front, reusing an
     * existing instance. The toolbar's up arrow also ends here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent mainIntent = new Intent(this, SearchActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }
}
