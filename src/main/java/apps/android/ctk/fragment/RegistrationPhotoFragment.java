/*
 * Drives the profile-photo step of registration: the user picks or takes a picture, which goes to
 * the photo editor, and the Next button uploads the image shown in the preview before the host
 * activity's NextStep moves registration on. When a Facebook login is active, onCreate hides the
 * form, fetches the Facebook user id and starts UploadFBPhotoTask with this fragment as its
 * callback, and backEditorResponse then advances. Screen state is shared through
 * RegistrationActivity's static loading_page and registration_page views: each long operation
 * shows the loading page and registers a runnable with LoadingStopHelper that hides it again. The
 * host activity must implement NextStep and UploadPhoto, which onAttach enforces.
 */
package apps.android.ctk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.interfaces.BackEditorResponse;
import apps.android.ctk.interfaces.BackFacebookData;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.interfaces.UploadPhoto;
import apps.android.ctk.service.UploadService;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.UploadFBPhotoTask;
import apps.android.ctk.task.UploadPhotoTask;
import apps.android.ctk.ui.AddPhotoActivity;
import apps.android.ctk.ui.RegistrationActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.FacebookUtils;
import apps.android.ctk.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationPhotoFragment extends Fragment implements UploadPhoto, BackFacebookData, NextStep, BackEditorResponse {

    public static final String TAG = "REG_PHOTO";

    /**
     * Requested together by checkMultiplePermissions; onRequestPermissionsResult reads the results
     * by position in this order: camera, read, write.
     */
    public static String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Request code for the image picker started in selectPhoto; onActivityResult also tests the
     * literal 21, which is the same value.
     */
    private static final int REQUEST_CODE = 21;

    /**
     * Used for the picture button's permission request. Only this code gets its own case in
     * onRequestPermissionsResult, while code 25 from the camera path falls to the default branch.
     */
    private static final int REQUEST_CODE_PERMISSION = 27;

    public final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 25;
    public final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 26;
    /**
     * Passed to Bitmap.compress with PNG, which is lossless, so it does not change the output.
     */
    private static final int IMAGE_QUALITY = 90;
    /**
     * Name of the file under the external storage root that the Next button uploads, but only when
     * a regular file with this name already exists there. It is deleted once the upload request is
     * built.
     */
    public static final String TEMP_IMAGE_NAME = "ctkUploadImage.png";
    /**
     * Form field name handed to UploadService.uploadImage for the file.
     */
    public static final String UPLOAD_PARAM_NAME = "feltolteniValoFile";


    Button picButton, nextButton;

    NextStep regNextStep;

    UploadPhoto backPhoto;

    ImageView imgLogo, imgUploadProfil;
    /**
     * Static, so the last chosen image URI is shared by every instance and outlives the fragment.
     */
    public static Uri photoUri;

    private Context mContext;
    /**
     * Set when the picture button had to request permissions. onResume then opens the picker, and
     * selectPhoto clears the flag.
     */
    Boolean add_photo_click = false;

    RelativeLayout regPhoto_container;


    /**
     * The arguments bundle is empty, so nothing is passed in through it.
     */
    public static RegistrationPhotoFragment newInstance() {
        Bundle bundle = new Bundle();
        RegistrationPhotoFragment fragInst = new RegistrationPhotoFragment();
        fragInst.setArguments(bundle);
        return fragInst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step uses this context, including bindData through onCreateView.
        mContext = getContext();
        getArguments();
        // Facebook branch: the registered runnable only hides the loading page and leaves the
        // registration form hidden.
        if (FacebookUtils.getFBLogin(mContext)) {
            if (RegistrationActivity.registration_page != null) {
                RegistrationActivity.registration_page.setVisibility(View.GONE);
            }
            if(RegistrationActivity.loading_page != null) {
                RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
                LoadingStopHelper.registerLoading(RegistrationPhotoFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });
            }

            // Asks only for the id field; the answer arrives in backFacebookData.
            FacebookUtils.getFBUserInfo(mContext, "id", RegistrationPhotoFragment.this);
        } else {
            if (RegistrationActivity.registration_page != null) {
                RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
            }
            if(RegistrationActivity.loading_page != null) {
                RegistrationActivity.loading_page.setVisibility(View.GONE);
            }
        }

    }

    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_reg_photo, container, false);
        EditorUtils.hideKeyboardFrom(mContext, root);
        bindData(root);

        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:

                // If any of the first three results is denied, the rationale checks run, but their
                // boolean results are discarded, so no rationale is shown here. add_photo_click
                // stays set whatever the outcome, so onResume opens the picker next.
                if(grantResults.length > 1 &&
                        (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                                grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                                grantResults[2] != PackageManager.PERMISSION_GRANTED )) {
                    shouldShowRequestPermissionRationale(CAMERA_PERMISSION);
                    shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE_PERMISSION);
                    shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE_PERMISSION);

                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Returns true when every entry in PERMISSIONS is already granted. Otherwise it requests all
     * of them with the given code and returns false, and the answer arrives later in
     * onRequestPermissionsResult. The parameter shadows the REQUEST_CODE field.
     */
    private boolean checkMultiplePermissions(int REQUEST_CODE, Context context) {
        if (!hasPermissions(context, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Stops at the first permission not granted. A null context, a null array or an empty list all
     * count as granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                Log.v(TAG, "PERMISSION CHECK:" + permission);
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v(TAG, "Activity Request:" + requestCode + ", Result Code:" + resultCode);

        // Handles any picker return that carries an Intent, whatever the resultCode. Because
        // REQUEST_CODE is also 21, the else-if below is reached only when data is null, and in
        // that case the image is read from MyProfilPhotoFragment.photoFile.
        if (data != null && requestCode == 21) {

            RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
            RegistrationActivity.registration_page.setVisibility(View.GONE);

            // When LoadingStopHelper runs this for the fragment, the form comes back and the
            // loading page is hidden.
            LoadingStopHelper.registerLoading(RegistrationPhotoFragment.this, new Runnable() {
                @Override
                public void run() {
                    RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                    RegistrationActivity.loading_page.setVisibility(View.GONE);
                }
            });

            Log.v(TAG, "USE PHOTO SELECT");
            Bundle photoExtras = data.getExtras();
            // A Bitmap under the "data" extra is written to a temp file through
            // CTKUtils.createTmpFile. Otherwise the Intent's data URI is used as it is.
            if (photoExtras != null && !photoExtras.isEmpty() && photoExtras.get("data") != null) {
                Log.v(TAG, "USE CAMERA, Create tmp file");
                try {
                    // The return value is ignored: if permissions are missing, a request is made
                    // with code 25 and the temp file is still created at once.
                    checkMultiplePermissions(REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION, mContext);
                    photoUri = CTKUtils.createTmpFile(mContext, (Bitmap)photoExtras.get("data"));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null URI sends control to the alert branch below.
                    photoUri = null;
                }
            } else {
                Log.v(TAG, "use photo gallery,  DATA IN DATA");
                photoUri = data.getData();
                Log.v(TAG, "use photo gallery,  DATA IN DATA " + photoUri);
            }
            // With a URI, the loading page is hidden and the image goes to the photo editor with
            // the "registration" tag. The logo is made INVISIBLE, so it keeps its layout space.
            if (photoUri != null) {
                Log.v(TAG, " VIEW PHOTO " + photoUri);
                imgLogo.setVisibility(View.INVISIBLE);
                RegistrationActivity.loading_page.setVisibility(View.GONE);
                AddPhotoActivity.getPhotoEditor((Activity) mContext, photoUri, "registration");
            } else {
                NotificationUtils.showAlertMsg(mContext, "Képkészítése nem sikerült!");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // Reached only with a null Intent and RESULT_OK.
            Log.v(TAG, "KAMERA KÉP MENTÉSE");
            // If no file is recorded there, an alert says no picture was selected and the loading
            // page is never shown.
            if (MyProfilPhotoFragment.photoFile != null) {
                RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
                RegistrationActivity.registration_page.setVisibility(View.GONE);

                LoadingStopHelper.registerLoading(RegistrationPhotoFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });

                AddPhotoActivity.getPhotoEditor((Activity) mContext, Uri.fromFile(MyProfilPhotoFragment.photoFile), "registration");
            } else {
                NotificationUtils.showAlertMsg(mContext, getString(R.string.no_picture_selected));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "Resume....Click" + add_photo_click);
        if (add_photo_click) {
            // Retries the selection that was deferred while permissions were being requested.
            selectPhoto();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Activity receive
        try {
            // Each cast fails fast with a ClassCastException that names the context when the host
            // activity lacks the interface.
            regNextStep = (NextStep)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement NextStep");
        }

        try {
            backPhoto = (UploadPhoto) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement BackPhoto");
        }


    }



    /**
     * Called from onCreateView with the inflated root; wires up the toolbar, the preview and the
     * two buttons.
     */
    public void bindData(View inflated) {
        final Typeface fontTypeFace = CTKUtils.getFontTypeface(mContext);
        Toolbar toolbar = inflated.findViewById(R.id.toolbar);
        EditorUtils.setToolbar(mContext, toolbar, "Profilkép feltöltése",  null, false);

        regPhoto_container = (RelativeLayout) inflated.findViewById(R.id.regPhoto_container);
        imgLogo = (ImageView) inflated.findViewById(R.id.main_logo);
        imgUploadProfil = (ImageView) inflated.findViewById(R.id.upload_pic);

        // A profile image that RegistrationActivity already holds as bytes replaces the logo in
        // the preview, so coming back to this step shows the earlier choice.
        if(RegistrationActivity.regProfilImg != null ) {
            imgLogo.setVisibility(View.GONE);
            imgUploadProfil.setVisibility(View.VISIBLE);
            imgUploadProfil.setImageBitmap(CTKUtils.bytesToBitmap(RegistrationActivity.regProfilImg));

        }


        picButton = (Button) inflated.findViewById(R.id.pictureButton);
        picButton.setText("Profilkép kiválasztása");
        picButton.setTypeface(fontTypeFace);
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With all permissions granted the picker opens now. Otherwise the click is
                // remembered, and onResume opens the picker after the permission dialog.
                if (checkMultiplePermissions(REQUEST_CODE_PERMISSION, mContext)){
                    selectPhoto();
                } else {
                    add_photo_click = true;
                }
            }
        });

        Typeface fontLightFace = CTKUtils.getFontLightTypeface(mContext);
        nextButton = (Button) inflated.findViewById(R.id.moreButton);
        nextButton.setText("Tovább");
        nextButton.setTypeface(fontLightFace);
        // Next either uploads the preview, when the temp file exists, or goes straight to the
        // host's next step.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                RegistrationActivity.loading_page.setVisibility(View.VISIBLE);
                RegistrationActivity.registration_page.setVisibility(View.GONE);

                LoadingStopHelper.registerLoading(RegistrationPhotoFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                    }
                });

                File folder = Environment.getExternalStorageDirectory(); // SD Card Directory.

                final File photo_file= new File(folder,TEMP_IMAGE_NAME);

                // Only a regular file at this path leads to an upload. Its content is first
                // overwritten with what the preview ImageView currently draws, so the uploaded
                // image is the one on screen.
                if (photo_file.exists() && photo_file.isFile()) {
                    FileOutputStream out = null;
                    try {
                        imgUploadProfil.buildDrawingCache();
                        Bitmap bitmap = imgUploadProfil.getDrawingCache();

                        // If the drawing cache yields no bitmap, the existing file is left as it
                        // was and uploaded unchanged.
                        if (bitmap != null) {
                            out = new FileOutputStream(photo_file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, out);
                            out.flush();
                            out.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream on the error path, where the close inside the try was
                        // skipped.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        Log.v("UPLOAD SERV", "IMAGE UPLOAD:" + TEMP_IMAGE_NAME + ",");
                            // The request is built before the file is deleted below.
                            // UploadPhotoTask then sends it and is given regNextStep.
                            Request request = UploadService.uploadImage(RegistrationPhotoFragment.this.getContext(),
                                                                    UPLOAD_PARAM_NAME,
                                                                    photo_file,
                                                                    TEMP_IMAGE_NAME);
                        photo_file.delete();
                        UploadPhotoTask uploadPhotoTask = new UploadPhotoTask(RegistrationPhotoFragment.this.getContext(), request, regNextStep);
                        uploadPhotoTask.execute();
                    } catch (IOException e) {
                        // If the request cannot be built, the form is shown again, the loading
                        // page is hidden and an alert is shown. No next step is taken.
                        e.printStackTrace();
                        RegistrationActivity.registration_page.setVisibility(View.VISIBLE);
                        RegistrationActivity.loading_page.setVisibility(View.GONE);
                        NotificationUtils.showAlertMsg(mContext, "Kép feltöltése nem sikerült, kérjük próbáld meg később! Fejezd be a regisztrációt!");
                    }
                } else {
                    // A non-regular entry with the temp name is deleted before moving on.
                    if(photo_file.exists()) {
                        photo_file.delete();
                    }

                    regNextStep.NextStep();
                }


            }
        });

    }




    /**
     * Clears the flag before launching, so onResume, which runs again when the picker returns,
     * does not open the picker a second time.
     */
    private void selectPhoto() {
        add_photo_click = false;
        Intent photoIntent = MyProfilPhotoFragment.getPickImageIntent(mContext);
        startActivityForResult(photoIntent, REQUEST_CODE);

    }


    /**
     * Relays an uploaded photo's result to the host activity's UploadPhoto. An IOException from it
     * is only printed.
     */
    @Override
    public void BackPhoto(String resp, Bitmap bmp) {
        try {
            backPhoto.BackPhoto(resp, bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backFacebookData(JSONObject jsonObject) {
        try {
            // A missing id throws JSONException, which is printed, and no upload is started.
            String fbId = jsonObject.getString("id");

            // Uses the current Facebook access token and passes this fragment as the task's
            // callback.
            UploadFBPhotoTask uploadFBPhotoTask = new UploadFBPhotoTask(mContext, FacebookUtils.getFaceBookAccess().getToken(), fbId, RegistrationPhotoFragment.this);
            uploadFBPhotoTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void NextStep() {
        // Runs onAttach again with the stored context, which calls super.onAttach once more and
        // re-reads both host callbacks.
        onAttach(mContext);
    }

    @Override
    public void backEditorResponse(EditResponse editResponse) {

        Log.v("CALL BACK", "FB PHOTO BACK, ERROR:" + (editResponse == null || editResponse.isError()));
        // Both outcomes advance to the next registration step. An error or a null response only
        // adds an alert first, so a failed Facebook photo save never blocks registration.
        if(editResponse != null && !editResponse.isError()) {
            regNextStep.NextStep();
        } else {
            NotificationUtils.showAlertMsg(mContext, getString(R.string.alert_error_save));
            regNextStep.NextStep();
        }
    }
}
