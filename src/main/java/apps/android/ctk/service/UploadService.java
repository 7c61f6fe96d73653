package apps.android.ctk.service;

import android.content.Context;

import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * Builds the multipart photo upload requests. UploadPhotoTask runs them with
 * ServiceGenerator.createClient, so the token and cookie headers are added here.
 */
public class UploadService {

    /**
     * Absolute like the APIClient paths, so it resolves against the host root of the base URL.
     */
    public static final String UPLOAD_PATH = "/application/gallery/upload";
    /**
     * Form field that tells the server which page the photo comes from ("addphoto",
     * "registration").
     */
    public static final String FROMPAGE_PARAM = "frompage";

    /**
     * Photo from AddPhotoActivity (a JPEG written from the cropped bitmap). The file is read when
     * the request is sent.
     */
    public static Request addImage(Context context, String paramName, File file, String fileName, String fromPage) {
        RequestBody image = RequestBody.create(file, MediaType.get("image/jpeg"));
        return buildRequest(context, paramName, fileName, image, fromPage);
    }

    /**
     * Registration profile photo (a PNG). The file is read at once, so a missing file fails here
     * with the IOException the caller handles.
     */
    public static Request uploadImage(Context context, String paramName, File file, String fileName) throws IOException {
        byte[] bytes;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            bytes = source.readByteArray();
        }
        RequestBody image = RequestBody.create(bytes, MediaType.get("image/png"));
        return buildRequest(context, paramName, fileName, image, "registration");
    }

    private static Request buildRequest(Context context, String paramName, String fileName, RequestBody image, String fromPage) {
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(paramName, fileName, image);
        if (fromPage != null) {
            body.addFormDataPart(FROMPAGE_PARAM, fromPage);
        }
        Request.Builder builder = new Request.Builder()
                .url(HttpUrl.get(ServiceGenerator.getBaseUrl()).resolve(UPLOAD_PATH))
                .post(body.build());
        return ServiceGenerator.addHeaders(builder,
                APIUtils.myApiToken(context).getAccess_token(),
                PreferenceUtils.getCTKCookie(context)).build();
    }
}
