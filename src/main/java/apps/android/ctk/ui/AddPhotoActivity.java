/*
 * Lets the user crop an image to a square and uploads it as a profile photo. The image URI comes
 * in the launching intent; onResume opens the cropper for it, and the crop result comes back
 * through onActivityResult, which loads it as a Bitmap and passes it to BackPhoto. BackPhoto
 * writes a JPEG file, builds the upload request with UploadService and runs UploadPhotoTask, which
 * calls NextStep on success to open the profile photo tab. The static frompage names the page that
 * started the edit and goes into the request.
 */
package apps.android.ctk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import apps.android.ctk.R;
import apps.android.ctk.interfaces.BackStep;
import apps.android.ctk.interfaces.NextStep;
import apps.android.ctk.interfaces.UploadPhoto;
import apps.android.ctk.service.UploadService;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.UploadPhotoTask;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Request;

/**
 * Kép felvivő oldal
 */
public class AddPhotoActivity extends BaseActivity  implements UploadPhoto, NextStep, BackStep {

    private static final String TAG = "ADD-PHOTO";

    // request Code for multiple permissions
    public final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 23;

    /**
     * Image still to be edited; cleared once the cropper returns a result or an error.
     */
    Uri photoUri;

    // source page of the photo
    public static String frompage;

    public static final String PARAM_BITMAP = "EDITOR-BITMAP";
    RelativeLayout editor_page,loading_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        editor_page = (RelativeLayout) findViewById(R.id.editor_page);
        loading_page = (RelativeLayout) findViewById(R.id.loading_page);

        photoUri = getIntent().getData();
        frompage = "addphoto";
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, " onResume URI:" + photoUri);
        if(photoUri != null ){
            getPhotoEditor(this,photoUri,frompage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Reads the first three results, so the request must have asked for at least three
            // permissions; the block runs when any of them was refused.
            if (grandResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grandResults[1] != PackageManager.PERMISSION_GRANTED ||
                    grandResults[2] != PackageManager.PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(MainActivity.CAMERA_PERMISSION);
                shouldShowRequestPermissionRationale(MainActivity.READ_EXTERNAL_STORAGE_PERMISSION);
                shouldShowRequestPermissionRationale(MainActivity.WRITE_EXTERNAL_STORAGE_PERMISSION);

                Log.v(TAG, "minden jogot megkaptam akkor itt vok");
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grandResults);
    }

    // check multiple permission
    private void checkMultiplePermissions(int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, Context context) {
        Log.v(TAG, "CHECK PERMISSION");
        // Permissions are requested only when at least one in MainActivity.PERMISSIONS is missing;
        // the answer arrives in onRequestPermissionsResult with this request code.
        if (!hasPermissions(context, MainActivity.PERMISSIONS)) {
            requestPermissions(MainActivity.PERMISSIONS, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    // jogosultságok ellenőrzése
    private boolean hasPermissions(Context context, String... permissions) {
        // A null context or null list counts as having every permission, and so does an empty
        // list.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                Log.v(TAG, "HAS PERMISSION:" + permission);
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // meghivom a cropper képszerkesztőt
    public static void getPhotoEditor(Activity context, Uri imageUri, String frompage) {
        Log.v(TAG,"Photo Editor LOADING IMG URI:" + imageUri);
        // Stored statically so the page name is still known when the crop result comes back in
        // onActivityResult.
        AddPhotoActivity.frompage = frompage;
        // Guidelines on, 1:1 ratio and a minimum result of 480 by 480 pixels; the result returns
        // with CROP_IMAGE_ACTIVITY_REQUEST_CODE to the given activity's onActivityResult.
        CropImage
                .activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMinCropResultSize(480,480)
                .setAutoZoomEnabled(true)
                .setAspectRatio(1,1)
                .start(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v(TAG, "ActivityResult Req:"+requestCode+"Res:"+resultCode);

        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){ // A CROP IMAGE VISSZATÉRÉSE EZÉRT KÖVETLEN
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // Three outcomes: OK uploads, the library's error code shows an alert and stays,
            // cancel leaves through onBackPressed.
            if (resultCode == RESULT_OK) {
                // ittt kell uploadolni a szerkesztett képet
                Uri resultUri = result.getUri();
                try {
                    loading_page.setVisibility(View.VISIBLE);
                    editor_page.setVisibility(View.GONE);
                    LoadingStopHelper.registerLoading(this, () -> {
                        editor_page.setVisibility(View.VISIBLE);
                        loading_page.setVisibility(View.GONE);
                    });

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    // Cleared here because onResume runs right after this result, and a non-null
                    // URI would launch the cropper again.
                    photoUri = null;
                    // exec upload task
                    BackPhoto(frompage,bitmap);

                } catch (IOException ex) {
                    // If reading or writing the image fails, the editor is shown again and an
                    // alert tells the user that saving failed.
                    ex.printStackTrace();
                    editor_page.setVisibility(View.VISIBLE);
                    loading_page.setVisibility(View.GONE);
                    NotificationUtils.showAlertMsg(this,"Kép mentése nem sikerült");
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "Crop error", error);
                photoUri = null;
                NotificationUtils.showAlertMsg(this,"Kép szerkesztése nem sikerült");

            } else if(resultCode == Activity.RESULT_CANCELED){
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "PUSH BACK BUTTON");
        super.onBackPressed();
        finish();
    }

    // A válasz kép visszaérkeztése
    @Override
    public void BackPhoto(String fromPage, Bitmap bitmap) throws IOException {

        // A null bitmap does nothing, leaving the loading page as it was.
        if(bitmap != null) {

            loading_page.setVisibility(View.VISIBLE);
            LoadingStopHelper.registerLoading(this, () -> {
                loading_page.setVisibility(View.GONE);
            });

            File f = CTKUtils.createImageFile(this);

            // The stream is closed before the request is built so the file is complete when read;
            // an IOException from creating or writing the file propagates to the caller, which in
            // onActivityResult shows the save-failed alert.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();

            // feltöltési kérés összeállítása
            Request addImageRequest = UploadService.addImage(this,"feltolteniValoFile",f,"ctkUploadImage.png",fromPage);

            Log.v(TAG,"ADD PHOTO REQUEST:"+addImageRequest.toString());

            // This activity is passed as the NextStep, so a successful upload comes back to
            // NextStep below; a failed one stops the latest loading page instead.
            UploadPhotoTask uploadPhotoTask = new UploadPhotoTask(this,addImageRequest,this);
            uploadPhotoTask.execute();

            Log.v(TAG, "SEND PHOTO REQUEST TO SERVER");
        }
    }

    @Override
    public void NextStep() {

        // Ha minden megjött mehetünk a profil képekre
        // UploadPhotoTask calls this from its worker thread, so the message is posted to the UI thread.
        runOnUiThread(() -> NotificationUtils.showAlertMsg(this,"Kép mentése sikerült"));
        Intent myProfil = new Intent(AddPhotoActivity.this, MyProfilActivity.class);
        // Tab 1 of the profile screen is opened, and this activity finishes so back does not
        // return to the editor.
        myProfil.putExtra(MyProfilActivity.PROFIL_TAB, 1);
        startActivity(myProfil);
        finish();
    }

    @Override
    public void BackStep() {
        // Shows the loading page, registers the editor restore, then leaves the same way as the
        // back button.
        loading_page.setVisibility(View.VISIBLE);
        editor_page.setVisibility(View.GONE);
        LoadingStopHelper.registerLoading(this, () -> {
            editor_page.setVisibility(View.VISIBLE);
            loading_page.setVisibility(View.GONE);
        });
        onBackPressed();
    }
}
