/*
 * Fetches one page of a user list, the saved search filter, or a like-style list, and passes the
 * result to one of two listener types. The first constructor takes an OnSearch listener for the
 * list, offer and filter types; the second takes an OnLikeSearch listener for like, mutual and
 * date. doInBackground switches on mType, enqueues the matching call with the page number and, for
 * most list types, the filter as JSON, then returns null at once. Each 200 reply stores the
 * session cookie, usually the subscription status, starts loading every user's profile picture and
 * notifies the listener. Non-200 replies and failures notify nobody.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.util.Log;

import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.LikeResultList;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.data.User;
import apps.android.ctk.interfaces.OnLikeSearch;
import apps.android.ctk.interfaces.OnSearch;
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

/**
 * One instance serves one request; all choices come from the fields set in the constructor.
 */
public class KeresesTask extends AsyncTaskC<Void, Void, Void> {
    private Context context;
    /**
     * Chooses the request in doInBackground; a value matching no case label enqueues nothing and
     * no listener is ever called.
     */
    private String mType;
    /**
     * Set only by the first constructor, so it is null in tasks built with the second one.
     */
    private OnSearch backSearch;
    /**
     * Set only by the second constructor; read only by the like, mutual and date cases.
     */
    private OnLikeSearch backlikeSearch;
    /**
     * Both constructors leave this non-null: a null argument, or none at all, is replaced by a new
     * SearchFilter.
     */
    private SearchFilter srcFilter;
    /**
     * Sent with each paged request and passed back unchanged with the result, e.g. page 2 of
     * "nearby" sends getNearly(2, json) and later calls onSearch(list, 2).
     */
    private int mPage;

    /**
     * Used for the result, nearby, new, match, filter, online, favorite, offer and appropriate
     * types, which report through OnSearch.
     */
    public KeresesTask(Context context, String mType, SearchFilter srcFilter, OnSearch betoltes, int mPage) {
        this.context = context;
        this.mType = mType;
        this.backSearch = betoltes;
        this.mPage = mPage;
        this.srcFilter = srcFilter;
        if(srcFilter==null){
            this.srcFilter = new SearchFilter();
        }
    }

