/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method maps to one
 * request whose verb, path and parameter keys come from its annotations, and it returns an
 * unexecuted Call that the caller runs with execute() or enqueue(). Many methods share a path and
 * differ only in which query or form keys they send, so those keys are the only thing that
 * separates their requests. Every path starts with a slash, so Retrofit resolves it against the
 * base URL's host and drops any path the base URL carries. Boxed arguments passed as null are left
 * out of the request, while primitive ones are always sent.
 */
package apps.android.ctk.api;

import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.AlertData;
import apps.android.ctk.data.BankInfo;
import apps.android.ctk.data.BlackFridayResponse;
import apps.android.ctk.data.BlockedUserResult;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.BoostList;
import apps.android.ctk.data.Chat;
import apps.android.ctk.data.Cookie;
import apps.android.ctk.data.DashBoard;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.EditForm;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.data.EventList;
import apps.android.ctk.data.KreditOrderResponse;
import apps.android.ctk.data.LikeResultList;
import apps.android.ctk.data.MsgList;
import apps.android.ctk.data.MyPhotoList;
import apps.android.ctk.data.MySubscription;
import apps.android.ctk.data.NotificationResult;
import apps.android.ctk.data.Palack;
import apps.android.ctk.data.PaymentInfo;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.data.ProfilList;
import apps.android.ctk.data.PromoData;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.data.SubscriptionList;
import apps.android.ctk.data.TranzakcioInfoResult;
import apps.android.ctk.data.VipList;

import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * No instance state lives here because Retrofit builds the implementation at runtime, so any
 * header not declared in these annotations would have to come from the HTTP client the service is
 * created with.
 */
public interface APIClient {

    /**
     * Call<Void> discards the response body, so the caller sees only the status code or a network
     * failure.
     */
    @GET("/application/timeout")
    Call<Void> getNetwork();

    /**
     * A null status drops the parameter, and the request then goes out with no query string at
     * all.
     */
    @GET("/application/setstatus")
    Call<DefaultResponse> sendStatus(
            @Query("status") String status);

    /**
     * checkValidate and checkLogin use the same path, and the only difference between their
     * requests is whether key and code or identi and idento are present.
     */
    @GET("/application/link/checklogin")
    Call<DefaultResponse> checkValidate(
            @Query("key") String key,
            @Query("code") String code);

    @GET("/application/link/checklogin")
    Call<DefaultResponse> checkLogin(
            @Query("identi") String identi,
            @Query("idento") String idento);

    /**
     * Six methods post to this path: setDateProfil, setLikeProfil, getProfil, getIvProfil,
     * setFavoriteProfil and setBlockProfil. The action field carries the operation, and the
     * declared return type only controls how the body is converted, here into a raw String.
     */
    @FormUrlEncoded
    @POST("/application/profil/profil")
    Call<String> setDateProfil(
            @Field("userId") Long userId,
            @Field("action") String action);

    /**
     * Same request shape as setDateProfil, so only the action value the caller passes tells the
     * two apart.
     */
    @FormUrlEncoded
    @POST("/application/profil/profil")
    Call<String> setLikeProfil(
            @Field("userId") Long userId,
            @Field("action") String action);

    /**
     * Shares its path with getMySub and setMyKreditServiceAutoPay, and a null autopay is omitted
     * rather than sent as false.
     */
    @GET("/application/mysubscription")
    Call<Boolean> setMySub(
            @Query("action") String action,
            @Query("autopay") Boolean autopay);

    /**
     * Differs from setMySub only by the extra order parameter.
     */
    @GET("/application/mysubscription")
    Call<Boolean> setMyKreditServiceAutoPay(
            @Query("action") String action,
            @Query("order") String order,
            @Query("autopay") Boolean autopay);

    /**
     * All three arguments are boxed, so each null one is left out, and convValue is sent as its
     * decimal text.
     */
    @GET("/application/logSentReg")
    Call<Void> logSentReg(
            @Query("theUid") Long theUid,
            @Query("convValue") Integer convValue,
            @Query("actReferal") String actReferal);

    /**
     * Retrofit URL-encodes tid, because encoded defaults to false.
     */
    @GET("/application/savetid")
    Call<Void> saveTid(
            @Query("tid") String tid);

