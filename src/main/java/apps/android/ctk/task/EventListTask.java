/*
 * Loads one page of events for a filter, starts loading their images, and returns the list to a
 * BackEventList listener along with the page number. doInBackground builds an APIClient from the
 * stored token and enqueues getEventList with the page and filter. On a 200 reply it saves the
 * cookie, passes every event's image value to CTKUtils.loadingImageList when the list is
 * non-empty, then calls the listener with the requested page. A network failure calls the listener
 * with null and page 1; non-200 replies give no callback.
 */
package apps.android.ctk.task;

import android.content.Context;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.Event;
import apps.android.ctk.data.EventList;
import apps.android.ctk.interfaces.BackEventList;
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

public class EventListTask extends AsyncTaskC<Void,Void,Void> {
    private Context context;
    private BackEventList backEventList;
    /**
     * Page number sent to the server and echoed back to the listener with the result.
     */
    private int page;
    private String filter;

    public EventListTask(Context context, BackEventList backEventList, int page, String filter) {
        this.context = context;
        this.backEventList = backEventList;
        this.filter = filter;
        this.page = page;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessToken myAccessToken = APIUtils.myApiToken(this.context);
        APIClient webService = ServiceGenerator.createService(APIClient.class, myAccessToken, context);
        Call<EventList> ajax;
        // Captures the requested page so the callback reports the page this request asked for.
        final int oldal = page;
        ajax = webService.getEventList(page, filter);
        ajax.enqueue(new AlertHandlerCallBack<>(context, new Callback<EventList>() {
            @Override
            public void onResponse(Call<EventList> call, Response<EventList> response) {
                Headers headerList = response.headers();
                if (response.code() == 200) {
                    PreferenceUtils.setCTKCookie(context, headerList.get("Set-Cookie"));
                    EventList myEvent = response.body();

                    // Image loading is skipped for an empty list, but the listener is still called
                    // afterwards.
                    if (myEvent.getEventList().size()>0) {
                        List<String> listItemsImg = new ArrayList<>();
                        // One image value per event, in list order, for example three events give
                        // a three-item list.
                        for (Event myItem : myEvent.getEventList()) {
                            listItemsImg.add(myItem.getImg());
                        }
                        CTKUtils.loadingImageList(context, listItemsImg);
                    }

                    backEventList.backEventList(myEvent, oldal);
                }
            }

            @Override
            public void onFailure(Call<EventList> call, Throwable t) {
                // The listener must accept a null list here; page 1 is reported whatever page was
                // requested.
                backEventList.backEventList(null, 1);
            }
        }));

        return null;
    }
}
