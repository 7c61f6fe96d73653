/*
 * Lets the user pick a photo from their Facebook albums and pass it to AddPhotoActivity. If
 * FacebookUtils reports a login, user data with album fields is fetched on a background thread;
 * otherwise a hidden login button is triggered and the same fetch runs after a successful login.
 * backFacebookData turns the JSON into FBAlbum and FBPhoto objects and shows an album fragment.
 * Choosing a photo leads through getFBPhoto and getPhotoEditor to LoadPhotoTask, whose bitmap
 * comes back in BackPhoto, is saved to a temporary file and opened. The static layouts are shared
 * with the static helpers, so those helpers need an instance that has run onCreate.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import apps.android.ctk.R;
import apps.android.ctk.data.FBAlbum;
import apps.android.ctk.data.FBPhoto;
import apps.android.ctk.fragment.FBAlbumFragment;
import apps.android.ctk.fragment.FBPhotoFragment;
import apps.android.ctk.interfaces.BackFacebookData;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.FacebookUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBImgPickerActivity extends BaseActivity implements BackFacebookData, BackPhoto, LoadingPage {

    private static String TAG = "FB-IMAGE-PICKER";
    /**
     * Static so the static getPhotoEditor(Context, FBPhoto) can reach the overlay; it is assigned
     * in onCreate.
     */
    public static RelativeLayout loading_page;
    /**
     * Container that the album and photo fragments are swapped into; it is hidden while
     * loading_page is shown.
     */
    public static RelativeLayout editor_page;
    /**
     * Assigned only on the login branch of onCreate; onActivityResult forwards every activity
     * result through it.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_fbimgpicker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.header_addfacephoto));
        toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(toolbar,this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loading_page = (RelativeLayout)findViewById(R.id.loading_page);
        editor_page = (RelativeLayout)findViewById(R.id.fbimgpicker_view);

        // The overlay goes up before any request starts; loading_start also registers a runnable
        // with LoadingStopHelper that restores both views.
        loading_start(null);

        if (FacebookUtils.getFBLogin(this)) {
            // The user-info request runs off the main thread, and its result arrives in
            // backFacebookData because this activity is passed as the receiver.
            Thread thread = new Thread(() -> {
                FacebookUtils.getFBUserInfo(this, FacebookUtils.facebookPhotoAlbumFieldList, this);
            });
            thread.start();
        } else {

            // An invisible LoginButton is created and clicked from code, so the login flow starts
            // without a visible button.
            LoginButton loginButton = new LoginButton(this);
            loginButton.setVisibility(View.GONE);
            loginButton.setPermissions(Arrays.asList("email,user_birthday,user_gender,public_profile,user_location,user_photos"));
            loginButton.callOnClick();

            // The callback manager must exist before the login flow returns, because
            // onActivityResult hands it the result, and it then calls one of the methods below.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // This is the same background request as the logged-in branch, now
                            // that a session exists.
                            Thread thread = new Thread(() -> {
                                FacebookUtils.getFBUserInfo(getBaseContext(), FacebookUtils.facebookPhotoAlbumFieldList, FBImgPickerActivity.this);
                            });
                            thread.start();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the login closes the picker.
                            goBack();
                        }

                        @Override
                        public void onError(FacebookException exception) {

                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the overlay is still up when the screen resumes, for example after getPhotoEditor
        // showed it and AddPhotoActivity returned, the overlay is hidden and the fragment
        // container is shown again.
        if (loading_page.getVisibility()==View.VISIBLE) {
            LoadingStopHelper.registerLoading(FBImgPickerActivity.this, new Runnable() {
                @Override
                public void run() {
                    loading_page.setVisibility(View.GONE);
                }
            });
            loading_stop(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay is shown first because a successful login result leads to a new data
        // request; the result is then passed to the Facebook callback manager.
        loading_start(null);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from backFacebookData. It replaces the container with the album list and records the
     * step on the back stack under "FB_ALBUM", so back returns to the previous fragment state.
     */
    public void getFBAlbum(List<FBAlbum> fbAlbumList) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        transaction.replace(R.id.fbimgpicker_view,FBAlbumFragment.newInstance(fbAlbumList),"FB_ALBUM");
        transaction.addToBackStack("FB_ALBUM");
        transaction.commit();
    }

    /**
     * Static so fragments can call it with their own context; c must be a FragmentActivity whose
     * layout holds fbimgpicker_view, or the cast or replace fails.
     */
    public static void getFBPhoto(Context c, FBAlbum fbAlbum) {
        FragmentTransaction transaction = ((FragmentActivity) c).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        transaction.replace(R.id.fbimgpicker_view,FBPhotoFragment.newInstance(fbAlbum),"FB_PHOTO");
        transaction.addToBackStack("FB_PHOTO");
        transaction.commit();
    }

    /**
     * Shows the overlay and downloads the photo's source URL with LoadPhotoTask; c must be an
     * FBImgPickerActivity because the task delivers its bitmap to BackPhoto.
     */
    public static void getPhotoEditor(Context c, FBPhoto fbPhoto) {
        loading_page.setVisibility(View.VISIBLE);
        LoadingStopHelper.registerLoading(c, new Runnable() {
            @Override
            public void run() {
                loading_page.setVisibility(View.GONE);
            }
        });
        LoadPhotoTask loadPhotoTask = new LoadPhotoTask(fbPhoto.getSrc(),(FBImgPickerActivity)c);
        loadPhotoTask.execute();

    }

    public static void getPhotoEditor(Context c, Uri u) {
        Intent i = new Intent(c,AddPhotoActivity.class);
        i.setData(u);
        c.startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back key, popping fragments before the activity is
        // left.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        loading_page.setVisibility(View.VISIBLE);
        LoadingStopHelper.registerLoading(FBImgPickerActivity.this, new Runnable() {
            @Override
            public void run() {
                loading_page.setVisibility(View.GONE);
            }
        });
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void backFacebookData(JSONObject facebookData) {
        try {
            // Reading "id" only requires that the response contains a user id; the value itself is
            // not kept.
            facebookData.getString("id");
            JSONObject albums = facebookData.getJSONObject("albums");
            JSONArray albDatas = albums.getJSONArray("data");
            List<FBAlbum> fbAlbumList = new ArrayList<>();
            for (int i = 0; i < albDatas.length(); i++) {
                JSONObject obAlb = albDatas.getJSONObject(i);
                // The album cover URL is built from the album id and the current access token.
                String image="https://graph.facebook.com/" + obAlb.getString("id") + "/picture?type=album&access_token=" + FacebookUtils.getFaceBookAccess().getToken();
                FBAlbum fbAlbum = new FBAlbum(obAlb.getString("id"),obAlb.getString("name"),image);

                // Albums without a "photos" object are not added to the list, so they never reach
                // the album fragment.
                if (obAlb.has("photos")) {

                    JSONObject photos = obAlb.getJSONObject("photos");

                    List<FBPhoto> fbPhotoList = new ArrayList<>();
                    JSONArray photoDatas = photos.getJSONArray("data");
                    for (int j = 0; j < photoDatas.length(); j++) {
                        JSONObject obPhoto = photoDatas.getJSONObject(j);
                        FBPhoto fbPhoto = new FBPhoto(obPhoto.getString("id"),obPhoto.getString("picture"),obPhoto.getString("source"));

                        fbPhotoList.add(fbPhoto);
                    }

                    fbAlbum.setFbPhotoList(fbPhotoList);

                    fbAlbumList.add(fbAlbum);
                }
            }

            // An empty album array still commits an album fragment, with an empty list.
            getFBAlbum(fbAlbumList);

        } catch (JSONException e) {
            Log.e(TAG, "Hiba:" + e.getMessage());
        }
    }

    @Override
    public void BackPhoto(Bitmap bitmap) {
        try {
            Uri imgUri = CTKUtils.createTmpFile(this,bitmap);
            FBImgPickerActivity.getPhotoEditor(this,imgUri);
        } catch (IOException e) {
            Log.e(TAG, "Hiba:" + e.getMessage());
        }

        Log.v(TAG,"ELKÉSZÜLT BITMAP");
    }

    @Override
    public void loading_start(String id) {
        loading_page.setVisibility(View.VISIBLE);
        editor_page.setVisibility(View.GONE);
        LoadingStopHelper.registerLoading(FBImgPickerActivity.this, new Runnable() {
            @Override
            public void run() {
                editor_page.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void loading_stop(String id) {
        editor_page.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }
}
