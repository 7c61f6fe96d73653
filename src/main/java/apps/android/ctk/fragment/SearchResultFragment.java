/*
 * Shows one tab of user search results as a staggered grid that loads more pages as the user
 * scrolls, and lets the user open a profile, ask for a photo or buy a boost from a card.
 * LoadSearch starts a KeresesTask with the shared search filter, or a ResultListTask on a list the
 * host activity supplies, and hands over this fragment as the callback. onSearch takes a result
 * page and either replaces or extends the data of the inner AdapterUserList. A scroll target set
 * through setScrollId makes onSearch keep requesting the next page until the adapter holds that
 * user id. Boost icons start a BoostInfoTask with this fragment as its BackBoostInfo, answered
 * through backBoostInfo and orderBoostResponse.
 */
package apps.android.ctk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.BoostInfo;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;
import apps.android.ctk.data.User;
import apps.android.ctk.interfaces.BackBoostInfo;
import apps.android.ctk.interfaces.BackPromoData;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.interfaces.BackResultList;
import apps.android.ctk.interfaces.OnSearch;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.TabLoadingPage;
import apps.android.ctk.interfaces.ToolbarScroll;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.BoostInfoTask;
import apps.android.ctk.task.KeresesTask;
import apps.android.ctk.task.ResultListTask;
import apps.android.ctk.task.getPromoTask;
import apps.android.ctk.ui.AjanloActivity;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.KreditvasarlasActivity;
import apps.android.ctk.ui.ProfilListActivity;
import apps.android.ctk.ui.SearchActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.PromoUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends Fragment implements OnSearch, BackBoostInfo {
    /**
     * Upper bound on the recorded page while onSearch hunts for a scroll target. It asks for one
     * more page only while the recorded page is below 10, so at most 10 pages are loaded for a
     * hunt.
     */
    private static final int REF_PAGE_LIMIT = 10;
    private static final int cutTxt = 12;
    /**
     * Page type from the arguments. It keys the static ref_page map, is sent to the search task
     * and the profile screen, and picks the text of the empty card. It is null when the fragment
     * was built by the ResultList factory, and LoadSearch then does nothing.
     */
    public String mPageType;
    /**
     * Host callback for the loading indicator. It is started before a page-1 search and ended at
     * the end of onSearch. It is null when the host does not implement TabLoadingPage, and each
     * use here checks for that.
     */
    public TabLoadingPage tabLoadingPage;
    /**
     * When the host implements BackResultList, its list is shown through ResultListTask instead of
     * a server search, whatever page is asked for.
     */
    BackResultList backResultList;
    /**
     * Receives the scrollUp and scrollDown calls from the throttled scroll listener in
     * onCreateView. It may be null.
     */
    ToolbarScroll toolbarScroll;
    SetAdmobMargin setAdmobMargin;
    FloatingActionButton button_feedback;
    /**
     * Passed to the feedback button's click handler. The button is shown only when this is
     * non-null and automatic feedback is on.
     */
    BackResponse backResponse;
    LinearLayout srchLayout;
    private final static String PAGE_TYPE = "pageType";
    private final static String TAG = "SEARCH-FRAGMENT";

    /**
     * View type codes that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    public static final int VIEW_USER = 10;
    public static final int VIEW_HIGHUSER = 11;
    
    public static final int VIEW_EMPTY = 13;
    public static final int VIEW_PROMO = 14;

    /**
     * Time in milliseconds of the last toolbar scroll call. It is static, so every instance shares
     * one 300 ms throttle.
     */
    static long lastTime;
    static boolean loadPromo;

    /**
     * Context captured in onCreate. The adapter, the tasks and the dialogs use it.
     */
    private Context mContext;
    public RecyclerView mRecyclerView;
    /**
     * Created in onCreateView. onSearch writes every result page into it.
     */
    private AdapterUserList mAdapter;

    /**
     * The column count comes from the list_column_count integer resource, so it can differ between
     * configurations.
     */
    StaggeredGridLayoutManager sglm;
    /**
     * Paging listener created in onCreateView. onSearch resets it whenever page 1 arrives, so its
     * paging starts over with the new list.
     */
    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Static, so one map is shared by every instance and outlives them. It maps a page type to the
     * last page requested for it. onCreate resets the entry to 1, LoadSearch overwrites it, and
     * onSearch reads it while it restores the scroll position.
     */
    private static Map<String,Integer> ref_page = new ArrayMap<>();
    /**
     * Id of the user to scroll to once that user is loaded; 0 means nothing is pending.
     * setScrollId sets it, and the adapter's setScrollPosition clears it back to 0.
     */
    private long scrollId;
    /**
     * Page type the pending scroll target belongs to. onSearch restores the position only when
     * this equals mPageType.
     */
    private String scrollPageType;

    /**
     * Boost dialog shown by backBoostInfo. It is kept so orderBoostResponse can cancel it, which
     * needs backBoostInfo to have shown it first.
     */
    AlertDialog szolgDialog;


    /**
     * Factory for a search tab. The page type goes into the arguments, so it survives re-creation
     * of the fragment, and onCreate reads it back.
     */
    public static SearchResultFragment newInstance(String pageType) {
        Bundle arg = new Bundle();
        arg.putString(PAGE_TYPE, pageType);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(arg);
        return fragment;
    }
    /**
     * Factory that stores a ResultList under AjanloActivity.AJANLO_LIST. It stores no page type,
     * so onCreate sets mPageType to null.
     */
    public static SearchResultFragment newInstance(ResultList ajanloList) {
        Bundle arg = new Bundle();
        arg.putSerializable(AjanloActivity.AJANLO_LIST, ajanloList);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Needs arguments to exist. Both factories set them; a fragment created without either
        // factory would fail here.
        mPageType = getArguments().getString(PAGE_TYPE);
        // Each creation restarts this page type's recorded page at 1, even if another instance of
        // the same type recorded a higher page.
        ref_page.put(mPageType,1);
    }
    /**
     * onAttach runs before onCreate and onCreateView, so the host callbacks are set before the
     * view reads backResponse. Only SetAdmobMargin is required: a host without it is rejected with
     * a ClassCastException. Any other missing interface is only logged and leaves its field null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.v(TAG,"sResult attach context");
        try {
            setAdmobMargin = (SetAdmobMargin) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement SetAdmobMargin");
        }
        try {
            tabLoadingPage = (TabLoadingPage) context;
        } catch (ClassCastException castException) {
            Log.e(TAG, castException.getMessage()+":"+context.toString()+ " must implement TabLoadingPage");
        }
        try {
            backResultList = (BackResultList) context;
        } catch (ClassCastException castException) {
            Log.e(TAG, castException.getMessage()+":"+context.toString()+ " must implement backResultList");
        }
        try {
            backResponse = (BackResponse) context;
        } catch (ClassCastException castException) {
            Log.e(TAG, castException.getMessage()+":"+context.toString()+ " must implement backResponse");
        }
        try {
            toolbarScroll = (ToolbarScroll) context;
        } catch (ClassCastException castException) {
            Log.e(TAG, castException.getMessage()+":"+context.toString()+ " must implement toolbarScroll");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG,"RESUME TYPE:"+mPageType);
        // Reloads from page 1, which replaces the list: a later page would be appended again.
        LoadSearch(1);
        // The button is only hidden here, never shown again. Showing it and wiring its click
        // happen in onCreateView.
        if (!PreferenceUtils.hasAutoFeedback(mContext)) {
            if (button_feedback != null) {
                button_feedback.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the grid. Stable ids come from getItemId, which returns the user id, and two scroll
     * listeners are added, one for paging and one for hiding the toolbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_list, container, false);
        srchLayout = (LinearLayout) rootView.findViewById(R.id.srchLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_searchlist);
        mAdapter = new AdapterUserList(getActivity());
        // Stable ids let RecyclerView keep a card's view across data changes. They also let
        // bindPromo's callback check that the holder still shows the same user.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize( 10 );
        sglm = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.list_column_count), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(sglm);
        // onLoadMore passes the page number it is given straight to LoadSearch, and onSearch
        // appends the result because that page is above 1.
        scrollListener = new EndlessRecyclerViewScrollListener(sglm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v(TAG,"SCROLL-PAGE["+mPageType+"]: PAGE:["+page+"], Count"+ totalItemsCount);
                LoadSearch(page);
            }
        };
        scrollListener.setVisibleThreshold(8);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls of 5 px or less are ignored, and at most one toolbar call is made per
                // 300 ms across all instances. For example, a 12 px upward scroll 400 ms after the
                // last call triggers scrollUp, while the same scroll 100 ms after it does nothing.
                if (Math.abs(dy) > 5) {
                    if (new Date().getTime() - lastTime > 300) {
                        lastTime = new Date().getTime();
                        if (dy < 0) {
                            if (toolbarScroll != null){
                                toolbarScroll.scrollUp();
                            }
                        } else {
                            if (toolbarScroll != null){
                                toolbarScroll.scrollDown();
                            }
                        }
                    }
                }
            }
        });

        button_feedback = (FloatingActionButton) rootView.findViewById(R.id.add_feedback);
        // The button needs both the preference and a BackResponse host. Otherwise it stays hidden
        // and gets no click handler.
        if (PreferenceUtils.hasAutoFeedback(mContext) && backResponse != null) {
            button_feedback.setVisibility(View.VISIBLE);
            button_feedback.setOnClickListener(view -> CallBackUtils.velemenyKerese(mContext, backResponse, button_feedback));
        } else {
            button_feedback.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Requests one page for this tab. A null or empty page type makes it do nothing, and then no
     * page is recorded either.
     */
    public void LoadSearch(int page) {
        if (mPageType != null && !mPageType.isEmpty()) {
            Log.v(TAG,"PAGE POSITION:"+ref_page.toString());
            if (backResultList == null ) {
                Log.v(TAG,"List Loading start....TYPE:"+mPageType+",page:["+page+"], tabLoadingPage=>"+(tabLoadingPage != null ? "LOADING" : "FALSE"));
                // Only a first page shows the tab's loading indicator; later pages load without
                // it.
                if (page == 1 && tabLoadingPage != null)
                    tabLoadingPage.TabLoadingPage_start(mPageType);
                // Server search that uses the shared SearchActivity.filter. The task gets this
                // fragment as its OnSearch callback and gets the page number.
                new KeresesTask(mContext, mPageType, SearchActivity.filter, this, page).executeOnExecutor();
            } else {
                // The host's list is loaded instead. The page number is not given to this task,
                // though it is still recorded below.
                new ResultListTask(mContext, this, backResultList.backResultList()).executeOnExecutor();
            }
            // Recorded on both branches right after the task is started.
            ref_page.put(mPageType, page);
        }
    }

    /**
     * Stores a scroll target for the next onSearch of the given page type. An id of 0 cancels it,
     * and setScrollPosition clears it that way.
     */
    public void setScrollId(String pageType, long id) {
        scrollPageType = pageType;
        scrollId = id;
    }

    /**
     * Filter changes are not handled here. Each search started by LoadSearch reads
     * SearchActivity.filter afresh.
     */
    @Override
    public void onFilter(@NonNull SearchFilter filter) {

    }

    /**
     * Page 1 replaces the adapter's data and starts the scroll listener's paging over; any later
     * page is appended.
     */
    @Override
    public void onSearch(ResultList resultList, int page) {
            Log.v(TAG, "ONSEARCH (" + mPageType + "/" + page + "):"+ (resultList != null && resultList.getUsers() != null ? resultList.getUsers().size() : 0) + " users, scrollId:"+scrollId);
            if (page == 1) {
                mAdapter.swapData(resultList);
                scrollListener.resetState();
            } else {
                mAdapter.addData(resultList);
            }
            // Scroll restore runs only while a positive scrollId is pending for this same page
            // type. searchPosition returns 0 both for "not found" and for a match at index 0, so a
            // target in the first slot is recognised by the item id at index 0.
            if (scrollId > 0  && mPageType.equals(scrollPageType)) {
                // Example: the target is on page 3. Page 1 arrives without it and ref_page holds
                // 1, so page 2 is requested and the method returns early. Page 2 is appended and
                // the target is still missing, so page 3 is requested. When page 3 arrives the id
                // is found, and setScrollPosition scrolls to it and clears scrollId.
                if (scrollId > 0 && (mAdapter.searchPosition(scrollId) > 0 || mAdapter.getItemId(0) == scrollId)) {
                    mAdapter.setScrollPosition(scrollId);
                } else if (scrollId > 0 && resultList != null && resultList.getUsers() != null && resultList.getUsers().size() > 0 && ref_page.get(mPageType) < REF_PAGE_LIMIT) {
                    Log.e(TAG, "Scrollozás miatt betöltés PAGE db:" + ref_page.get(mPageType));
                    int page_plus = (int) ref_page.get(mPageType);
                    LoadSearch(page_plus+1);
                    // Returning here skips TabLoadingPage_end, so a running indicator keeps going
                    // until the hunt ends.
                    return;
                }
            }

            Log.v(TAG,"List Loading end.....TYPE:"+mPageType);
            if (tabLoadingPage != null)
                tabLoadingPage.TabLoadingPage_end(mPageType);
    }

    /**
     * Handles the answer of a BoostInfoTask started from a card. The user's credit is compared
     * with the leading number of the boost's price text, which is split at the first space. With a
     * price text starting "50 " and 60 credits, the dialog is shown. With 50 credits or fewer, the
     * purchase screen opens with the boost's function name. A price text whose first word is not
     * an integer makes parseInt throw.
     */
    @Override
    public void backBoostInfo(BoostInfo boostInfo) {
        if (boostInfo.getKredit() > Integer.parseInt(boostInfo.getBoost().getKredit().split(" ")[0])) {
            szolgDialog = APIUtils.getBoostInfoDialog(mContext, boostInfo, this, "", 0L);
            szolgDialog.show();


            // The size is set after show() on a copy of the dialog window's current attributes.
            // Only width and height change, so the dialog fills the screen width and wraps its
            // height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(szolgDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            szolgDialog.getWindow().setAttributes(lp);

        } else {
            Intent intent = new Intent(mContext, KreditvasarlasActivity.class);
            intent.putExtra("orderFuncName", boostInfo.getBoost().getFuncName());
            startActivity(intent);
        }
    }

    /**
     * Handles the answer to an order made from the boost dialog, and first closes the dialog that
     * backBoostInfo showed. With a boost in the answer, the dialog from getBoostOrderDialog is
     * shown at full width. Without one, only the info value "nincs_kredit" leads anywhere: to the
     * purchase screen, with the response text as the function name.
     */
    @Override
    public void orderBoostResponse(BoostInfo boostInfo, String response) {
        szolgDialog.cancel();
        if (boostInfo.getBoost() != null) {
            AlertDialog dialog = APIUtils.getBoostOrderDialog(mContext, boostInfo, "");
            dialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

        } else {
            if (boostInfo.getInfo().equals("nincs_kredit")) {
                Intent intent = new Intent(mContext, KreditvasarlasActivity.class);
                intent.putExtra("orderFuncName", response);
                startActivity(intent);
            }
        }

    }

    /**
     * Gives callers the adapter, with its data and scroll helpers. It is null before onCreateView.
     */
    public AdapterUserList getmAdapter() {
        return mAdapter;
    }


    /**
     * Adapter over one ResultList. Its users list is the single source for the item count, ids,
     * view types and binding. srch_empty turns an empty result into one placeholder item.
     */
    public class AdapterUserList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as an empty ResultList, so the adapter can be attached before the first page
         * arrives.
         */
        ResultList mSearchList = new ResultList();

        /**
         * Set by swapData when the new list is null or has no users. getItemCount then reports 1,
         * so the empty card is drawn.
         */
        boolean srch_empty = false;
        Activity mActivity;
        /**
         * Index found by setScrollPosition. A value of 0 also stands for a target that was not
         * found.
         */
        int scrollPosition = 0;

        public AdapterUserList(Activity activity) {
            mActivity = activity;
        }

        /**
         * Replaces the whole list and redraws everything. onSearch uses it for page 1, so later
         * addData calls append to this list object. Passing null is accepted here and shows the
         * empty card.
         */
        public void swapData(ResultList list) {
            mSearchList = list;
            if (mSearchList == null || mSearchList.getUsers() == null || mSearchList.getUsers().size() == 0) {
                srch_empty = true;
            } else {
                srch_empty = false;
            }
            notifyDataSetChanged();
        }

        /**
         * Appends a page's users in place to the current users list. A null list or null users is
         * ignored. The final notifyDataSetChanged redraws every item after the per-item insert
         * notices.
         */
        public void addData(ResultList list) {
            if (list != null && list.getUsers() != null) {
                List<User> users = mSearchList.getUsers();
                for (User item : list.getUsers()) {
                    users.add(item);
                    notifyItemInserted(users.size());
                }
                mSearchList.setUsers(users);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View mView=null;
                switch (viewType) {
                    case VIEW_USER:
                        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_profil, parent, false);
                        viewHolder = new ViewUser(mView);
                        break;
                    case VIEW_HIGHUSER:
                        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_highprofil, parent, false);
                        viewHolder = new ViewHighUser(mView);
                        break;
                    case VIEW_EMPTY:
                        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_empty, parent, false);
                        viewHolder = new ViewEmpty(mView);
                        break;
                    case VIEW_PROMO:
                        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_promo_card, parent, false);
                        viewHolder = new ViewPromo(mView);
                }

            // Only profile cards get a click handler. It is set once per created view and reads
            // the holder's position at click time, so a recycled view opens the user it shows now.
            if (viewType == VIEW_USER || viewType == VIEW_HIGHUSER) {
                final RecyclerView.ViewHolder finalViewHolder = viewHolder;
                mView.setOnClickListener(v -> {
                    try {
                        // A click while the holder has no position gives NO_POSITION (-1). The get
                        // below then throws, and the catch at the end logs it instead of opening
                        // anything.
                        int position = finalViewHolder.getAdapterPosition();
                        User tmpUser = mSearchList.getUsers().get(position);
                        Long profilId = tmpUser.getUserId();
                        ImageView img = (ImageView) v.findViewById(R.id.search_profil_img);
                        TextView nick = (TextView) v.findViewById(R.id.search_profil_name);
                        final Pair<View, String> imgPair = Pair.create((View) img, img.getTransitionName());
                        final Pair<View, String> tmpPair = Pair.create((View) nick, nick.getTransitionName());

                        // The photo and nick views, under their own transition names, are the
                        // shared elements of the scene transition into the next activity.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, imgPair, tmpPair);

                        Intent intent = null;
                        // The profile list opens when the viewer's subscription is active, or when
                        // the user has neither the dateMe nor the likeMe flag. Without a
                        // subscription, a user with one of those flags leads to the subscription
                        // screen instead.
                        if (mSearchList == null || mSearchList.getSubscription().getHasSubscriptionStatus() || (!tmpUser.isFlag("dateMe") && !tmpUser.isFlag("likeMe"))) {
                            intent = new Intent(mContext, ProfilListActivity.class);
                            intent.putExtra(PAGE_TYPE, mPageType);
                            // Only the offer tab passes the list title along.
                            if (mPageType.equals("offer")) {
                                intent.putExtra(AjanloActivity.AJANLO_TITLE, mSearchList.getTitle());
                            }
                            intent.putExtra("profilId", profilId);
                        } else {
                            intent = new Intent(mContext, ElofizetesActivity.class);
                            intent.putExtra("CtkSubAction", "tetsziktilt");
                        }
                        mActivity.startActivity(intent, options.toBundle());
                    } catch (Exception e) {
                        Log.e(TAG, "SEARHCRESULTFRAGMENT ACTIVITY ERROR:" + e.getMessage());
                    }

                });
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's own view type, which getItemViewType gave when the holder
            // was created.
            switch (holder.getItemViewType()) {
                case VIEW_USER:
                    bindViewUser((ViewUser) holder, position);
                    break;
                case VIEW_HIGHUSER:
                    bindViewHighUser((ViewHighUser) holder, position);
                    break;
                case VIEW_EMPTY:
                    bindEmpty((ViewEmpty) holder);
                    break;
                case VIEW_PROMO:
                    bindPromo((ViewPromo) holder, position);
                    break;
            }
        }
        /**
         * Binds a profile card. Views added in code, such as the photo-request button, the corner
         * icons and the gallery badge, are found again by tag, so a recycled holder reuses or
         * removes them instead of stacking copies. bindViewHighUser runs this method first and
         * then overrides parts of it.
         */
        public void bindViewUser(ViewUser holder, int position) {
            User currentItem = mSearchList.getUsers().get(position);
            Typeface tf_awesome = CTKUtils.getFontIconTypeface(mContext);
            Typeface tf = CTKUtils.getFontTypeface(mContext);
            // Set image
            Glide
                    .with(mContext)
                    .load(currentItem.getProfilePicture())
                    .placeholder(R.drawable.gradient_top)
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .override(400,400).into(holder.profil_img);

            // Set name
            holder.profil_name.setText((currentItem.getNick().length() > 20 ? currentItem.getNick().substring(0, 16) + "..." : currentItem.getNick()));
            // Nicks longer than 20 characters are cut above to 16 plus "...". A 25-character nick
            // shows as 19 characters, and one of exactly 20 is shown whole.
            holder.profil_name.setTypeface(tf);
            holder.profil_name.setTextSize(getResources().getInteger(R.integer.font_normal));
            // Set city
            String city = currentItem.getCity().length() >= 15 ? currentItem.getCity().substring(0, 12) + "..." : currentItem.getCity();
            // Cities of 15 characters or more were cut to 12 plus "...". A 15-character city still
            // shows 15 characters, while a 14-character one is shown as it is.
            holder.profil_city.setText(city);
            holder.profil_city.setTypeface(tf);
            holder.profil_city.setTextSize(getResources().getInteger(R.integer.font_small));
            // Set age
            holder.profil_age.setText(getString(R.string.nevjegy_eletkor, currentItem.getAge()));
            holder.profil_age.setTypeface(tf);
            holder.profil_age.setTextSize(getResources().getInteger(R.integer.font_small));


            // FLAGEK

            if (holder.profilImgLayout != null) {
                // The button is created once per card view and kept under the askPhoto tag. Later
                // binds only switch its visibility by the fotoKerelem flag.
                Button askPhoto = (Button)holder.profilImgLayout.findViewWithTag("askPhoto");
                if (askPhoto == null) {
                    askPhoto = new Button(mContext,null,0,R.style.askPhotoButton);
                    askPhoto.setTypeface(tf);
                    askPhoto.setPadding(30, 20, 30, 20);
                    askPhoto.setElevation(12);
                    askPhoto.setText("Kérd el a fotóm!");
                    askPhoto.setTag("askPhoto");
                    askPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, so a recycled card asks for the
                            // photo of the user it shows now. A card without a position ignores
                            // the click.
                            int clickPos = holder.getAdapterPosition();
                            if (clickPos == RecyclerView.NO_POSITION) return;
                            // Hidden at once, before any answer arrives. A later bind shows it
                            // again if the user still has the fotoKerelem flag.
                            v.setVisibility(View.GONE);
                            AnalyticsUtils.sendEvent(mContext,"fotokerelem");
                            APIClient service = ServiceGenerator.createService(
                                    APIClient.class,
                                    APIUtils.myApiToken(mContext),
                                    mContext);
                            service.sendFotoKerelem(mSearchList.getUsers().get(clickPos).getUserId()).enqueue(new AlertHandlerCallBack<>(mContext, new Callback<DefaultResponse>() {
                                @Override
                                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                    Headers headerList = response.headers();
                                    // Only a 200 answer is handled: its Set-Cookie header is
                                    // stored through PreferenceUtils, and the body's error text is
                                    // shown as an alert. Other codes and failures show nothing
                                    // from this callback.
                                    if (response.code() == 200) {
                                        PreferenceUtils.setCTKCookie(mContext, headerList.get("Set-Cookie"));
                                        DefaultResponse defaultResponse = response.body();
                                        NotificationUtils.showAlertMsg(mContext, defaultResponse.getError());

                                    }
                                }

                                @Override
                                public void onFailure(Call<DefaultResponse> call, Throwable t) {

                                }
                            }));
                        }
                    });
                    // Centres the button over the photo in the image layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    holder.profilImgLayout.addView(askPhoto, params);
                }
                if (currentItem.isFlag("fotoKerelem")) {
                    askPhoto.setVisibility(View.VISIBLE);
                } else {
                    askPhoto.setVisibility(View.GONE);
                }
            }


            // The elejere icon goes to the front of the top-right corner unless a view with its
            // tag is already there. A new TextView is built on every bind, but only the first one
            // is added.
            if (currentItem.isFlag("elejere")) {
                TextView icon = new TextView(mContext);
                icon.setTypeface(tf_awesome);
                icon.setTextSize(getResources().getInteger(R.integer.icon_font_big));
                icon.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                icon.setText(getString(R.string.icon_elejere));
                icon.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                icon.setPadding(10,10,10,10);
                icon.setBackground(getResources().getDrawable(R.drawable.icon_elejere));
                icon.setTag("elejereIcon");
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This fragment is given to the task as its BackBoostInfo, together with
                        // the list's elejere function name.
                        new BoostInfoTask(getContext(), SearchResultFragment.this, mSearchList.getElejereFuncName()).execute();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,0);
                if (holder.topRightLayout.findViewWithTag("elejereIcon") == null) {
                    holder.topRightLayout.addView(icon,0,params);
                }
                holder.topRightLayout.setVisibility(View.VISIBLE);
            } else {
                // The icon is removed and the container hidden only when it already holds this
                // icon. The highlight block below can still show the container again.
                if (holder.topRightLayout.findViewWithTag("elejereIcon")!= null) {
                    holder.topRightLayout.removeView(holder.topRightLayout.findViewWithTag("elejereIcon"));
                    holder.topRightLayout.setVisibility(View.GONE);
                }
            }
            // Plain VIEW_USER cards never take this branch, because getItemViewType sends
            // highlighted users to VIEW_HIGHUSER; for those cards the else branch resets the
            // border. On a fresh highlighted card this icon goes in at index 0, ahead of an
            // elejere icon added just before.
            if (currentItem.isFlag("highlight")) {
                TextView icon = new TextView(mContext);
                icon.setTypeface(tf_awesome);
                icon.setTextSize(getResources().getInteger(R.integer.icon_font_big));
                icon.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
                icon.setText(getString(R.string.icon_kiemeles));
                icon.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                icon.setPadding(10,10,10,10);
                icon.setBackground(getResources().getDrawable(R.drawable.icon_kiemelt));
                icon.setTag("kiemeltIcon");
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BoostInfoTask(getContext(), SearchResultFragment.this, mSearchList.getKiemelesFuncName()).execute();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,16,0);
                if (holder.topRightLayout.findViewWithTag("kiemeltIcon") == null) {
                    holder.topRightLayout.addView(icon,0,params);
                }
                holder.topRightLayout.setVisibility(View.VISIBLE);
            } else {
                // Gives a non-highlighted card 14 px margins inside its frame and removes its
                // padding.
                FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(14,14,14,14);
                holder.profil_border.setPadding(0,0,0,0);
                holder.profil_border.setLayoutParams(lparams);
            }
            holder.profil_status.setImageResource(currentItem.isFlag("online") ? R.drawable.online : R.drawable.offline);

            // The gallery badge is rebuilt on every bind. If an older one is present, the whole
            // top-left corner is emptied first, so one badge remains. For 5 pictures the count
            // text reads " 5".
            if (currentItem.getPictureCount() > 0) {
                LinearLayout galleryLayout = new LinearLayout(mContext);
                galleryLayout.setOrientation(LinearLayout.HORIZONTAL);
                galleryLayout.setTag("galleryLayout");
                galleryLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
                galleryLayout.setPadding(8,2,8,2);
                galleryLayout.setBackground(getResources().getDrawable(R.drawable.bg_profil_gallery));

                TextView galleryIcon = new TextView(mContext);
                galleryIcon.setTypeface(tf_awesome);
                galleryIcon.setTextSize(getResources().getInteger(R.integer.font_big));
                galleryIcon.setText(getResources().getString(R.string.icon_gallery));
                galleryIcon.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));


                galleryLayout.addView(galleryIcon);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,-4,0,0);

                TextView galleryCount = new TextView(mContext);
                galleryCount.setLayoutParams(params);
                galleryCount.setTypeface(tf);
                galleryCount.setText(" "+currentItem.getPictureCount());
                galleryCount.setTextSize(getResources().getInteger(R.integer.font_normal));
                galleryCount.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
                galleryLayout.addView(galleryCount);


                if (holder.topLeftLayout.findViewWithTag("galleryLayout") != null) {
                    holder.topLeftLayout.removeAllViews();
                }
                holder.topLeftLayout.addView(galleryLayout);
                holder.topLeftLayout.setVisibility(View.VISIBLE);
            } else {
                holder.topLeftLayout.setVisibility(View.GONE);
            }

            // The list icon and its text come from the user data. bindViewHighUser copies both
            // after this method has set them.
            holder.profil_ingerIcon.setTypeface(tf_awesome);
            holder.profil_ingerIcon.setTextSize(getResources().getInteger(R.integer.font_big));
            holder.profil_ingerIcon.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.colorPrimary));
            holder.profil_ingerIcon.setText(currentItem.getListIcon());

            holder.profil_ingerText.setTypeface(tf);
            holder.profil_ingerText.setTextSize(getResources().getInteger(R.integer.font_small));
            holder.profil_ingerText.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black56));
            holder.profil_ingerText.setText(currentItem.getListInger());
        }
        /**
         * Binds a highlighted card. It runs bindViewUser first, then reloads the photo at full
         * size without the memory cache and shows the nick and city uncut. The order matters: the
         * highlight badge below copies the list icon and text that bindViewUser has just set for
         * this user.
         */
        public void bindViewHighUser(RecyclerView.ViewHolder holder, int position) {
            ViewHighUser currentHolder = (ViewHighUser) holder;
            bindViewUser(currentHolder,position);
            User currentItem = mSearchList.getUsers().get(position);
            // Set image
            Glide
                    .with(mContext)
                    .load(currentItem.getProfilePicture())
                    .placeholder(R.drawable.gradient_top)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(currentHolder.profil_img);

            // Set name
            currentHolder.profil_name.setText(currentItem.getNick());
            // Set city
            currentHolder.profil_city.setText(currentItem.getCity());

            StaggeredGridLayoutManager.LayoutParams layoutParams =new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span puts the card on its own row across every column of the staggered grid.
            layoutParams.setFullSpan(true);
            layoutParams.setMargins(8,8,8,8);
            currentHolder.profil_border.setLayoutParams(layoutParams);
            currentHolder.profil_border.setBackground(getResources().getDrawable(R.drawable.card_edge_highlight));

            // FLAGEK

            if (currentItem.isFlag("highlight")) {

                // The badge is built once per card and found again by its tag. On a rebind only
                // its icon and text are refreshed with this user's values.
                if (currentHolder.bottomLeftLayout.findViewWithTag("kiemeltInger") == null) {
                    TextView icon = new TextView(mContext);
                    icon.setTypeface(currentHolder.profil_ingerIcon.getTypeface());
                    icon.setText(currentHolder.profil_ingerIcon.getText());
                    icon.setTextSize(getResources().getInteger(R.integer.icon_font_big));
                    icon.setTag("kiemeltIngerIcon");
                    icon.setTextColor(currentHolder.profil_ingerIcon.getTextColors());
                    icon.setPadding(0,0,10,0);

                    TextView text = new TextView(mContext);
                    text.setTypeface(currentHolder.profil_ingerText.getTypeface());
                    text.setText(currentHolder.profil_ingerText.getText());
                    text.setTextSize(getResources().getInteger(R.integer.font_normal));
                    text.setTag("kiemeltIngerText");
                    text.setTextColor(currentHolder.profil_ingerText.getTextColors());

                    LinearLayout kiemeltInger = new LinearLayout(mContext);
                    kiemeltInger.setOrientation(LinearLayout.HORIZONTAL);
                    kiemeltInger.setVerticalGravity(Gravity.CENTER_VERTICAL);
                    kiemeltInger.setBackground(getResources().getDrawable(R.drawable.bg_profil_inger));
                    kiemeltInger.setPadding(16,8,16,8);
                    kiemeltInger.setTag("kiemeltInger");
                    kiemeltInger.addView(icon);
                    kiemeltInger.addView(text);
                    currentHolder.bottomLeftLayout.addView(kiemeltInger);
                } else {
                    TextView icon = (TextView) currentHolder.bottomLeftLayout.findViewWithTag("kiemeltInger").findViewWithTag("kiemeltIngerIcon");
                    TextView text = (TextView) currentHolder.bottomLeftLayout.findViewWithTag("kiemeltInger").findViewWithTag("kiemeltIngerText");
                    icon.setText(currentHolder.profil_ingerIcon.getText());
                    text.setText(currentHolder.profil_ingerText.getText());
                }
                currentHolder.bottomLeftLayout.setVisibility(View.VISIBLE);

                // The button is built on every bind, but it is added to the row only while none
                // with its tag is present. Its click starts a BoostInfoTask for the list's
                // highlight function name, with this fragment as callback.
                Button kiemeltButton = new Button(mContext);
                kiemeltButton.setText("Legyél Te is kiemelt profil!");
                kiemeltButton.setTypeface(CTKUtils.font);
                kiemeltButton.setTag("kiemeltButton");
                kiemeltButton.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.white));
                kiemeltButton.setBackground(getResources().getDrawable(R.drawable.radius_element));
                kiemeltButton.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(mContext, R.color.kiemeles)));
                kiemeltButton.setPadding(0,0,0,0);
                kiemeltButton.setOnClickListener(view -> new BoostInfoTask(getContext(), SearchResultFragment.this, mSearchList.getKiemelesFuncName()).execute());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,8,0,8);

                if (currentHolder.profil_ingerRow.findViewWithTag("kiemeltButton") == null) {
                    currentHolder.profil_ingerRow.addView(kiemeltButton,0,params);
                }
                // The original list icon and text are hidden, because the bottom-left badge now
                // shows them.
                currentHolder.profil_ingerIcon.setVisibility(View.GONE);
                currentHolder.profil_ingerText.setVisibility(View.GONE);
            } else {
                currentHolder.bottomLeftLayout.setVisibility(View.GONE);
            }
        }


        /**
         * Fills the single placeholder card. The favorite tab gets its own title and message, and
         * any other tab gets the no-result ones. The card spans every column.
         */
        public void bindEmpty(ViewEmpty holder) {
            Typeface tf_awesome = CTKUtils.getFontIconTypeface(mContext);
            Typeface tf = CTKUtils.getFontTypeface(mContext);

            holder.search_title.setText(mPageType.equals("favorite") ? getString(R.string.tab_search_favorit) : getString(R.string.no_result_title));
            holder.search_title.setTypeface(tf);
            holder.search_title.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.colorPrimary));
            holder.search_title.setTextSize(getResources().getInteger(R.integer.font_big));
            holder.search_text.setText(mPageType.equals("favorite") ? getString(R.string.no_favorit) : getString(R.string.no_result));
            holder.search_text.setTypeface(tf);
            holder.search_text.setTextSize(getResources().getInteger(R.integer.font_small));




            StaggeredGridLayoutManager.LayoutParams layoutParams =new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            layoutParams.setMargins(8,8,8,8);
            holder.search_border.setLayoutParams(layoutParams);

        }

        /**
         * Loads the promo card for this item in the background. The callback compares the holder's
         * stable id with the id captured here and drops the card if the holder was rebound to
         * another item in the meantime. That way a late answer never lands on the wrong row.
         */
        public void bindPromo(ViewPromo holder, int position) {
            long userId =  mSearchList.getUsers().get(position).getUserId();
            Log.v(TAG,"GET PROMOCARD ID:"+userId+", POS:"+position);
            BackPromoData backPromoData = (promoData) -> {
                if (holder.getItemId() != userId) return;
                RelativeLayout promoCard = PromoUtils.viewCardPromo(mContext,promoData);
                viewPromoCardInList(holder.promoLayout,promoCard);
            } ;
            new getPromoTask(mContext, userId,backPromoData).executeOnExecutor();
        }

        /**
         * Replaces whatever the promo slot holds with the new card. Null views are skipped, and
         * errors while adding are ignored.
         */
        private void viewPromoCardInList(RelativeLayout promoLayout,RelativeLayout promoCard) {
            if (promoLayout != null && promoCard != null) {
                try {
                    promoLayout.removeAllViews();
                    promoLayout.addView(promoCard);
                } catch (Exception e) {
                }

            }
        }
        /**
         * The user id serves as the stable id. With no users it returns 0, the id of the empty
         * placeholder card.
         */
        @Override
        public long getItemId(int position){
            if (mSearchList != null && mSearchList.getUsers() != null && mSearchList.getUsers().size() != 0) {
                return (long) mSearchList.getUsers().get(position).getUserId();
            } else {
                return (long) 0;
            }
        }

        /**
         * Linear search for a user id. It returns 0 both when the first user matches and when
         * nothing matches. Example: with ids 7, 9 and 4, searching 4 gives 2, and searching 7 or 8
         * gives 0.
         */
        public int searchPosition(long profilId) {
            if (getItemCount() > 0) {
                int position = 0;
                for (User item : mSearchList.getUsers()) {
                    if (item.getUserId().equals(profilId)) {
                        return position;
                    } else {
                        position++;
                    }
                }
            }
            return 0;
        }

        /**
         * The empty placeholder counts as one item. Otherwise the count is the number of users, or
         * 0 for a null list.
         */
        @Override
        public int getItemCount() {
            if (srch_empty)
                return 1;
            else
                return (mSearchList != null && mSearchList.getUsers() != null ? mSearchList.getUsers().size() : 0);
        }

        /**
         * The rules apply in order. A layout type other than userLayout makes a promo card, even
         * for a highlighted user. Next, the highlight flag picks the wide card, and anything else
         * is a plain card. With no users, every position is the empty card.
         */
        @Override
        public int getItemViewType(int position) {
            if (mSearchList != null && mSearchList.getUsers() != null && mSearchList.getUsers().size() != 0) {
                User user = mSearchList.getUsers().get(position);
                if (user.getLayoutType() != null && !user.getLayoutType().equals("userLayout")) {
                    return VIEW_PROMO;
                } else if (user.isFlag("highlight")) {
                    return VIEW_HIGHUSER;
                } else {
                    return VIEW_USER;
                }
            } else {
                return VIEW_EMPTY;
            }
        }

        /**
         * Scrolls to the target user and clears the pending target, so later pages do not scroll
         * again. An id that is no longer in the list resolves to position 0 and scrolls to the
         * top.
         */
        public void setScrollPosition(long scrollId) {
            Log.v(TAG,"Set Id:"+scrollId);
            scrollPosition = searchPosition(scrollId);
            Log.v(TAG,"Set scrollPosition:"+scrollPosition+" PAGE:"+mPageType);
            mRecyclerView.scrollToPosition(scrollPosition);
            setScrollId(mPageType,0);

        }


        private void onScrollList() {
            Log.v(TAG,"MUST SCROLL POS:"+scrollPosition);
            if (scrollPosition != 0) {
                scrollPosition = 0;
            }
        }
    }

    /**
     * Holder for a promo item. bindPromo fills its promoLayout when the promo data arrives.
     */
    public static class ViewPromo extends RecyclerView.ViewHolder {
        RelativeLayout promoLayout;

        public ViewPromo(View view) {
            super(view);
            promoLayout = (RelativeLayout) view.findViewById(R.id.promoLayout);
        }
    }

    /**
     * Holder for the single empty-result card, which bindEmpty fills.
     */
    public static class ViewEmpty extends RecyclerView.ViewHolder {
        TextView search_title, search_text;
        CardView search_border;

        public ViewEmpty(View view) {
            super(view);
            search_title = (TextView) view.findViewById(R.id.search_empty_title);
            search_text = (TextView) view.findViewById(R.id.search_empty_text);
            search_border = (CardView) view.findViewById(R.id.search_border);
        }
    }

    /**
     * Holder for highlighted cards. It redeclares the ViewUser fields, and Java picks a field by
     * the static type: bindViewUser reads the ViewUser copies and bindViewHighUser reads the ones
     * here. Both sets are looked up by the same ids, so they point at the same views.
     * profil_ingerRow exists only here, and profilImgLayout is set only in ViewUser.
     */
    public static class ViewHighUser extends ViewUser {
        ImageView profil_img, profil_status;
        TextView profil_name, profil_city, profil_age, profil_ingerIcon, profil_ingerText;
        LinearLayout topLeftLayout, topRightLayout, bottomLeftLayout, profil_ingerRow;
        CardView profil_border;

        public ViewHighUser(View view) {
            super(view);
            profil_img = (ImageView) view.findViewById(R.id.search_profil_img);
            profil_name = (TextView) view.findViewById(R.id.search_profil_name);
            profil_status = (ImageView) view.findViewById(R.id.search_profil_status);
            profil_city = (TextView) view.findViewById(R.id.search_profil_city);
            profil_age = (TextView) view.findViewById(R.id.search_profil_age);
            profil_border = (CardView) view.findViewById(R.id.resultBorder);
            profil_ingerIcon = (TextView) view.findViewById(R.id.profil_ingerIcon);
            profil_ingerText = (TextView) view.findViewById(R.id.profil_ingerText);
            topLeftLayout = (LinearLayout) view.findViewById(R.id.topLeftLayout);
            topRightLayout = (LinearLayout) view.findViewById(R.id.topRightLayout);
            bottomLeftLayout = (LinearLayout) view.findViewById(R.id.bottomLeftLayout);
            profil_ingerRow = (LinearLayout) view.findViewById(R.id.profil_ingerRow);
        }

    }

    /**
     * Holder for a plain profile card. Each view is looked up once here and reused across binds. A
     * view missing from a layout stays null, and bindViewUser checks only profilImgLayout for
     * that.
     */
    public static class ViewUser extends RecyclerView.ViewHolder {

        ImageView profil_img;
        ImageView profil_status;
        TextView profil_name;
        TextView profil_city;
        TextView profil_age;
        TextView profil_ingerIcon;
        TextView profil_ingerText;
        CardView profil_border;
        LinearLayout topLeftLayout;
        LinearLayout topRightLayout;
        LinearLayout bottomLeftLayout;
        RelativeLayout profilImgLayout;

        public ViewUser(View view) {
            super(view);
            profil_img = (ImageView) view.findViewById(R.id.search_profil_img);
            profil_name = (TextView) view.findViewById(R.id.search_profil_name);
            profil_status = (ImageView) view.findViewById(R.id.search_profil_status);
            profil_city = (TextView) view.findViewById(R.id.search_profil_city);
            profil_age = (TextView) view.findViewById(R.id.search_profil_age);
            profil_ingerIcon = (TextView) view.findViewById(R.id.profil_ingerIcon);
            profil_ingerText = (TextView) view.findViewById(R.id.profil_ingerText);
            profil_border = (CardView) view.findViewById(R.id.resultBorder);
            topLeftLayout = (LinearLayout) view.findViewById(R.id.topLeftLayout);
            topRightLayout = (LinearLayout) view.findViewById(R.id.topRightLayout);
            bottomLeftLayout = (LinearLayout) view.findViewById(R.id.bottomLeftLayout);
            profilImgLayout = (RelativeLayout) view.findViewById(R.id.profilImgLayout);
        }
    }

    /**
     * Gives every item the space on its left, right and bottom, and the first item also on top.
     * With 8 px, two stacked items are 8 px apart and the list has 8 px above its first item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

    /**
     * Adds the given height below every item and nothing on the other sides.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = verticalSpaceHeight;

        }
    }
    /**
     * Draws a horizontal divider under each visible child, across the list's width inside its
     * padding.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable divider;

        /**
         * Takes the theme's listDivider drawable. The styled attributes are recycled right after
         * it is read.
         */
        public DividerItemDecoration(Context context) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        /**
         * Uses the given drawable resource as the divider.
         */
        public DividerItemDecoration(Context context, int resId) {
            divider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                // Example: a child whose bottom is at 200, with a 4 px bottom margin and a 2 px
                // tall divider, gets the divider drawn from 204 to 206.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
