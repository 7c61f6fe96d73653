/*
 * Loads a user's photo gallery, starts preloading the photo images, then passes the list to a
 * BackPhotoGallery listener. The four-argument constructor adds an ivAjanlas flag that is
 * forwarded to the gallery request, and the three-argument form sets it to false. doInBackground
 * only enqueues the call and returns null. The listener runs later from the Retrofit callback, and
 * only for HTTP 200.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.MyPhotoList;
import apps.android.ctk.data.Photo;
import apps.android.ctk.interfaces.BackPhotoGallery;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Profil fotók betöltése
 */
public class PhotoGalleryTask extends AsyncTaskC<Void, Void, Void> {

    private Context context;
    private Long userId;
    private BackPhotoGallery backMyPhoto;
    /**
     * Sent as the second argument of getGallery; false unless the four-argument constructor is
     * used.
     */
    private boolean ivAjanlas;

    public PhotoGalleryTask(Context context, Long userId, BackPhotoGallery backMyPhoto) {
        // Delegates so that both constructors share one assignment path.
        this(context,userId,backMyPhoto,false);
    }

    public PhotoGalleryTask(Context context, Long userId, BackPhotoGallery backMyPhoto,boolean ivAjanlas) {
        this.context = context;
        this.userId = userId;
        this.backMyPhoto = backMyPhoto;
        this.ivAjanlas=ivAjanlas;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        APIClient apiService =
                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context),context);
        Call<MyPhotoList> call = apiService.getGallery(userId,ivAjanlas);
        call.enqueue(new AlertHandlerCallBack<>(context,new retrofit2.Callback<MyPhotoList>() {
            @Override
            public void onResponse(Call<MyPhotoList> call, Response<MyPhotoList> response) {
                okhttp3.Headers headers=response.headers();
                if (response.code()==200) {
                    PreferenceUtils.setCTKCookie(context,headers.get("Set-Cookie"));
                    MyPhotoList p = response.body();

                    // Preloading is skipped for an empty gallery, but the listener below is still
                    // called with the empty list.
                    if (p.getPhotos().size()>0) {
                        List<String> list = new ArrayList<>();
                        // Collects each photo's getPhoto() value in response order before handing
                        // the list to CTKUtils.loadingImageList.
                        for(Photo pr :p.getPhotos()) list.add(pr.getPhoto());
                        CTKUtils.loadingImageList(context,list);
                    }
                    // Called whether or not the gallery had any photos.
                    backMyPhoto.BackPhotoGallery(p);

                }
            }

            @Override
            public void onFailure(Call<MyPhotoList> call, Throwable t) {
            }
        }));
        return null;
    }
}
