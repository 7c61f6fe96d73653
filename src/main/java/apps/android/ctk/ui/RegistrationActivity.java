package apps.android.ctk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import apps.android.ctk.R;
import apps.android.ctk.fragment.RegistrationDefaultDataFragment;
import apps.android.ctk.fragment.RegistrationMoreDataFragment;
import apps.android.ctk.fragment.RegistrationPhotoFragment;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.interfaces.UploadPhoto;
import apps.android.ctk.task.SendFullRegTask;
import apps.android.ctk.utils.BaseActivity;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Regisztráció lépésenként: alapadatok, további adatok (regadatok, regbemutatkozas), profilkép.
 * Every step is a fragment in registration_page; each one calls NextStep when it is done.
 */
public class RegistrationActivity extends BaseActivity implements NextStep, UploadPhoto {

    public static final String TAG = "CTK-REGISTRATION";

    /**
     * Gender value that marks a Facebook registration. The first step prefills its form from
     * Facebook when it gets this value.
     */
    public static String FBregGender = "facebook";

    /**
     * Shared with the step fragments, which swap them while they load or save.
     */
    public static View loading_page;
    public static View registration_page;

    /**
     * The cropped profile photo, shown again whenever the photo step is rebuilt.
     */
    public static byte[] regProfilImg;

    String gender;
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        loading_page = findViewById(R.id.loading_page);
        registration_page = findViewById(R.id.registration_page);
        gender = getIntent().getStringExtra(StartActivity.PARAMS_GENDER);
        if (savedInstanceState == null) {
            // A new registration starts without the photo of an earlier one.
            regProfilImg = null;
            showStep();
        } else {
            // The fragment manager restores the fragment of the current step.
            step = savedInstanceState.getInt("step", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }

    /**
     * Shows the fragment of the current step. After the last step the registration is finished.
     */
    void showStep() {
        Log.v(TAG, "REG STEP: " + step);
        Fragment fragment;
        switch (step) {
            case 0:
                fragment = RegistrationDefaultDataFragment.newInstance(gender);
                break;
            case 1:
                fragment = RegistrationMoreDataFragment.newInstance(RegistrationMoreDataFragment.REG_FORM);
                break;
            case 2:
                fragment = RegistrationMoreDataFragment.newInstance("regbemutatkozas");
                break;
            case 3:
                fragment = RegistrationPhotoFragment.newInstance();
                break;
            default:
                finishRegistration();
                return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.registration_page, fragment, "regStep");
        ft.commit();
    }

    @Override
    public void NextStep() {
        // UploadPhotoTask calls this from its background thread, and fragments may only be
        // switched on the UI thread.
        runOnUiThread(() -> {
            step++;
            showStep();
        });
    }

    /**
     * The server is told that the registration is complete. MainActivity then logs in with the
     * token FormRegSaveTask stored and starts the app.
     */
    void finishRegistration() {
        new SendFullRegTask(this).execute();
        Intent intent = new Intent(this, MainActivity.class);
        // The landing screens below are not needed any more.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "ActivityResult Req:" + requestCode + " Res:" + resultCode);

        // The photo step opens the cropper on this activity, so its result arrives here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) { // A CROP IMAGE VISSZATÉRÉSE
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), CropImage.getActivityResult(data).getUri());
                    BackPhoto(AddPhotoActivity.frompage, bitmap);
                } catch (IOException e) {
                    Log.e(TAG, "Hiba:" + e.getMessage());
                }
            }
            // The photo step hid the page before cropping; rebuilding it shows the page and the
            // photo again.
            showStep();
        }
    }

    /**
     * Keeps the cropped photo: as bytes for the photo step's view, and as the file the photo
     * step uploads when the user goes on.
     */
    @Override
    public void BackPhoto(String pathOriginal, Bitmap image) throws IOException {
        if (image == null) return;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        regProfilImg = bytes.toByteArray();

        File photo_file = new File(Environment.getExternalStorageDirectory(), RegistrationPhotoFragment.TEMP_IMAGE_NAME);
        FileOutputStream out = new FileOutputStream(photo_file);
        try {
            out.write(regProfilImg);
        } finally {
            out.close();
        }
    }

    /**
     * As on the login screen: MainActivity decides where to go, to the app once the first step
     * has saved the account, otherwise back to the start screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
