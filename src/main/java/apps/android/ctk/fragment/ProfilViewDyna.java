/*
 * Shows one member's profile inside a host activity by filling a prebuilt layout from a ProfilDyna
 * that the host hands over for a user id. onAttach casts the host context to four callback
 * interfaces, onCreate reads the id and page type from the arguments, and onCreateView asks the
 * host for the profile, runs bindData, sets the page label and may start a one-time demo
 * walkthrough. bindData wires every widget and attaches click handlers that send like, date,
 * favourite, block, report, photo-request and offer calls through the API client; on a 200 reply
 * they update the profile's flags and the widgets. The phone-request path runs through
 * BoostInfoTask and the backBoostInfo, orderBoostResponse and backString callbacks, which rely on
 * profilData, dialogAskPhone and profil_phone having been set earlier by onCreateView and
 * bindData.
 */
package apps.android.ctk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.interfaces.BackProfilDyna;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.interfaces.BackString;
import apps.android.ctk.interfaces.BackToString;
import apps.android.ctk.interfaces.PagerSlide;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.BoostInfoTask;
import apps.android.ctk.ui.ChatActivity;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.FelporgetActivity;
import apps.android.ctk.ui.GalleryActivity;
import apps.android.ctk.ui.KreditvasarlasActivity;
import apps.android.ctk.ui.LikeActivity;
import apps.android.ctk.ui.ProfilActivity;
import apps.android.ctk.ui.ProfilListActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.ViewUtils;
import apps.android.ctk.utils.demo.ShowElement;
import apps.android.ctk.utils.demo.ViewDemoUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BackBoostInfo, BackResponse and BackString so it can hand itself to BoostInfoTask and
 * to the boost dialogs built by APIUtils. sendIvOffer also routes its own outcome through
 * backResponse, so offer replies and boost replies share one reporting path.
 */
public class ProfilViewDyna extends Fragment implements BackBoostInfo, BackResponse, BackString {

    private static String TAG = "ProfilViewDyna";
    private Context mContext;
    /**
     * Read from the arguments in onCreate; stays 0 when newInstance got a non-positive id, because
     * Bundle.getLong returns 0 for a missing key.
     */
    private long userId;
    /**
     * Picks the back-button target and the page label; the back handler compares it with equals,
     * so it must be non-null by the time that button is clicked.
     */
    private String pageType;
    /**
     * Set in onCreateView from the host's answer and read later by the boost callbacks and
     * backString; null until then, and also null when the host had no profile.
     */
    private ProfilDyna profilData;
    private static String PROFIL_KEY = "profilUri";
    private static String PROFIL_PAGE_TYPE = "profilPageType";
    /**
     * Page type for which the back button only calls onBackPressed instead of opening a list
     * activity.
     */
    public static final String ONE_PAGE = "onePage";

    /**
     * Host callbacks filled in onAttach; each stays null when the host context does not implement
     * that interface, because the failed cast is only logged.
     */
    private SetAdmobMargin setAdmobMargin;
    private PagerSlide pagerSlide;
    /**
     * onCreateView calls this without a null check, so the host must implement BackProfilDyna for
     * the fragment to build its view.
     */
    private BackProfilDyna backProfilDyna;
    private BackToString backToString;
    /**
     * Targets and texts for the demo walkthrough, built in onCreateView only when every demo
     * condition holds.
     */
    private List<ShowElement> viewElement;
    /**
     * Static, so it is shared by every instance in the process: once one fragment has run the demo
     * it stays false and later profiles skip it.
     */
    private static boolean demoViewavable = true;
    /**
     * Set by backBoostInfo and cancelled by orderBoostResponse, so an info dialog must have been
     * shown before an order reply arrives.
     */
    private AlertDialog dialogAskPhone;
    /**
     * Kept as a field so backString can grey out the phone button after a successful request.
     */
    private Button profil_phone;

    /**
     * Status codes compared with profil.getStatus() when the profile is not viewable; a successful
     * block also writes TILTOLISTARA_TETTEM back into the profile, and the report handler reads it
     * to decide which menu to restore.
     */
    public final static int
            TOROLT = 0,
            MEGTALALTA_A_PARJAT = 1,
            FELFUGGESZTETT = 2,
            NEM_JOVAHAGYOTT = 3,
            TILTOLISTARA_TETT = 4,
            TILTOLISTARA_TETTEM = 5,
            NEM_LATHATOM_BEALLITASAI_MIATT = 6,
            TETSZEM_NEKI = 7,
            RANDIZNA_VELEM = 8;

    /**
     * Maps a page type to the label shown above the profile; an empty value means no label unless
     * the host supplies a title. The double-brace initializer builds an anonymous HashMap subclass
     * that stays mutable and is shared by all instances.
     */
    public static final Map<String, String> pageLabelArray = new HashMap<String, String>() {
        {
            put("vip", "Vipszektor felhasználói");
            put("result", "");
            put("new", "");
            put("nearby", "");
            put("match", "");
            put("appropriate", "");
            put("like", "Akiknek tetszem");
            put("mutual", "Kölcsönös vonzalom");
            put("date", "Randizna velem");
            put("favorite", "Kedvenceim");
        }
    };

    /**
     * Public so a caller can inject a banner before the view is built; bindData moves it into
     * profilButtonBottom when it is non-null.
     */
    public AdView adView;

    /**
     * Builds the fragment with its arguments; the id is stored only when positive, so 0 and
     * negative ids both reach onCreate as a missing key and read back as 0. pageType is stored as
     * given, null included.
     */
    public static ProfilViewDyna newInstance(long id, String pageType){
        Bundle args = new Bundle();
        if(id > 0){
            args.putLong(PROFIL_KEY, id);
        }
        args.putString(PROFIL_PAGE_TYPE, pageType);
        ProfilViewDyna profilViewDyna = new ProfilViewDyna();
        profilViewDyna.setArguments(args);
        return profilViewDyna;
    }

