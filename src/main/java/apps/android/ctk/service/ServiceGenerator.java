package apps.android.ctk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apps.android.ctk.data.AccessToken;
import apps.android.ctk.utils.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services and OkHttp clients of the app. Every request carries the OAuth
 * access token and the stored CTK session cookie.
 */
public class ServiceGenerator {

    private static final String TAG = "CTK-ServiceGenerator";

    /**
     * The API host. The Java system property "ctk.api.url" overrides it (e.g. a local server).
     */
    public static final String API_BASE_URL = "https://app.payment.example/";

    /**
     * One connection pool and dispatcher for every client; the per-call clients are derived from
     * it with newBuilder(), so they share its threads.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static String getBaseUrl() {
        String url = System.getProperty("ctk.api.url", API_BASE_URL);
        // Retrofit needs the base URL to end with "/".
        return url.endsWith("/") ? url : url + "/";
    }

    public static OkHttpClient createClient(HttpLoggingInterceptor.Level level) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.v(TAG, message));
        logging.level(level);
        return BASE_CLIENT.newBuilder().addInterceptor(logging).build();
    }

    public static <S> S createService(Class<S> serviceClass, AccessToken token, Context context) {
        // Token and cookie are read now, so a request enqueued right before a logout still goes
        // out with the session it was made for.
        final String accessToken = token != null ? token.getAccess_token() : null;
        final String cookie = PreferenceUtils.getCTKCookie(context);

        OkHttpClient client = createClient(HttpLoggingInterceptor.Level.BASIC).newBuilder()
                .addInterceptor(chain -> chain.proceed(
                        addHeaders(chain.request().newBuilder(), accessToken, cookie).build()))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                // Scalars first: Call<String>/Call<Boolean> read the plain body, the rest is JSON.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread as on a device (Retrofit does not detect
                // Android under Robolectric and would use its own thread).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        return retrofit.create(serviceClass);
    }

    /**
     * Adds "Authorization: Bearer <access_token>" when there is a token and "Cookie" with the
     * stored session cookie when there is one. UploadService uses the same headers.
     */
    static Request.Builder addHeaders(Request.Builder builder, String accessToken, String cookie) {
        if (accessToken != null && !accessToken.isEmpty()) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
        if (cookie != null && !cookie.isEmpty()) {
            // A stored Set-Cookie value may carry attributes (Path, HttpOnly...); only the
            // name=value part goes back to the server.
            int end = cookie.indexOf(';');
            builder.header("Cookie", end >= 0 ? cookie.substring(0, end) : cookie);
        }
        return builder;
    }
}
