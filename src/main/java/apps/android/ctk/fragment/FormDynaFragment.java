/*
 * Loads a form of the type given in the arguments, builds its fields and buttons dynamically, and
 * saves it. onCreate starts NotificationsTask with this fragment, and the loaded EditForm comes
 * back through backEditor. That method decodes the UJREG field, then uses EditorUtils to fill
 * editorPage and add a bottom-aligned button row. The save button calls FormButton, which
 * validates the form, re-encodes UJREG and starts SetNotificationsTask. BackStep forwards to the
 * host's NextStep, so the host activity must implement NextStep.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.interfaces.BackEditor;
import apps.android.ctk.interfaces.BackStep;
import apps.android.ctk.interfaces.FormButtonHandler;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.NotificationsTask;
import apps.android.ctk.task.SetNotificationsTask;
import apps.android.ctk.utils.EditorUtils;

/**
 * FotoCTK Dynamic editor fragment
 */
public class FormDynaFragment extends Fragment implements
		BackEditor,FormButtonHandler,BackStep{


	private Context mContext;
	/**
	 * Container for the generated field views, filled by EditorUtils.createForm in backEditor.
	 */
	LinearLayout editorPage;
	/**
	 * Holds the generated button row; sendFormToSave searches it for the view tagged "save".
	 */
	RelativeLayout button_layout;
	RelativeLayout loading_page;
	ScrollView editor_layout;

	/**
	 * The form most recently delivered to backEditor.
	 */
	EditForm fragmentForm;

	/**
	 * The host activity, cast in onAttach; BackStep forwards to it.
	 */
	NextStep nextStep;


	public static String DYNA_FORM_TYPE = "dynaformtype";

	/**
	 * Name of the field whose value is decoded for display in backEditor and encoded again before
	 * saving.
	 */
	private static String FIELD_UJ_REG = "UJREG";


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fails fast with a clearer message when the host activity does not implement NextStep.
		try {
			nextStep = (NextStep) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement NextStep");
		}

	}


	public static FormDynaFragment newInstance(String type) {

		Bundle args = new Bundle();

		args.putString(DYNA_FORM_TYPE, type);

		FormDynaFragment fragment = new FormDynaFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getContext();
		// The form type from newInstance selects which form NotificationsTask loads.
		String dynaformtype = getArguments().getString(DYNA_FORM_TYPE);

		NotificationsTask form =
				new NotificationsTask(mContext, dynaformtype, this);
		// The load starts in onCreate, before any view exists; backEditor later touches view
		// fields.
		form.execute();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_formdyna, container, false);

		editor_layout = (ScrollView)rootView.findViewById(R.id.editor_layout);
		editorPage = (LinearLayout) rootView.findViewById(R.id.editor_page);
		button_layout = (RelativeLayout) rootView.findViewById(R.id.button_layout);
		loading_page = (RelativeLayout)rootView.findViewById(R.id.loading_page);

		// Starting state: loading overlay shown, editor hidden, until either the registered
		// runnable or backEditor swaps them.
		loading_page.setVisibility(View.VISIBLE);
		editor_layout.setVisibility(View.GONE);

		// Várakozás a megjelenítésre
		LoadingStopHelper.registerLoading(this, new Runnable() {
			// Performs the same swap that backEditor does, so whichever runs first, running both
			// leaves the same final state.
			@Override
			public void run() {
				editor_layout.setVisibility(View.VISIBLE);
				loading_page.setVisibility(View.GONE);
			}
		});


		return rootView;

	}

	/**
	 * Receives the loaded form: reveals the editor, decodes UJREG with the form type, builds the
	 * field views, then appends the button row, whose handlers call back into this fragment.
	 */
	@Override
	public void backEditor(EditForm form) {

		loading_page.setVisibility(View.GONE);
		editor_layout.setVisibility(View.VISIBLE);

		// Decoding applies to any field with this name and a non-empty value, while saving
		// re-encodes only when its type is "noti_reg".
		EditField value_field = form.getFieldListElementByName(FIELD_UJ_REG);
		if (value_field != null && !value_field.getValue().isEmpty() )
			value_field.setValue(EditorUtils.codeUjReg(form.getFormType(), value_field.getValue()));

		fragmentForm = form;

		// Formnak megfelelő layout létrehozása
		EditorUtils.createForm(mContext,fragmentForm, null, editorPage,this, false);

		// Mentés gomb létrehozása
		LinearLayout discount = EditorUtils.createFormButton(mContext,fragmentForm,this);
		// Align the button row to the bottom of its parent
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The alignment rule only takes effect because button_layout is a RelativeLayout.
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		// Set the new layout parameters to the view
		discount.setLayoutParams(param);
		button_layout.addView(discount);

	}


	//// INTERFACE FormButtonHandler START
	@Override
	public void FormButton(EditForm form, String state) {

		// Only the "save" state is handled; any other state string is ignored.
		switch (state) {
			case ("save"):
				// An invalid form is not sent, and nothing further happens in this method.
				if (form.getIsValidate()) {

					EditField value_field = form.getFieldListElementByName(FIELD_UJ_REG);
					// The value is encoded in place on the form object, so the task sends the
					// encoded value.
					if (value_field != null &&
							value_field.getType().equals("noti_reg") &&
							!value_field.getValue().isEmpty() )
						value_field.setValue(EditorUtils.enCodeUjReg(form.getFormType(), value_field.getValue()));

					// The task receives this fragment along with the form.
					SetNotificationsTask save = new SetNotificationsTask(mContext, form, this);
					save.execute();

				}
				break;
		}

	}


	/**
	 * Triggers a save as if the user had tapped the button tagged "save"; before backEditor has
	 * built the row, the lookup finds nothing and the call does nothing.
	 */
	public void sendFormToSave() {

		final Button save_button =
				(Button) button_layout.findViewWithTag("save");

		if (save_button != null) {
			// post queues the click on the button's message queue, so it runs after the current UI
			// work instead of inside it.
			save_button.post(() -> save_button.callOnClick());
		}

	}


	//// INTERFACE BackStep START
	@Override
	public void BackStep() {

        // Passes control to the host activity's NextStep.
        nextStep.NextStep();

	}

}