    /**
     * Casts the host to each interface in its own try block, so a host that lacks one interface
     * still supplies the others; the missing one stays null and only a log line records it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            setAdmobMargin = (SetAdmobMargin) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement setAdmobMargin");
        }
        try {
            pagerSlide = (PagerSlide) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement pagerSlide");
        }
        try {
            backProfilDyna = (BackProfilDyna) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement backProfilDyna");
        }
        try {
            backToString = (BackToString) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement BackToString");
        }
        Log.v(TAG, "CONTEXT NAME:" + context.getClass().getName());
    }

    /**
     * Expects the arguments bundle that newInstance sets; getArguments() returns null for a
     * fragment created any other way, and the reads below would then throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken after onAttach, so it is the host context; later code casts it to Activity for
        // onBackPressed, finish and startActivity.
        mContext = getContext();
        Bundle bundle = getArguments();
        userId = bundle.getLong(PROFIL_KEY);
        pageType = bundle.getString(PROFIL_PAGE_TYPE);
    }

    /**
     * Inflates the layout, asks the host for the profile and binds it. With a profile it also sets
     * the page label and may launch the demo; without one it shows an alert and goes back, but
     * still returns the unbound inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profil_view, container, false);
        // The profile is fetched from the host every time the view is created, so a recreated view
        // reflects whatever object the host returns at that moment.
        ProfilDyna profil = backProfilDyna.backProfilDyna(userId);
        profilData = profil;

        if(profil != null) {
            // Runs before the demo check below, because bindData is what decides the visibility of
            // the navi_left and navi_right arrows that the check reads.
            bindData(view, profil);
            View naviLeft = view.findViewById(R.id.navi_left);
            View naviRight = view.findViewById(R.id.navi_right);
            TextView textView = view.findViewById(R.id.pageLabel);
            textView.setTypeface(CTKUtils.getFontTypeface(mContext));
            String json = null;
            // A title from the host for this user wins over the static label table.
            if(backToString != null){
                json = backToString.backToTitle(profilData.getUserId());
            }
            // Label rule traced: pageType "like" with no host title shows the "like" entry from
            // pageLabelArray; pageType "new" with an empty host title is hidden because its table
            // value is ""; any pageType with a non-empty host title shows that title.
            if((pageLabelArray.keySet().contains(pageType) && !pageLabelArray.get(pageType).isEmpty())
                    || (json != null && !json.isEmpty())){
                textView.setVisibility(View.VISIBLE);
                textView.setText((json == null || json.isEmpty()) ? pageLabelArray.get(pageType) : json);
            } else textView.setVisibility(View.GONE);

            // The demo runs only if it has not run yet in this process, demo mode is on,
            // ProfilListActivity.profilId is either unset or this user, the profile is viewable,
            // and at least one navigation arrow is showing.
            if(demoViewavable && PreferenceUtils.isDemoMode(mContext)
                    && (ProfilListActivity.profilId == null || ProfilListActivity.profilId.equals(profilData.getUserId()))
                    && profilData.isViewUserProfil() && (naviLeft.getVisibility() != View.GONE || naviRight.getVisibility() != View.GONE)){
                // Seven targets in a fixed order: gallery, chat, like, date, left and right
                // arrows, favourite; ViewDemoUtils.demoView receives them in this order together
                // with the host activity.
                viewElement = new ArrayList<>();
                viewElement.add(new ShowElement(view.findViewById(R.id.profilGalleryButton), getString(R.string.tanito_profil_galleriaTitle), getString(R.string.tanito_profil_galleriaButton)));
                viewElement.add(new ShowElement(view.findViewById(R.id.buttonProfilChat), getString(R.string.tanito_profil_chatTitle), getString(R.string.tanito_profil_chatButton)));
                viewElement.add(new ShowElement(view.findViewById(R.id.buttonProfilLike), getString(R.string.tanito_profil_tetszikTitle), getString(R.string.tanito_profil_tetszikButton), 0, 9));
                viewElement.add(new ShowElement(view.findViewById(R.id.buttonProfilDate), getString(R.string.tanito_profil_randiTitle), getString(R.string.tanito_profil_randiButton), 0, 9));
                viewElement.add(new ShowElement(naviLeft, getString(R.string.tanito_profil_leftTitle), getString(R.string.tanito_profil_leftButton)));
                viewElement.add(new ShowElement(naviRight, getString(R.string.tanito_profil_rightTitle), getString(R.string.tanito_profil_rightButton)));
                viewElement.add(new ShowElement(view.findViewById(R.id.profil_favoritButton), getString(R.string.tanito_profil_kedvencTitle), getString(R.string.tanito_profil_kedvencButton)));
                ViewDemoUtils.demoView(((Activity)mContext), viewElement, 60);
                // Cleared right after launching so the walkthrough shows only once, even when the
                // pager creates several profile fragments.
                demoViewavable = false;
            }

        } else {
            // On a missing profile the user gets the not-loaded alert and the host is sent back;
            // the returned view still has no data bound.
            NotificationUtils.showAlertMsg(mContext, getString(R.string.alert_not_loaded));
            getActivity().onBackPressed();
        }
        return view;
    }

    /**
     * Only delegates to the superclass; no menu is set up here.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    /**
     * Fills every widget of the profile layout from profil and attaches the handlers. Most
     * controls are shown only when isViewUserProfil() is true, the iv flag swaps the action
     * buttons for accept and decline buttons, and a non-viewable profile gets a status message
     * instead of its details. Each network handler reacts only to HTTP 200, stores the Set-Cookie
     * header and then updates the in-memory profile flags and the widgets.
     */
    public void bindData(View root, ProfilDyna profil)
    {
        Typeface iconFont = CTKUtils.getFontIconTypeface(mContext);
        Typeface robotoFont = CTKUtils.getFontTypeface(mContext);

        // One scale animation is shared by the like and date buttons.
        final Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.button_scale_anim);

        LinearLayout viewProfilPage = root.findViewById(R.id.viewProfilPage);

        ImageView profil_pic = root.findViewById(R.id.profil_pic);
        profil_pic.setContentDescription(getString(R.string.cdesc_profilkep, profil.getNick()));
        // Loads the full-size profile picture with a gradient placeholder, no crossfade and no
        // memory cache, using the app-wide disk cache strategy from APIUtils.
        Glide.with(mContext)
                .load(profil.getProfilePicture())
                .placeholder(R.drawable.gradient_top)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(APIUtils.glideDiskCache)
                .into(profil_pic);

