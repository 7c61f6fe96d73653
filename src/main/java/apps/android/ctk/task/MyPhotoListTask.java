/*
 * Loads the photo list returned by getMyPhotoList in the background and passes it to a
 * BackPhotoGallery listener. A 200 response saves the Set-Cookie header and hands every photo URL
 * to CTKUtils.loadingImageList when there is at least one photo, then delivers the list. A failed
 * request delivers null.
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

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPhotoListTask extends AsyncTaskC<Void, Void, Void> {
	
	private Context context;
	private BackPhotoGallery backMyPhoto;
	
	public MyPhotoListTask(Context context, BackPhotoGallery backMyPhoto) {
		super();
		this.context = context;
		this.backMyPhoto = backMyPhoto;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);

		client.getMyPhotoList().enqueue(new AlertHandlerCallBack<>(context, new Callback<MyPhotoList>() {
			@Override
			public void onResponse(Call<MyPhotoList> call, Response<MyPhotoList> response) {
				Headers headers = response.headers();
				// Non-200 statuses call neither the preload step nor the listener.
				if(response.code()==200) {
					PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
					MyPhotoList myPhotoListRes = response.body();
					// With no photos the preload step is skipped, but the listener below still
					// gets the empty result.
					if(myPhotoListRes.getPhotos().size()>0) {
						List<String> imgUrls = new ArrayList<>();
						for(Photo myPhoto : myPhotoListRes.getPhotos()) {
							imgUrls.add(myPhoto.getPhoto());
						}
						CTKUtils.loadingImageList(context, imgUrls);
					}
					backMyPhoto.BackPhotoGallery(myPhotoListRes);
				}
			}

			@Override
			public void onFailure(Call<MyPhotoList> call, Throwable t) {
				// Receivers of BackPhotoGallery must accept null, which marks a failed request.
				backMyPhoto.BackPhotoGallery(null);
			}
		}));
		return null;
	}
}