    @GET("/application/setflag")
    Call<Void> setDashBoardFlag(
            @Query("flagkey") String flagkey);

    /**
     * Sends no parameters, so the request carries nothing beyond what the HTTP client attaches.
     */
    @GET("/application/profil/savefullreg")
    Call<Void> setFullReg();

    @GET("/application/notification")
    Call<NotificationResult> getNotification();

    @GET("/application/alert")
    Call<AlertData> getAlertPanel(
            @Query("action") String action);

    /**
     * Overloads the two-argument POST setNotifications further down, and this one-argument form
     * goes to a different path with a different verb.
     */
    @GET("/application/notification/savestats")
    Call<Void> setNotifications(
            @Query("type") String type);

    /**
     * This is a GET on the registration save path, which savePhotoVisibilty and saveRegForm reach
     * by POST, and here both tokens travel in the query string.
     */
    @GET("/application/registration/save")
    Call<EditResponse> sendFBPhoto(
            @Query("FBToken") String FBToken,
            @Query("FBUserId") String FBUserId);

    /**
     * The field names follow the OAuth 2.0 authorization-code token request, and the response is
     * parsed into an AccessToken.
     */
    @FormUrlEncoded
    @POST("/application/fblogin")
    Call<AccessToken> getFbLogin(
            @Field("code") String code,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("redirect_uri") String redirect_uri,
            @Field("grant_type") String grant_type);

