/*
 * Wraps the Facebook SDK's current access token to check and end a login and to run asynchronous
 * Graph API requests whose results come back through callback interfaces. getFBLogin acts as the
 * gate: logout and user-info requests do nothing unless a non-expired token exists. getAlbumCover
 * sends its request with whatever token is current.
 */
package apps.android.ctk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apps.android.ctk.interfaces.BackFacebookAlbum;
import apps.android.ctk.interfaces.BackFacebookData;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

public class FacebookUtils {
	public static final String TAG = "FB-UTILS";
	/**
	 * Comma-separated Graph API field names, in the form getFBUserInfo expects for its fields
	 * argument.
	 */
	public static String facebookFieldList = "first_name,short_name,last_name,name,birthday,gender,location,email";
	/**
	 * Uses Graph API field expansion to nest albums, their photos and each photo's fields in a
	 * single request.
	 */
	public static String facebookPhotoAlbumFieldList = "albums.fields(id,name,cover_photo,photos.fields(name,picture,source))";
	public static final String FB_PERMISSION = "email,user_birthday,user_gender,public_profile,user_location,user_photos";

	public static AccessToken getFaceBookAccess(){
		 return AccessToken.getCurrentAccessToken();
	}

	public static boolean getFBLogin(Context context){
		AccessToken fbAccessToken = getFaceBookAccess();
		Log.v(TAG, "FBAccessToken [" + context.getClass().getName() + "]:"+(fbAccessToken != null? "FB TOKEN PRESENT" : "NOT FB TOKEN"));
		// True only for a present, unexpired token; a null token short-circuits before isExpired
		// is called.
		return !(fbAccessToken == null) && !fbAccessToken.isExpired();
	}

	public static void setFBLogout(Context context){
		if (getFBLogin(context)) LoginManager.getInstance().logOut();
	}

	public static void getFBUserInfo(final Context context, final String fields, final BackFacebookData backFacebookData) {
		final AccessToken fbAccessToken = getFaceBookAccess();
       // Returns silently, without calling backFacebookData, when there is no valid login.
       if (!getFBLogin(context)) return;

		Log.v(TAG, "CALL FB INFO:"+fields);
		GraphRequest request = GraphRequest.newMeRequest(fbAccessToken, (user, graphResponse) -> {
			// A null user, as on a failed request, means the callback is never called.
			if(user != null){
				Log.v(TAG, "FB BACK INFO:"+user.toString());
				backFacebookData.backFacebookData(user);
			}
		});

		Bundle parameters = new Bundle();
		parameters.putString("fields", fields);
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Fetches the picture edge of a cover photo and hands back the raw response body together with
	 * position, so the caller can match the asynchronous answer to the item it asked for.
	 */
	static public void getAlbumCover(final String coverPhotoID, final int position, final BackFacebookAlbum fbBack)
	{
		FacebookUtils.getFaceBookAccess();

		Bundle parameters = new Bundle();
		parameters.putString("url", "{image-url}");

		GraphRequest req1 = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/" + coverPhotoID + "/picture",
				parameters,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						String uglyUrl = response.getRawResponse();
						fbBack.backFacebookAlbum(position, uglyUrl);
					}
				}
		);
		req1.executeAsync();
	}

}