        // Built once and reused by the three gallery entry points below: the header picture, the
        // round gallery button and gallery_button.
        final Intent galleryIntent = new Intent(mContext, GalleryActivity.class);
        galleryIntent.putExtra(GalleryActivity.GALLERY_USERID, profil.getUserId());
        galleryIntent.putExtra(GalleryActivity.GALLERY_INDEX, 0);
        galleryIntent.putExtra(GalleryActivity.GALLERY_ALLOW, profil.isFlag("galleryAllowed"));
        galleryIntent.putExtra(GalleryActivity.GALLERY_COUNT, profil.getGalleryNbr());
        galleryIntent.putExtra(GalleryActivity.GALLERY_USERNAME, profil.getNick());
        galleryIntent.putExtra(GalleryActivity.GALLERY_USERPHOTO, profil.getProfilePicture());
        // Passes the iv flag under a plain string key next to the GalleryActivity constants.
        galleryIntent.putExtra("ivAjanlas", profil.isFlag("iv"));
        final boolean bGalleryAllowed = profil.isFlag("galleryAllowed");

        // Without galleryAllowed no listener is attached, so the header picture does nothing when
        // tapped.
        if(bGalleryAllowed) {

            profil_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        startActivity(galleryIntent);
                    }
            });
        }

        RelativeLayout profilHeader = root.findViewById(R.id.profilHeader);
        // Reuses a button with this tag if the layout has one; otherwise builds a styled button in
        // code and centres it in the header.
        Button fotoKerelemButton = root.findViewWithTag("fotoKerelemButton");
        if(fotoKerelemButton == null) {
            fotoKerelemButton = new Button(mContext, null, 0, R.style.askPhotoButton);
            fotoKerelemButton.setTypeface(robotoFont);
            // Padding is in raw pixels, as View.setPadding takes pixels.
            fotoKerelemButton.setPadding(30, 20, 30, 20);
            fotoKerelemButton.setElevation(12f);
            fotoKerelemButton.setText("Kérd el a fotóm!");

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            profilHeader.addView(fotoKerelemButton, params);
        }

        // Visibility and listener follow the same fotoKerelem flag; with the flag off the listener
        // is set to null so the hidden button has no handler.
        fotoKerelemButton.setVisibility((profil.isFlag("fotoKerelem")) ? View.VISIBLE : View.GONE);
        fotoKerelemButton.setOnClickListener((profil.isFlag("fotoKerelem")) ? (View v) -> {
            // Hides the button at click time, so a single tap sends one request and the button
            // does not come back in this view.
            v.setVisibility(View.GONE);
            AnalyticsUtils.sendEvent(mContext, "fotokerelem");

            // Each request builds its own API client from the stored token and the context.
            final APIClient apiService = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext);
            Call<DefaultResponse> callFotoKerelem = apiService.sendFotoKerelem(profil.getUserId());
            callFotoKerelem.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<DefaultResponse>() {
                @Override
                public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                    Headers headers = response.headers();
                    // Only a 200 reply is handled; the Set-Cookie header is saved through
                    // PreferenceUtils and the reply's error field carries the text shown to the
                    // user, even on success.
                    if(response.code() == 200) {
                        PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                        DefaultResponse defaultResponse = response.body();
                        NotificationUtils.showAlertMsg(mContext, defaultResponse.getError());
                    }
                }
                @Override
                public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {}
            }));
        } : null);

        ImageView profil_backButton = root.findViewById(R.id.profil_backButton);
        // The back button is always shown; what it does depends on pageType.
        profil_backButton.setVisibility(View.VISIBLE);
        profil_backButton.setContentDescription(getString(R.string.cdesc_backButton));
        profil_backButton.setOnClickListener((v) -> {
            Log.v("SEARCH-LIST","Click back button...type:" + pageType + ", UID:" + profil.getUserId() + ", Activity:" + mContext.getClass().getName());
            // ONE_PAGE and "offer" just pop back; pageType must be non-null here because equals is
            // called on it.
            if (pageType.equals(ONE_PAGE) || pageType.equals("offer")) {
                ((Activity) mContext).onBackPressed();
            } else {
                Log.v("SEARCH-LIST","Scollos visszalépés " + profil.getUserId().toString());
                Intent backIntent = null;
                // List pages reopen LikeActivity on the matching tab, e.g. pageType "favorite"
                // opens LikeActivity with LIKE_TAB "favorite". Search-style pages pop back and
                // return before startActivity is reached.
                switch (pageType){
                    case "mutual":
                    case "date":
                    case "like":
                    case "favorite":
                        backIntent = new Intent(mContext, LikeActivity.class);
                        backIntent.putExtra("LIKE_TAB", pageType);
                        break;
                    case "nearby":
                    case "online":
                    case "result":
                    case "new":
                    case "vip":
                    case "match":
                    case "appropriate":
                        ((Activity) mContext).onBackPressed();
                        return;
                }
                mContext.startActivity(backIntent);

            }
        });

        FrameLayout profilButtonBottom = root.findViewById(R.id.profilButtonBottom);

        LinearLayout profilButton = root.findViewById(R.id.profilButton);
        // The action button row is shown only for a viewable profile.
        profilButton.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);
        // Stores this profile's meSubscribed flag in preferences each time a profile is bound, so
        // the most recently bound profile decides the stored value.
        PreferenceUtils.setUserSubscribe(mContext, profil.isFlag("meSubscribed"));

        // Moves the injected banner into the bottom frame with a 230 px top margin and bottom
        // gravity. addView throws when the view already has a parent, which the catch swallows;
        // done then stays false and neither the banner visibility nor the page margin is changed.
        if(adView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 230, 0, 0);
            boolean done = false;
            try {
                profilButtonBottom.addView(adView, params);
                done = true;
            } catch (Exception e){}
            if(done){
                adView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewProfilPage.getLayoutParams();
                // Leaves 110 px under the page content so the banner does not cover it.
                layoutParams.bottomMargin = 110;
                viewProfilPage.setLayoutParams(layoutParams);
            }

        }
        Log.v(TAG, " - NO ADMOB - " + ((adView != null) ? " Have adView" : "Have NOT adView"));

        ImageView profilGalleryButton = root.findViewById(R.id.profilGalleryButton);
        Button buttonProfilChat = root.findViewById(R.id.buttonProfilChat);
        Button buttonProfilLike = root.findViewById(R.id.buttonProfilLike);
        Button buttonProfilDate = root.findViewById(R.id.buttonProfilDate);

        // Profiles without the iv flag get gallery, chat, like and date buttons; iv profiles get
        // accept and decline buttons built from the chat and like buttons.
        if(!profil.isFlag("iv")) {

            profilGalleryButton.setContentDescription(getString(R.string.cdesc_profil_galleria));
            // The round gallery button shows the same profile picture, circle-cropped.
            Glide.with(mContext)
                    .load(profil.getProfilePicture())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(profilGalleryButton);
            if(bGalleryAllowed) {
                profilGalleryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            startActivity(galleryIntent);
                    }
                });
            }

            // Chat, like and date buttons draw their glyphs from the icon font, so their text is a
            // glyph string resource rather than a word.
            buttonProfilChat.setTypeface(iconFont);
            buttonProfilChat.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            buttonProfilChat.setText(getString(R.string.icon_chat));
            buttonProfilChat.setContentDescription(getString(R.string.cdesc_profil_chat));
            buttonProfilChat.setOnClickListener((v) -> {
                // With chatAllowed the tap either opens ChatActivity for this user or, when
                // chatBackFlag is set, just finishes the host; without chatAllowed it opens
                // ElofizetesActivity with action "chat" and the user's nick.
                if (profil.isFlag("chatAllowed")) {
                    Log.v(TAG, "ChatBack:" + profil.isFlag(ProfilActivity.chatBackFlag));
                    if (!profil.isFlag(ProfilActivity.chatBackFlag)) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("otherUserId", profil.getUserId());
                        mContext.startActivity(intent);
                    } else {
                        ((Activity) mContext).finish();
                    }
                } else {
                    Intent intent = new Intent(mContext, ElofizetesActivity.class);
                    intent.putExtra("CtkSubAction", "chat");
                    intent.putExtra("chatuser", profil.getNick());
                    mContext.startActivity(intent);
                }
            });


            buttonProfilLike.setTypeface(iconFont);
            buttonProfilLike.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            // Starts with the liked text and is switched to the like text only below, when likeYou
            // is not set.
            buttonProfilLike.setText(getString(R.string.profil_likedButton));
            buttonProfilLike.setContentDescription(getString(R.string.cdesc_profil_like));

            buttonProfilDate.setTypeface(iconFont);
            buttonProfilDate.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            buttonProfilDate.setText(getString(R.string.profil_dateButton));
            buttonProfilDate.setContentDescription(getString(R.string.cdesc_profil_date));

            // Not yet liked: the click disables the button, greys it and shows the liked text
            // before the request is sent, so the button changes at once.
            if (!profil.isFlag("likeYou")) {
                buttonProfilLike.setText(getString(R.string.profil_likeButton));
                buttonProfilLike.setOnClickListener((v) -> {
                    buttonProfilLike.startAnimation(animation);
                    buttonProfilLike.setClickable(false);
                    buttonProfilLike.setBackground(mContext.getDrawable(R.drawable.button_disabled));
                    buttonProfilLike.setText(getString(R.string.profil_likedButton));

                    final APIClient apiService = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext);
                    final Call<String> callLike = apiService.setLikeProfil(profil.getUserId(), "like");
                    callLike.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<String>() {
                        @Override
                        public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                            Headers headers = response.headers();
                            // On 200, if PreferenceUtils.getViewErtekeles is true the ertekeles
                            // view is shown instead of the reply text, and in that branch likeYou
                            // is not set on the profile.
                            if (response.code() == 200) {
                                PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                                if (PreferenceUtils.getViewErtekeles(mContext)) {
                                    CallBackUtils.ertekelesView(mContext);
                                } else {
                                    NotificationUtils.showAlertMsg(mContext, response.body());
                                    // Only the in-memory flag changes; the button was already
                                    // disabled when it was clicked.
                                    profil.setFlag("likeYou", true);
                                }
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        }
                    }));
                });
            } else {
                buttonProfilLike.setClickable(false);
                buttonProfilLike.setBackground(mContext.getDrawable(R.drawable.button_disabled));
                buttonProfilLike.setText(getString(R.string.profil_likedButton));
            }
            // A date request also disables the like button, and its success sets both dateYou and
            // likeYou, so both buttons end in their done state.
            if (!profil.isFlag("dateYou")) {
                buttonProfilDate.setOnClickListener((v) -> {
                    buttonProfilDate.startAnimation(animation);
                    // Same text as the already-dated branch below uses, shown at click time before
                    // the reply arrives.
                    buttonProfilDate.setText("B");
                    buttonProfilDate.setClickable(false);
                    buttonProfilDate.setBackground(mContext.getDrawable(R.drawable.button_disabled));
                    buttonProfilLike.setBackground(mContext.getDrawable(R.drawable.button_disabled));
                    buttonProfilLike.setClickable(false);
                    final APIClient apiService = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext);
                    final Call<String> callDate = apiService.setDateProfil(profil.getUserId(), "date");
                    callDate.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<String>() {
                        @Override
                        public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                            Headers headers = response.headers();
                            if (response.code() == 200) {
                                PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                                if (PreferenceUtils.getViewErtekeles(mContext)) {
                                    CallBackUtils.ertekelesView(mContext);
                                } else {
                                    NotificationUtils.showAlertMsg(mContext, response.body());
                                    profil.setFlag("dateYou", true);
                                    profil.setFlag("likeYou", true);
                                }
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {}
                    }));
                });
            } else {
                // Already dated: same glyph and disabled look as after a successful click.
                buttonProfilDate.setText("B");
                buttonProfilDate.setClickable(false);
                buttonProfilDate.setBackground(mContext.getDrawable(R.drawable.button_disabled));
            }
        } else {
            // INVISIBLE rather than GONE keeps the space of the hidden gallery and date buttons,
            // so the remaining buttons stay in place.
            profilGalleryButton.setVisibility(View.INVISIBLE);
            buttonProfilDate.setVisibility(View.INVISIBLE);

            // Always true inside this else branch; the chat button becomes the accept button and
            // the like button the decline button, both sending an offer reply through sendIvOffer.
            if (profil.isFlag("iv")) {
                buttonProfilChat.setTypeface(iconFont);
                buttonProfilChat.setTextSize(getResources().getInteger(R.integer.icon_font_big));
                buttonProfilChat.setText(getString(R.string.profil_dateButton));
                buttonProfilChat.setBackground(mContext.getDrawable(R.drawable.button_access));
                buttonProfilChat.setContentDescription(getString(R.string.cdesc_profil_like));
                buttonProfilChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true accepts the offer and false declines it; the reply is reported
                        // through backResponse.
                        sendIvOffer(profil.getUserId(), true);
                    }
                });

                buttonProfilLike.setTypeface(iconFont);
                buttonProfilLike.setTextSize(getResources().getInteger(R.integer.icon_font_big));
                buttonProfilLike.setText("9");
                buttonProfilLike.setBackground(mContext.getDrawable(R.drawable.button_disabled));
                buttonProfilLike.setContentDescription(getString(R.string.cdesc_profil_dislike));
                buttonProfilLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendIvOffer(profil.getUserId(), false);
                    }
                });
            }
        }

        TextView profil_favoritButton = root.findViewById(R.id.profil_favoritButton);
        profil_favoritButton.setText(getString(R.string.profil_favoritButton));
        profil_favoritButton.setTextSize(getResources().getInteger(R.integer.icon_font_big));
        profil_favoritButton.setTypeface(iconFont);
        profil_favoritButton.setContentDescription(getString(R.string.cdesc_profil_favorite));

        // Accent colour marks a favourite, a faded black a non-favourite.
        if (profil.isFlag("favorite")) {
            profil_favoritButton.setTextColor(CTKUtils.getColorList(mContext, R.color.colorAccent));
        } else {
            profil_favoritButton.setTextColor(CTKUtils.getColorList(mContext, R.color.black25));
        }
        profil_favoritButton.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);
        profil_favoritButton.setOnClickListener((v) -> {
            AccessToken accessToken = APIUtils.myApiToken(mContext);
            // The desired state is taken from the flag at click time. Example: favorite false
            // sends true, and on 200 the flag becomes true, the icon turns accent and the added
            // message is shown; the next click then sends false.
            final boolean setFavoritFlag = !profil.isFlag("favorite");
            final APIClient apiService = ServiceGenerator.createService(APIClient.class, accessToken, mContext);
            final Call<Boolean> callFavorit = apiService.setFavoriteProfil(profil.getUserId(), "favorite", setFavoritFlag);
            callFavorit.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<Boolean>() {
                @Override
                public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                    Headers headers = response.headers();
                    if (response.code() == 200) {
                        PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                        // Flag and colour change only after a 200 reply, so a failed call leaves
                        // the icon as it was.
                        if (setFavoritFlag) {
                            profil.setFlag("favorite", true);
                            profil_favoritButton.setTextColor(CTKUtils.getColorList(mContext, R.color.colorAccent));
                            NotificationUtils.showAlertMsg(mContext, profil.getNick() + " a kedvencek közé került!");
                        } else {
                            profil.setFlag("favorite", false);
                            profil_favoritButton.setTextColor(CTKUtils.getColorList(mContext, R.color.black25));
                            NotificationUtils.showAlertMsg(mContext, profil.getNick() + " lekerült a kedvencek közül!");
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable t) {
                }
            }));
        });

        profil_phone = root.findViewById(R.id.profil_phone);
        // The phone button exists only for a viewable profile with askPhoneButton set.
        if(profil.isFlag("askPhoneButton") && profil.isViewUserProfil()){
            profil_phone.setTypeface(iconFont);
            profil_phone.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            profil_phone.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
            profil_phone.setText(getString(R.string.icon_phone));
            // Sets the service name before the listener is attached, because every click branch
            // below checks it for null.
            profil.setAskPhoneFuncName(FelporgetActivity.TELSZAM_SERVICE);
            // Any status other than "allowed" or "nokredit" gets the disabled look;
            // getAskPhoneStatus() must be non-null since equals is called on it.
            if(!profil.getAskPhoneStatus().equals("allowed") && !profil.getAskPhoneStatus().equals("nokredit"))
                profil_phone.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            else profil_phone.setBackground(getResources().getDrawable(R.drawable.button_phone));
            profil_phone.setOnClickListener((v) -> {
                // "allowed" fetches boost info through BoostInfoTask with this fragment as
                // listener, "nokredit" opens credit purchase for the service, and any other status
                // string is itself shown as the alert. Example: after backString stores a
                // confirmation sentence as the status, the next tap shows that sentence.
                if(profil.getAskPhoneStatus().equals("allowed") && profil.getAskPhoneFuncName() != null){
                    new BoostInfoTask(mContext, this, profil.getAskPhoneFuncName()).execute();
                } else if(profil.getAskPhoneStatus().equals("nokredit") && profil.getAskPhoneFuncName() != null){
                    Intent intent = new Intent(mContext, KreditvasarlasActivity.class);
                    intent.putExtra("orderFuncName", profil.getAskPhoneFuncName());
                    startActivity(intent);
                } else NotificationUtils.showAlertMsg(mContext, profil.getAskPhoneStatus(), 1);
            });
            profil_phone.setVisibility(View.VISIBLE);
        } else profil_phone.setVisibility(View.GONE);

        LinearLayout profil_ingerLayout = root.findViewById(R.id.profil_ingerLayout);
        // The block holding the profil_inger icon and text is shown only for a viewable profile.
        profil_ingerLayout.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);
        TextView profil_ingerIcon = root.findViewById(R.id.profil_ingerIcon);

        profil_ingerIcon.setTypeface(iconFont);
        profil_ingerIcon.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.colorPrimary));
        profil_ingerIcon.setTextSize(getResources().getInteger(R.integer.icon_font_big));
        // The icon text comes from the profile and is drawn with the icon font.
        profil_ingerIcon.setText(profil.getProfilIngerIkon());

        TextView profil_ingerText = root.findViewById(R.id.profil_ingerText);
        profil_ingerText.setTypeface(robotoFont);
        profil_ingerText.setTextSize(getResources().getInteger(R.integer.font_normal));
        profil_ingerText.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black87));
        profil_ingerText.setText(profil.getProfilInger());

        LinearLayout gallery_button = root.findViewById(R.id.gallery_button);
        // The gallery strip is visible for any viewable profile, but gets a click handler, icon
        // and photo count only when galleryAllowed is set.
        gallery_button.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);
        if (bGalleryAllowed) {
            gallery_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        startActivity(galleryIntent);
                    }
            });

            TextView profil_galleryicon = root.findViewById(R.id.profil_galleryicon);
            profil_galleryicon.setVisibility(View.VISIBLE);
            profil_galleryicon.setTypeface(iconFont);
            profil_galleryicon.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            profil_galleryicon.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
            profil_galleryicon.setText(getString(R.string.icon_gallery));

            TextView profil_gallerynbr = root.findViewById(R.id.profil_gallerynbr);
            profil_gallerynbr.setVisibility(View.VISIBLE);
            profil_gallerynbr.setTypeface(robotoFont);
            profil_gallerynbr.setTextSize(getResources().getInteger(R.integer.font_normal));
            profil_gallerynbr.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
            // getGalleryNbr() returns an object converted with toString, so it must be non-null
            // here.
            profil_gallerynbr.setText(profil.getGalleryNbr().toString());
        }

        TextView profil_menu = root.findViewById(R.id.profil_menu);
        // The popup menu exists only for a viewable profile; it starts with the full menu, and the
        // block and report handlers later swap in smaller menus.
        if (profil.isViewUserProfil()) {
            profil_menu.setText(getString(R.string.icon_menuButton));
            profil_menu.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            profil_menu.setTypeface(iconFont);

            final PopupMenu popup = new PopupMenu(mContext, profil_menu);
            popup.inflate(R.menu.profil_menu_all);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Block asks for confirmation first; only BUTTON_POSITIVE sends anything.
                    if (itemId == R.id.action_tiltolistara) {
                        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The menu is swapped before the request finishes: it is cleared
                                // and refilled with the report-only menu if reporting is still
                                // allowed, otherwise left empty.
                                popup.getMenu().clear();
                                if(profil.isFlag("reportAllowed")) popup.inflate(R.menu.profil_menu_report);
                                final APIClient apiService = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext);
                                final Call<Boolean> callBlock = apiService.setBlockProfil(profil.getUserId(), "block");
                                callBlock.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<Boolean>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                                        Headers headers = response.headers();
                                        if (response.code() == 200) {
                                            PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                                            NotificationUtils.showAlertMsg(mContext, mContext.getString(R.string.alert_block_success, profil.getNick()));
                                            // Records the block on the profile so the report
                                            // handler knows not to bring the block item back.
                                            profil.setStatus(TILTOLISTARA_TETTEM);
                                        }
                                    }
                                    @Override
                                    public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable t) {
                                    }
                                }));
                            }
                        };
                        // The yes/no dialog carries the listener above; the nick is formatted into
                        // the question text.
                        NotificationUtils.showYesOrNoMsg(mContext, getString(R.string.alert_block_title), getString(R.string.alert_block_answer, profil.getNick()), dialogClickListener);
                        return true;
                    } else if (itemId == R.id.action_jelentes) {
                        // Builds the report form in code: intro text with the nick, a separator, a
                        // prompt, separators and a checkbox group named "reason".
                        LinearLayout linearLayout = new LinearLayout(mContext);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setPadding(16, 8, 16, 8);
                        /**
                         * Alap szöveg
                         */
                        TextView tv = new TextView(mContext);
                        tv.setText(getString(R.string.dialog_report_text, profil.getNick()));
                        tv.setTypeface(CTKUtils.getFontTypeface(mContext));
                        tv.setTextSize(mContext.getResources().getInteger(R.integer.font_normal));
                        linearLayout.addView(tv);
                        linearLayout.addView(EditorUtils.createSeperator(mContext, false));
                        tv = new TextView(mContext);
                        tv.setText(getString(R.string.dialog_report_select_label));
                        tv.setTypeface(CTKUtils.getFontTypeface(mContext));
                        tv.setTextSize(mContext.getResources().getInteger(R.integer.font_normal));
                        tv.setPadding(0, 20, 0, 10);
                        linearLayout.addView(tv);
                        linearLayout.addView(EditorUtils.createSeperator(mContext, false));
                        linearLayout.addView(EditorUtils.createSeperator(mContext, false));
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        EditField editField = new EditField();
                        editField.setName("reason");
                        // LinkedHashMap keeps insertion order, so the three reasons appear in this
                        // order and the keys map back to their labels on submit.
                        Map<String,String> valueList = new LinkedHashMap<>();
                        valueList.put("otherphoto", getString(R.string.report_otherphoto));
                        valueList.put("obscene", getString(R.string.report_obscene));
                        valueList.put("business", getString(R.string.report_business));
                        editField.setValueList(valueList);
                        // EditorUtils.createCheckBox builds the checkbox group from this field;
                        // the submit handler below reads the ticked keys from
                        // EditorUtils.formValues under the field name "reason".
                        linearLayout.addView(EditorUtils.createCheckBox(mContext, editField, relativeParams));
                        linearLayout.addView(EditorUtils.createSeperator(mContext, false));
                        AlertDialog.Builder builder = EditorUtils.createDialog(mContext, getString(R.string.dialog_report_title), linearLayout);

                        // A listener must be given for the builder to create the positive button
                        // at all; the real handling is attached in onShow below.
                        builder.setPositiveButton("Jelentem", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });

                        builder.setNegativeButton(mContext.getString(R.string.cancelButtonLabel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });

                        final AlertDialog dialog = builder.create();
                        // The positive button is rebound so the dialog stays open until a reason is selected
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface d) {
                                // getButton returns the button only once the dialog is shown,
                                // which is why the rebinding happens in onShow.
                                Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                buttonPositive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String reason = "";
                                        // Joins the labels of the ticked keys, each followed by
                                        // "_". Example: two ticked reasons give "label1_label2_";
                                        // trim removes only whitespace, so the trailing "_" is
                                        // sent as well.
                                        for(String whichItem: EditorUtils.formValues.get("reason")){
                                            reason += valueList.get(whichItem) + "_";
                                        }
                                        // Nothing ticked leaves the string empty: an alert asks
                                        // for a choice and the dialog stays open.
                                        if(reason.isEmpty()){
                                            NotificationUtils.showAlertMsg(mContext, getString(R.string.jelold_be_allitast));
                                        } else {
                                            dialog.dismiss();
                                            AccessToken accessToken = APIUtils.myApiToken(mContext);
                                            final APIClient apiService = ServiceGenerator.createService(APIClient.class, accessToken, mContext);
                                            reason = reason.trim();
                                            final Call<DefaultResponse> callBlock = apiService.reportProfil(profil.getUserId(), reason.trim());
                                            callBlock.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<DefaultResponse>() {
                                                @Override
                                                public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                                                    Headers headers = response.headers();
                                                    if (response.code() == 200) {
                                                        PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                                                        NotificationUtils.showAlertMsg(mContext, "Feljelentésed továbbítottuk az ügyfélszolgálat felé!");
                                                        // After a successful report the menu is rebuilt with
                                                        // the block item only if this profile was not
                                                        // blocked; once both actions are done the menu is
                                                        // empty.
                                                        popup.getMenu().clear();
                                                        if(profil.getStatus() != TILTOLISTARA_TETTEM) popup.inflate(R.menu.profil_menu_block);
                                                        // Stops the block handler from re-adding the report
                                                        // item later.
                                                        profil.setFlag("reportAllowed", false);
                                                    }
                                                }
                                                @Override
                                                public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {}
                                            }));
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                        // Window attributes are copied and widened after show(), because the
                        // window the dialog uses is set up by show.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());

                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(layoutParams);
                        return true;
                    } else {
                        // Other items are not handled here, so false lets default processing
                        // continue.
                        return false;
                    }
                }
            });

            profil_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        popup.show();
                    }
            });
        } else profil_menu.setVisibility(View.GONE);

        TextView viewNaviLeft = root.findViewById(R.id.navi_left);
        TextView viewNaviRight = root.findViewById(R.id.navi_right);
        // Arrows appear only when the host pager reports a neighbour for this user; with no
        // PagerSlide host both stay hidden.
        if (pagerSlide != null && pagerSlide.isSlideLeft(profil.getUserId())) {
            viewNaviLeft.setVisibility(View.VISIBLE);
            viewNaviLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        pagerSlide.slideLeft(profil.getUserId());
                    }
            });
        } else {
            viewNaviLeft.setVisibility(View.GONE);
        }

        if (pagerSlide != null && pagerSlide.isSlideRight(profil.getUserId())) {
            viewNaviRight.setVisibility(View.VISIBLE);
            viewNaviRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        pagerSlide.slideRight(profil.getUserId());
                    }
            });
        } else {
            viewNaviRight.setVisibility(View.GONE);
        }

        String nameAge;
        // Nicks under 15 characters get the age through the nevjegy_eletkor format string; longer
        // nicks get the bare number. Example: a 4-letter nick gives "nick, " plus the formatted
        // age, while a 16-letter nick gives "nick, 34" for age 34.
        if(profil.getNick().length() < 15) nameAge = profil.getNick() + ", " + getString(R.string.nevjegy_eletkor, profil.getAge());
        else nameAge = profil.getNick()+", " + profil.getAge();
        AppBarLayout appBar = root.findViewById(R.id.app_bar_layout);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsing = root.findViewById(R.id.collapsing_toolbar);
        collapsing.setTitle(nameAge);
        // The expanded title is transparent so only profil_name shows while the bar is open; the
        // title appears in white once collapsed.
        collapsing.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));
        collapsing.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsing.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
        collapsing.setStatusBarScrimColor(getResources().getColor(R.color.colorPrimaryDark));

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapsed means the absolute offset equals the total scroll range. Example:
                // range 300 with offset -300 gives 0 and shows the toolbar; offset -120 hides it.
                if (Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange() == 0) {
                    //  Collapsed
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    //Expanded
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }
        });


        TextView profil_name = root.findViewById(R.id.profil_name);

        profil_name.setText(nameAge);
        // Names under 25 characters use the big font size, longer ones the medium size.
        profil_name.setTextSize((nameAge.length() < 25) ? getResources().getInteger(R.integer.font_big) : getResources().getInteger(R.integer.font_med));
        profil_name.setTypeface(robotoFont);

        ImageView profil_status = root.findViewById(R.id.profil_status);
        profil_status.setImageResource((profil.isFlag("online")) ? R.drawable.online : R.drawable.offline);
        profil_status.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);

        TextView profil_city = root.findViewById(R.id.profil_city);
        profil_city.setTypeface(robotoFont);
        profil_city.setTextSize(getResources().getInteger(R.integer.font_med));
        profil_city.setText(profil.getCity());

        TextView profil_match = root.findViewById(R.id.profil_match);
        profil_match.setTypeface(robotoFont);
        profil_match.setTextSize(getResources().getInteger(R.integer.font_normal));
        // The match value gets "%" appended before formatting, e.g. 87 becomes "87%".
        profil_match.setText(getString(R.string.mutual_match, profil.getMatch() + "%"));
        profil_match.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);

        TextView profil_last_visit = root.findViewById(R.id.profil_last_visit);
        profil_last_visit.setTypeface(robotoFont);
        profil_last_visit.setTextSize(getResources().getInteger(R.integer.font_small));
        profil_last_visit.setText(getString(R.string.last_visit, profil.getLastOnline()));
        profil_last_visit.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);

        TextView profil_unread_msg = root.findViewById(R.id.profil_unread_msg);
        profil_unread_msg.setTypeface(robotoFont);
        profil_unread_msg.setTextSize(getResources().getInteger(R.integer.font_small));
        profil_unread_msg.setText(getString(R.string.unread_msg, profil.getUnreadMsgCount()));
        profil_unread_msg.setVisibility((profil.isViewUserProfil()) ? View.VISIBLE : View.GONE);

        Log.v(TAG, "PROFIL:[" + profil.getNick() + ":" + profil.getUserId() + "] - isView:" + profil.isViewUserProfil() + " Status:" + profil.getStatus());

        // A viewable profile is filled in by ViewUtils.viewProfil; otherwise a centred message for
        // the status is added to the page.
        if(profil.isViewUserProfil()) {
            ViewUtils.viewProfil(mContext, viewProfilPage, profil);
        } else {
            TextView textView = new TextView(mContext);
            textView.setTypeface(robotoFont);
            textView.setTextSize(getResources().getInteger(R.integer.font_big));
            textView.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Only the status values handled as cases get their own text; every other status,
            // including the remaining constants, falls to the not-available message.
            switch (profil.getStatus()){
                case MEGTALALTA_A_PARJAT:
                    textView.setText("Felhasználónk már megtalálta párját!");
                    viewProfilPage.addView(textView);
                    break;
                case TETSZEM_NEKI:
                case RANDIZNA_VELEM:
                    // The like count text comes from preferences; when it is empty the shorter
                    // sentence with only the nick is used.
                    String like = PreferenceUtils.getAlertLike(mContext);
                    // Arguments are nick, the stored like text and the male or female string
                    // chosen from the profile's male flag.
                    textView.setText((!like.isEmpty()) ? String.format("%s és még %s %s jelezte, hogy tetszel nekik.", profil.getNick(), like, getString(profil.isFlag("male") ? R.string.male : R.string.female)) : String.format("%s jelezte, hogy tetszel nekik.", profil.getNick()));
                    viewProfilPage.addView(textView);
                    TextView textView2 = new TextView(mContext);
                    textView2.setText("Aktíváld előfizetésed, hogy mindig lásd kinek tetszel!");
                    textView2.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
                    textView2.setTextSize(getResources().getInteger(R.integer.font_normal));
                    textView2.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView2.setPadding(0, 40, 0, 20);
                    viewProfilPage.addView(textView2);
                    viewProfilPage.addView(EditorUtils.createSeperator(mContext, false));
                    Button button2 = new Button(mContext);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(0, 20, 0, 20);
                    button2.setLayoutParams(layoutParams2);
                    button2.setText("Előfizetek most");
                    button2.setTypeface(robotoFont);
                    button2.setTextSize(getResources().getInteger(R.integer.font_med));
                    button2.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.white));
                    button2.setBackgroundColor(CTKUtils.getColorWrapper(mContext, R.color.ctkGreen));
                    // The subscription icon is tinted white and placed left of the button text
                    // with 8 px padding.
                    Drawable subscription = ContextCompat.getDrawable(mContext, R.drawable.ic_subscription);
                    subscription.setTint(CTKUtils.getColorWrapper(mContext, R.color.white));
                    button2.setCompoundDrawablesWithIntrinsicBounds(subscription,null,null,null);
                    button2.setCompoundDrawablePadding(8);
                    button2.setPadding(20, 20, 0, 20);
                    button2.setOnClickListener((v) -> {
                        Intent redirectIntent = new Intent(mContext, ElofizetesActivity.class);
                        // Opens subscription with action "tetsziktilt".
                        redirectIntent.putExtra("CtkSubAction", "tetsziktilt");
                        ((Activity)mContext).startActivity(redirectIntent);
                    });
                    viewProfilPage.addView(button2);
                    break;
                case TILTOLISTARA_TETTEM:
                    textView.setText("Felhasználót tiltó listára tettem!");
                    viewProfilPage.addView(textView);
                    break;
                default:
                    textView.setText(getString(R.string.alert_not_available_user));
                    viewProfilPage.addView(textView);
                    break;
            }
        }
    }
    /**
     * Sends an accept (true) or decline (false) for the offer. A 200 reply and a transport failure
     * both end in backResponse, the failure as a DefaultResponse with success false and the
     * exception message; other HTTP codes call nothing.
     */
    public void sendIvOffer(Long profilId, boolean ok){
        final APIClient apiService = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext);
        final Call<DefaultResponse> call = apiService.setIvOffer(profilId, ok);
        call.enqueue(new AlertHandlerCallBack<>(mContext, new Callback<DefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                Headers headers = response.headers();
                if(response.code() == 200) {
                    PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                    DefaultResponse defaultResponse = response.body();
                    backResponse(defaultResponse);
                }
            }
            @Override
            public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {
                DefaultResponse defaultResponse = new DefaultResponse();
                defaultResponse.setSuccess(false);
                defaultResponse.setError(t.getMessage());
                backResponse(defaultResponse);
            }
        }));
    }

    /**
     * Null until onCreateView has run, and also when the host returned no profile.
     */
    public ProfilDyna getProfilData() {
        return profilData;
    }

    /**
     * Receives a BoostInfo and shows the phone-request dialog built by APIUtils with this fragment
     * as listener. The dialog is kept in dialogAskPhone so orderBoostResponse can close it, and
     * its window is widened after show().
     */
    @Override
    public void backBoostInfo(BoostInfo boostInfo) {
        dialogAskPhone = APIUtils.getBoostInfoDialog(mContext, boostInfo, this, profilData.getNick(), profilData.getUserId());
        dialogAskPhone.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogAskPhone.getWindow().getAttributes());

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogAskPhone.getWindow().setAttributes(layoutParams);
    }

    /**
     * Closes the info dialog first, then shows the order dialog when the reply carries a boost.
     * Without a boost only the "nincs_kredit" info opens credit purchase for func_name; any other
     * info closes the dialog and does nothing else.
     */
    @Override
    public void orderBoostResponse(BoostInfo boostInfo, String func_name) {
        dialogAskPhone.cancel();
        if(boostInfo.getBoost() != null) {
            AlertDialog dialog = APIUtils.getBoostOrderDialog(mContext, boostInfo, profilData.getNick(), this);
            dialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        } else {
            if (boostInfo.getInfo().equals("nincs_kredit")) {
                Intent intent = new Intent(mContext, KreditvasarlasActivity.class);
                intent.putExtra("orderFuncName", func_name);
                startActivity(intent);
            }
        }
    }

    /**
     * On success the reply's error field is shown as the message and the host goes back; on
     * failure a fixed text is shown and the reply's own error text is not used.
     */
    @Override
    public void backResponse(DefaultResponse defaultResponse) {
        if(defaultResponse.isSuccess()) {
            NotificationUtils.showAlertMsg(mContext, defaultResponse.getError());
            (((Activity) mContext)).onBackPressed();
        } else {
            NotificationUtils.showAlertMsg(mContext, "Ajánlás feldolgozása nem sikerült!");
        }
    }

    /**
     * Only the "C_Func.tel_kiadas" string acts: the phone status becomes a confirmation sentence
     * with the nick and the phone button is greyed. Because that status is neither "allowed" nor
     * "nokredit", later taps on the button just show the sentence.
     */
    @Override
    public void backString(String str) {
        Log.v(TAG, "SZOLGÁLTATÁS MEGRENDELÉSE "  + str);
        if(str.equals("C_Func.tel_kiadas")){
            profilData.setAskPhoneStatus("Telefonszám kérelmed elküldtük " + profilData.getNick() + " számára!");
            profil_phone.setBackground(getResources().getDrawable(R.drawable.button_disabled));
        }
    }
}
