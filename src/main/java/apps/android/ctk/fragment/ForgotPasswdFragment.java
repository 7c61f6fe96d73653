/*
 * Sends a password reset request for the typed e-mail address and reports the result to the user.
 * The send button builds an APIClient through ServiceGenerator with the stored API token and
 * enqueues forgotPwd, wrapping the callback in AlertHandlerCallBack. On HTTP 200, a false success
 * flag puts an error on the e-mail field, while success shows an alert and reuses the back
 * button's handler to leave the screen. A transport failure shows a try-again-later message, and
 * an analytics event is sent each time the view is created.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FotoCTK user forgot password fragment
 */
public class ForgotPasswdFragment extends Fragment {


	/**
	 * Captured in onCreate; the network callback keeps using it after the view may be gone.
	 */
	Context mContext;


	public static ForgotPasswdFragment newInstance() {
		ForgotPasswdFragment fragment = new ForgotPasswdFragment();
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getContext();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_forgot_paswd, container, false);

		Typeface font = CTKUtils.getFontTypeface(mContext);
		Typeface font_light = CTKUtils.getFontLightTypeface(mContext);

		final EditText email = (EditText)view.findViewById(R.id.passwdEmail);

		// Final so that the success branch of the callback can reuse this button's click handler.
		final Button backButton = (Button)view.findViewById(R.id.backLoginButton);
		backButton.setTypeface(font_light);
		backButton.setTextSize(getResources().getInteger(R.integer.font_normal));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the previous screen by popping the activity's fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		Button forgotPasswdButton = (Button)view.findViewById(R.id.forgotPasswdButton);
		forgotPasswdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new client is built on every tap, so repeated taps send repeated requests.
				APIClient client = ServiceGenerator.createService(APIClient
						.class, APIUtils.myApiToken(mContext), mContext);

				// The address is sent exactly as typed; no local format check is made, and the
				// server's success flag decides.
				Call<DefaultResponse> call = client.forgotPwd(email.getText().toString());
				call.enqueue(new AlertHandlerCallBack<DefaultResponse>(mContext, 
						new Callback<DefaultResponse>() {
							@Override
							public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {

								// Only code 200 is handled in this switch; any other code does
								// nothing here.
								switch (response.code()) {
		
									case (200):
		
										// The body is used without a null check, so a 200 response
										// is expected to carry one.
										DefaultResponse responseString = response.body();
		
										if (!responseString.isSuccess()) {
		
											// The error appears on the e-mail field itself, and
											// the user stays on this screen.
											email.setError("Hibás email cím!");
		
										}else {
		
											NotificationUtils.showAlertMsg(mContext,
													"Elfelejtett jelszaváról küldtünk levelet!", Toast.LENGTH_LONG);
											// On success the back button's handler is reused to
											// pop this fragment off the back stack, unless the
											// user has already left it.
											if (isAdded()) {
												backButton.callOnClick();
											}
		
										}
		
										break;

								} // Switch

							} // onResponse


							@Override
							public void onFailure(Call<DefaultResponse> call, Throwable t) {

								// Runs when the call could not complete, for example on a network
								// error, not when the server answered with an error code.
								NotificationUtils.showAlertMsg(mContext,
										"Jelszó kérése nem sikerült, kérjük próbáld meg később!", Toast.LENGTH_LONG);

							}
						}));
			}
		});

		// Fires on every view creation, including when the fragment is shown again from the back
		// stack.
		AnalyticsUtils.sendEvent(mContext, "elf_jelszo");

		return view;
	}
}