    /**
     * Used for like, mutual and date; the filter field always ends up as a fresh SearchFilter
     * here.
     */
    public KeresesTask(Context context, String mType, OnLikeSearch backLikeSearch, int mPage) {
        this.context = context;
        this.mType = mType;
        this.backlikeSearch = backLikeSearch;
        this.mPage = mPage;
        this.srcFilter = srcFilter;
        if(srcFilter==null){
            this.srcFilter = new SearchFilter();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Copied into a local so every callback below uses the listener reference held when
        // doInBackground ran.
        OnSearch backSearchFinal = this.backSearch;

        AccessToken token = APIUtils.myApiToken(context);
        Log.d("SEARCH LOADER", "Type:" + mType);
        APIClient client = ServiceGenerator.createService(APIClient.class,token,context);


        // Each case enqueues exactly one call and breaks, so a task never issues two requests.
        switch (mType) {
            case "result": {
                // The filter is serialised with its own toJson, not Gson, and sent together with
                // the page number.
                client.getSearch(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        // On 200 the order is cookie, subscription flag, image preload, then
                        // onSearch followed by onFilter.
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            // Reads the subscription status from the body on each page, so the
                            // stored flag follows the latest reply.
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());
                            // Preloading starts before the listener runs, with URLs in the same
                            // order as the users.
                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            // onFilter receives the filter that was sent, not one returned by the
                            // server.
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }

            case "nearby": {
                // Same flow as "result", but through getNearly.
                client.getNearly(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());
                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }

            case "new": {
                // Same flow as "result", but through getNew.
                client.getNew(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());
                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }

            case "match": {
                // Same flow as "result" except that the stored subscription status is left
                // unchanged.
                client.getMatch(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }

            case "filter": {
                // Takes no page or filter; the server's SearchFilter goes only to onFilter,
                // onSearch is not called and srcFilter keeps its old value.
                client.getSearchFilter().enqueue(new AlertHandlerCallBack<>(context, new Callback<SearchFilter>() {
                    @Override
                    public void onResponse(Call<SearchFilter> call, Response<SearchFilter> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            SearchFilter filter = response.body();
                            backSearchFinal.onFilter(filter);
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchFilter> call, Throwable t) {

                    }
                }));
                break;
            }



            case "online": {
                // Same flow as "result", but through getOnline.
                client.getOnline(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }

            case "favorite": {
                // Same flow as "result", but through getFavorit.
                client.getFavorit(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }
            case "offer": {
                // Sends only the page number, ignores srcFilter and, unlike the other list cases,
                // calls onSearch without a following onFilter.
                client.getOffer(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));

                            // Reads the field directly rather than the local copy taken at the
                            // start of doInBackground.
                            backSearch.onSearch(resultList, mPage);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }
            case "appropriate": {
                // Same flow as "result", but through getAppropriate.
                client.getAppropriate(mPage, srcFilter.toJson()).enqueue(new AlertHandlerCallBack<>(context, new Callback<ResultList>() {
                    @Override
                    public void onResponse(Call<ResultList> call, Response<ResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            ResultList resultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,resultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(resultList.getUsers()));
                            backSearchFinal.onSearch(resultList, mPage);
                            backSearchFinal.onFilter(srcFilter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultList> call, Throwable t) {

                    }
                }));
                break;
            }
            case "like": {
                // Like-style lists take only the page number; the reply is a LikeResultList rather
                // than a ResultList.
                client.getLike(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<LikeResultList>() {
                    @Override
                    public void onResponse(Call<LikeResultList> call, Response<LikeResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            LikeResultList likeResultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,likeResultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(likeResultList.getUsers()));
                            // The literal "like" tells the shared OnLikeSearch listener which list
                            // this page belongs to.
                            backlikeSearch.onLikeSearch(likeResultList,"like", mPage);
                        }
                    }

                    @Override
                    public void onFailure(Call<LikeResultList> call, Throwable t) {

                    }
                }));
                break;
            }
            case "mutual": {
                // Same flow as "like", but through getMutual, reported with the label "mutual".
                client.getMutual(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<LikeResultList>() {
                    @Override
                    public void onResponse(Call<LikeResultList> call, Response<LikeResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            LikeResultList likeResultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,likeResultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(likeResultList.getUsers()));
                            backlikeSearch.onLikeSearch(likeResultList,"mutual", mPage);
                        }
                    }

                    @Override
                    public void onFailure(Call<LikeResultList> call, Throwable t) {

                    }
                }));
                break;
            }
            case "date": {
                // Same flow as "like", but through getDateList, reported with the label "date".
                client.getDateList(mPage).enqueue(new AlertHandlerCallBack<>(context, new Callback<LikeResultList>() {
                    @Override
                    public void onResponse(Call<LikeResultList> call, Response<LikeResultList> response) {
                        Headers headers = response.headers();
                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            LikeResultList likeResultList = response.body();
                            PreferenceUtils.setUserSubscribe(context,likeResultList.getSubscription().getHasSubscriptionStatus());                            CTKUtils.loadingImageList(context, getImgList(likeResultList.getUsers()));
                            backlikeSearch.onLikeSearch(likeResultList,"date", mPage);
                        }
                    }

                    @Override
                    public void onFailure(Call<LikeResultList> call, Throwable t) {

                    }
                }));
                break;
            }
        }

        // Null is returned before any reply arrives; results reach callers only through the
        // listeners.
        return null;
    }

    /**
     * Maps users to their profile picture values, keeping order and count: three users give a
     * three-element list and an empty list gives an empty one. Capacity is preset to the input
     * size, so the list is never resized.
     */
    private List<String> getImgList(List<User> users) {
        List<String> imgList = new ArrayList<>(users.size());
        for (User user : users) {
            imgList.add(user.getProfilePicture());
        }
        return imgList;
    }
}