    /**
     * Same layout as getFbLogin, but username and password take the place of code and
     * redirect_uri, matching the OAuth 2.0 password grant fields.
     */
    @FormUrlEncoded
    @POST("/application/gentoken")
    Call<AccessToken> getNewAccessToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("grant_type") String grant_type);

    /**
     * Follows the OAuth 2.0 refresh-token layout, and a null refresh_token drops that field
     * entirely rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("/application/reftoken")
    Call<AccessToken> getRefreshAccessToken(
            @Field("refresh_token") String refresh_token,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("grant_type") String grant_type);

    @GET("/application/myphotolist")
    Call<MyPhotoList> getMyPhotoList();


    /**
     * getLinkProfilById, getLinkProfilByUid and getLinkProfilByOfferMid share this path, and each
     * sends a different lookup key next to the same identi and idento pair.
     */
    @GET("/application/link/profil")
    Call<ProfilDyna> getLinkProfilById(
            @Query("extId") String extId,
            @Query("identi") String identi,
            @Query("idento") String idento);

    /**
     * The key on the wire is theUserId, taken from the annotation, not from the Java parameter
     * name theUid.
     */
    @GET("/application/link/profil")
    Call<ProfilDyna> getLinkProfilByUid(
            @Query("theUserId") String theUid,
            @Query("identi") String identi,
            @Query("idento") String idento);

    /**
     * Java names and wire keys differ here: mutual is sent as showPhotoUp and matchId as offerMid.
     */
    @GET("/application/link/profil")
    Call<ProfilDyna> getLinkProfilByOfferMid(
            @Query("showPhotoUp") String mutual,
            @Query("offerMid") String matchId,
            @Query("identi") String identi,
            @Query("idento") String idento);

    /**
     * getLinkProfilByAlid and getLinkProfilByQlid share this path, and each adds its own companion
     * key, alidEll or qlidEll.
     */
    @GET("/application/link/teszt")
    Call<ProfilDyna> getLinkProfilByAlid(
            @Query("alid") String alid,
            @Query("identi") String identi,
            @Query("idento") String idento,
            @Query("alidEll") String ell);

    @GET("/application/link/teszt")
    Call<ProfilDyna> getLinkProfilByQlid(
            @Query("qlid") String qlid,
            @Query("identi") String identi,
            @Query("idento") String idento,
            @Query("qlidEll") String ell);


    /**
     * Both ajanlo lookups use this path, and each call sends exactly one of groupNewId or
     * theShowOffersId.
     */
    @GET("/application/link/ajanlo")
    Call<ResultList> getLinkAjanloByGroupId(
            @Query("groupNewId") String groupNewId,
            @Query("identi") String identi,
            @Query("idento") String idento);


    @GET("/application/link/ajanlo")
    Call<ResultList> getLinkAjanloBytheShowOffersId(
            @Query("theShowOffersId") String theShowOffersId,
            @Query("identi") String identi,
            @Query("idento") String idento);

    @GET("/application/link/msg")
    Call<Chat> getLinkMsgById(
            @Query("readMessageId") String readMessageId,
            @Query("identi") String identi,
            @Query("idento") String idento);


    @GET("/application/profil/myprofil")
    Call<ProfilDyna> getMyProfil();

    @FormUrlEncoded
    @POST("/application/profil/profil")
    Call<ProfilDyna> getProfil(
            @Field("action") String action,
            @Field("userId") Long userId);

    /**
     * Same path and action field as getProfil, plus iv, which is a primitive and so is always sent
     * as true or false.
     */
    @FormUrlEncoded
    @POST("/application/profil/profil")
    Call<ProfilDyna> getIvProfil(
            @Field("action") String action,
            @Field("userId") Long userId,
            @Field("iv") boolean iv);

    /**
     * userId is boxed, so a null one is omitted and only pageType is sent.
     */
    @GET("/application/profil/listdyna")
    Call<ProfilList> getProfilLists(
            @Query("pageType") String pageType,
            @Query("userId") Long userId);


    /**
     * ivAjanlas is primitive and always present, while userId is dropped when null.
     */
    @GET("/application/photolist")
    Call<MyPhotoList> getGallery(
            @Query("userId") Long userId,
            @Query("ivAjanlas") boolean ajanlas);


    /**
     * orderBoost, infoBoost and getBoostList share this GET path. The first two have identical
     * signatures and differ only in the action value supplied, while getBoostList sends no query
     * and parses a different result type.
     */
    @GET("/application/boostList")
    Call<BoostInfo> orderBoost(
            @Query("action") String action,
            @Query("order") String order);

    @GET("/application/boostList")
    Call<BoostInfo> infoBoost(
            @Query("action") String action,
            @Query("order") String order);

    @GET("/application/boostList")
    Call<BoostList> getBoostList();


    /**
     * The hyphenated key is an ordinary field name, and it is URL-encoded into the form body like
     * any other.
     */
    @FormUrlEncoded
    @POST("/application/getCookie")
    Call<Cookie> getCookie(
            @Field("android-type") String type);

    /**
     * Same path as setMySub, but with no action parameter, and the body is parsed as a
     * MySubscription rather than a Boolean.
     */
    @GET("/application/mysubscription")
    Call<MySubscription> getMySub();

    @GET("/application/subList")
    Call<SubscriptionList> getSubscription(
            @Query("cta") String cta);

    @GET("/application/kredit")
    Call<KreditOrderResponse> getKredit(
            @Query("order") String order);

    /**
     * GET on the payment path, which getPaymentInfo and getBankInfo reach by POST. uid is a
     * primitive long, so it is always sent, even when it is 0.
     */
    @GET("/application/payment")
    Call<TranzakcioInfoResult> getTranzakcio(
            @Query("trid") String trid,
            @Query("uid") long uid);

    @GET("/application/resetpw")
    Call<DefaultResponse> forgotPwd(
            @Query("email") String email);

    /**
     * Deletion is requested over GET, and imageId is primitive, so it is always present.
     */
    @GET("/application/gallery/deletephoto")
    Call<Boolean> deletePhoto(
            @Query("imageId") long imageId);


    @GET("/application/search/filter")
    Call<SearchFilter> getSearchFilter();

    @GET("/application/search/blocked")
    Call<BlockedUserResult> getBlockUser();

    /**
     * Passing a null page omits the parameter from the query.
     */
    @GET("/application/search/like")
    Call<LikeResultList> getLike(
            @Query("page") Integer page);

    /**
     * The explicit Content-Type replaces the default form media type so that the body declares
     * UTF-8. searchfilter is a single string, so any structured filter must be serialized before
     * the call.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/match")
    Call<ResultList> getMatch(
            @Field("page") Integer page,
            @Field("searchfilter") String searchfilter);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/favorite")
    Call<ResultList> getFavorit(
            @Field("page") Integer page,
            @Field("searchfilter") String searchfilter);


    @GET("/application/search/vip")
    Call<VipList> getVipList();

    @GET("/application/search/mutual")
    Call<LikeResultList> getMutual(
            @Query("page") Integer page);

    @GET("/application/search/date")
    Call<LikeResultList> getDateList(
            @Query("page") Integer page);

    /**
     * Unlike the other search posts, this one sends only page, with no filter field.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/offer")
    Call<ResultList> getOffer(
            @Field("page") Integer page);


    /**
     * getOnline, getNearly, getNew, getAppropriate and getSearch post the same page plus
     * searchfilter form and differ only in path.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/online")
    Call<ResultList> getOnline(
            @Field("page") Integer page,
            @Field("searchfilter") String searchFilter);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/nearby")
    Call<ResultList> getNearly(
            @Field("page") Integer page,
            @Field("searchfilter") String searchFilter);


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/new")
    Call<ResultList> getNew(
            @Field("page") Integer page,
            @Field("searchfilter") String searchFilter);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/appropriate")
    Call<ResultList> getAppropriate(
            @Field("page") Integer page,
            @Field("searchfilter") String searchFilter);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/search/result")
    Call<ResultList> getSearch(
            @Field("page") Integer page,
            @Field("searchfilter") String searchFilter);

    /**
     * Three methods share this path, and each sends exactly one of rOfferId, dOfferId or aOfferId,
     * which is always present because it is a primitive int.
     */
    @GET("/application/forward/offer")
    Call<ResultList> getReggeliAjanlo(
            @Query("rOfferId") int rOfferId);

    @GET("/application/forward/offer")
    Call<ResultList> getDelutaniAjanlo(
            @Query("dOfferId") int dOfferId);

    @GET("/application/forward/offer")
    Call<ResultList> getAdatlapodAjanlo(
            @Query("aOfferId") int aOfferId);


    /**
     * offer is primitive and always sent, while offerId is dropped when null.
     */
    @FormUrlEncoded
    @POST("/application/offer")
    Call<DefaultResponse> setIvOffer(
            @Field("offerId") Long offerId,
            @Field("offer") boolean ivOffer);

    /**
     * The Java parameter message is sent under the form key text.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/profil/report")
    Call<DefaultResponse> reportProfil(
            @Field("uid") Long uid,
            @Field("text") String message);


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/feedback")
    Call<Void> sendFeedBack(
            @Field("body") String message);


    /**
     * set is primitive, so both true and false reach the server, and the response is converted to
     * a Boolean.
     */
    @FormUrlEncoded
    @POST("/application/profil/profil")
    Call<Boolean> setFavoriteProfil(
            @Field("userId") Long userId,
            @Field("action") String action,
            @Field("set") boolean set);


    @FormUrlEncoded
    @POST("/application/profil/profil")
    Call<Boolean> setBlockProfil(
            @Field("userId") Long userId,
            @Field("action") String action);


    @GET("/application/logout")
    Call<Boolean> setLogout();


    @GET("/application/promo")
    Call<PromoData> getPromo(
            @Query("promoId") Long promoId);

    @GET("/application/palackposta")
    Call<Palack> getPalackInfo();

    /**
     * ktId is sent under the key ktid, and the UTF-8 header covers the pmsg text.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/palackposta")
    Call<DefaultResponse> sendPalack(
            @Field("ktid") long ktId,
            @Field("pmsg") String pmsg);


    @GET("/application/dashboard")
    Call<DashBoard> getDashBoard();

    @POST("/application/black/friday")
    Call<BlackFridayResponse> getBlackFriday();

    /**
     * A null filter is omitted, leaving only page.
     */
    @GET("/application/msg/events")
    Call<EventList> getEventList(
            @Query("page") Integer page,
            @Query("filter") String filter);


    @GET("/application/msg/events/seen")
    Call<Boolean> sendEvent(
    );

    /**
     * getChat and scrollChat share this path, and the only difference between their requests is
     * whether lastMsgId or prevMsgId is present.
     */
    @GET("/application/msg/chat")
    Call<Chat> getChat(
            @Query("otherUserId") Long otherUserId,
            @Query("lastMsgId") Long lastMsgId);

    @GET("/application/msg/chat")
    Call<Chat> scrollChat(
            @Query("otherUserId") Long otherUserId,
            @Query("prevMsgId") Long prevMsgId);


    /**
     * For a List field, Retrofit repeats the key once per element, so [3, 7] becomes
     * userlist=3&userlist=7. Null elements are skipped, and an empty list sends no userlist key.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/msg/delete")
    Call<DefaultResponse> msgDelete(
            @Field("userlist") List<Long> userlist);


    /**
     * The Set is expanded the same way, with one selectPhoto pair per id, in the Set's iteration
     * order.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/msg/chat/photo")
    Call<Chat> addPhoto(
            @Field("otherUserId") Long otherUserId,
            @Field("selectPhoto") Set<Long> selectPhotoId);

    /**
     * addChat and addChatWithLastId post to the same path, and the second also sends lastMsgId.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/msg/chat/add")
    Call<Chat> addChat(
            @Field("otherUserId") Long otherUserId,
            @Field("chatTxt") String txt);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/msg/chat/add")
    Call<Chat> addChatWithLastId(
            @Field("lastMsgId") Long lastMsgId,
            @Field("otherUserId") Long otherUserId,
            @Field("chatTxt") String txt);

    /**
     * These four message lists share one shape: a boxed page that is omitted when null, and a
     * MsgList result.
     */
    @GET("/application/msg/noanswered")
    Call<MsgList> getMsgNoAnsList(
            @Query("page") Integer page);

    @GET("/application/msg/income")
    Call<MsgList> getMsgIncomeList(
            @Query("page") Integer page);

    @GET("/application/msg/sent")
    Call<MsgList> getMsgSentList(
            @Query("page") Integer page);

    @GET("/application/msg/helpdesk")
    Call<MsgList> getMsgUgyfelszolgalat(
            @Query("page") Integer page);

    /**
     * packet and uid are primitives and always sent, and telszam is dropped when null. getBankInfo
     * posts the same form to this path without telszam.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/payment")
    Call<PaymentInfo> getPaymentInfo(
            @Field("get") String get,
            @Field("packet") int packet,
            @Field("uid") long uid,
            @Field("telszam") String telszam);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/payment")
    Call<BankInfo> getBankInfo(
            @Field("get") String get,
            @Field("packet") int packet,
            @Field("uid") long uid);


    @GET("/application/edit")
    Call<EditForm> getForm(
            @Query("formType") String formType);


    @GET("/application/registration")
    Call<EditForm> getRegForm(
            @Query("formType") String formType);

    /**
     * GET counterpart of the POST setNotifications on the same path.
     */
    @GET("/application/settings/notifications")
    Call<EditForm> getNotifications(
            @Query("type") String type);

    /**
     * settings is one string, so the caller must serialize all values into it before the call.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/settings/notifications")
    Call<Boolean> setNotifications(
            @Field("action") String action,
            @Field("settings") String settings);

    /**
     * The whole form travels as one string under myForm.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/profile/save")
    Call<EditResponse> saveForm(
            @Field("myForm") String myform);

    /**
     * Same path as saveRegForm but with a different set of fields, and all four are primitives, so
     * every one is always sent.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/registration/save")
    Call<EditResponse> savePhotoVisibilty(
            @Field("imageSettings") boolean imageSettings,
            @Field("imageId") long imageId,
            @Field("imageVisibility") int imageVisibility,
            @Field("setDefault") boolean setDefault);

    @POST("/application/registration/loginhelper")
    Call<DefaultResponse> getEmailAddressFromUrl(
            @QueryMap Map<String, String> params);

    /**
     * The Java parameter str is sent under the key user-referer.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/registration/save")
    Call<EditResponse> saveRegForm(
            @Field("myForm") String myform,
            @Field("code") String code,
            @Field("user-referer") String str);


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/profil/delete")
    Call<DefaultResponse> deleteProfil(
            @Field("message") String message);


    /**
     * Posts to the path that setAskPhone reads with GET, and accept is primitive, so it is always
     * sent.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/application/askphone")
    Call<DefaultResponse> askphone(
            @Field("action") String action,
            @Field("accept") boolean accept,
            @Field("id") Long id);
    /**
     * The GET form sends only action and uid, and its response is parsed as BoostInfo.
     */
    @GET("/application/askphone")
    Call<BoostInfo> setAskPhone(
            @Query("action") String action,
            @Query("uid") Long id);

    /**
     * A null viewedUserId leaves the form with no fields.
     */
    @FormUrlEncoded
    @POST("/application/profil/sendFotoKerelem")
    Call<DefaultResponse> sendFotoKerelem(
            @Field("viewedUserId") Long viewedUserId);
}
