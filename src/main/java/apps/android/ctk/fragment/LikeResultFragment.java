/*
 * Shows a paged list of users from a like search for one page type, or a single promotional
 * placeholder row when there are no users. onResume asks for page 1 through LoadSearch, and the
 * scroll listener asks for later pages. KeresesTask reports back through onLikeSearch, which
 * replaces the adapter data on page 1, appends it on later pages, and asks the host to reload its
 * tab. The host activity must implement TabReload, LoadingPage and SetAdmobMargin, which onAttach
 * enforces. Tapping a user row opens either a profile list or a subscription screen, depending on
 * the subscription status in the current result.
 */
package apps.android.ctk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.LikeResultList;
import apps.android.ctk.data.User;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.OnLikeSearch;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.TabReload;
import apps.android.ctk.task.KeresesTask;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.FelporgetActivity;
import apps.android.ctk.ui.ProfilListActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class LikeResultFragment extends Fragment implements OnLikeSearch {
    private Context mContext;
    private String mPageType;
    private LoadingPage loadingPage;
    private TabReload likeTab;
    private AdapterList mAdapter;
    /**
     * Key under which newInstance stores the page type in the arguments bundle; onCreate reads it
     * back into mPageType.
     */
    private static String PAGE_TYPE = "pageType";
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_USER = 10;
    public static final int VIEW_EMPTY = 13;

    SetAdmobMargin setAdmobMargin;

    /**
     * The page type is passed through the arguments bundle, so it is still there when the
     * framework recreates the fragment.
     */
    public static LikeResultFragment newInstance(String pageType) {

        Bundle args = new Bundle();
        args.putString(PAGE_TYPE, pageType);

        LikeResultFragment fragment = new LikeResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or given arguments some other way.
        mPageType = getArguments().getString(PAGE_TYPE);
        APIUtils.refreshDBoard(mContext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast is rethrown with a message that names the missing interface, so a host that is
        // missing one fails at attach time, not at first use.
        try {
            likeTab = (TabReload) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabReload");
        }
        try {
            loadingPage = (LoadingPage) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LoadingPage");
        }
        try {
            setAdmobMargin = (SetAdmobMargin) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetAdmobMargin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_list, container, false);
        
        RecyclerView feedList = (RecyclerView) view.findViewById(R.id.recycler_searchlist);

        mAdapter = new AdapterList(getActivity());
        // Stable ids come from getItemId, so each row's id is its user's id, and the placeholder
        // row's id is 0.
        mAdapter.setHasStableIds(true);
        feedList.setAdapter(mAdapter);
        feedList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        feedList.setLayoutManager(layoutManager);
        EndlessRecyclerViewScrollListener infiniteScroll = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v("LIKE-LIST", "Loading more:" + page+", total:"+totalItemsCount);
                // When only the placeholder is shown, getItemCount is 1, so no further page is
                // requested; an empty first result therefore never triggers paging.
                if(totalItemsCount>1)
                LoadSearch(page);
            }
        };
        // Passed to the scroll listener to set how early, relative to the end of the list, the
        // next page is requested.
        infiniteScroll.setVisibleThreshold(7);
        feedList.addOnScrollListener(infiniteScroll);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, which goes through swapData and replaces the list instead
        // of appending to it.
        LoadSearch(1);
    }

    /**
     * Only page 1 starts the host's loading indicator, so later pages load without it. The task
     * calls this fragment back through onLikeSearch with the same page number.
     */
    public void LoadSearch(int page) {
        if (page == 1)
            loadingPage.loading_start(mPageType);


        new KeresesTask(getContext(), mPageType, this, page).executeOnExecutor();
    }

    @Override
    public void onLikeSearch(LikeResultList likeData, String pageType, int page) {

        Log.v("LIKE-LIST", "LIKE LOAD TYPE:"+pageType+", PAGE:"+page);
        // Matches the loading_start done for page 1 in LoadSearch, so the indicator is stopped
        // once per first-page load.
        if (page == 1)
            loadingPage.loading_stop(pageType);

        // A result with no users leaves the adapter data and the tab unchanged.
        if(likeData.getUsers().size()>0) {
            if(page==1)
                mAdapter.swapData(likeData);
            else
                mAdapter.addData(likeData);

            likeTab.tabReload();
        }
    }

    /**
     * Holds the most recent LikeResultList. While it is null or has no users, it shows exactly one
     * placeholder row of type VIEW_EMPTY.
     */
    private class AdapterList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Activity mActivity;
        LikeResultList mSearchList;

        public AdapterList(Activity activity) {
            mActivity = activity;
        }

        /**
         * Replaces the whole result, including the subscription status and unseen-like ids that
         * bindUser and the row click read later.
         */
        public void swapData(LikeResultList likeData) {
            mSearchList = likeData;
            notifyDataSetChanged();

        }

        /**
         * Appends the new page's users to the existing list and keeps every other field of the
         * first result. It does nothing unless the current list already has users.
         */
        public void addData(LikeResultList likeData) {
            if (likeData != null && mSearchList.getUsers() != null && mSearchList.getUsers().size() > 0) {
                List<User> itemList = mSearchList.getUsers();
                itemList.addAll(likeData.getUsers());
                mSearchList.setUsers(itemList);
                notifyDataSetChanged();
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // VIEW_EMPTY inflates the placeholder layout; any other type builds a user row and
            // attaches its click handler once, here, not on each bind.
            switch (viewType) {
                case VIEW_EMPTY:
                    View viewempty = getActivity().getLayoutInflater().inflate(R.layout.fragment_like_empty, parent, false);
                    return new ViewEmpty(viewempty);
                default:
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_like_row, parent, false);
                    final ViewList view_profil = new ViewList(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because the holder may have been
                            // rebound to another item; NO_POSITION, reported while layout is
                            // changing, is ignored.
                            int pos = view_profil.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Long PROFIL_ID = getItemId(pos);
                            Log.v("CLICK", "Pos:[" + pos + "], ID:[" + PROFIL_ID + "]");


                            ImageView profil_img = (ImageView) v.findViewById(R.id.profil_img);
                            TextView profil_nick = (TextView) v.findViewById(R.id.profil_nick);

                            // The avatar and nick views are paired with their own transition names
                            // for the shared-element animation into the next activity.
                            Pair<View, String> p1 = Pair.create((View) profil_img, profil_img.getTransitionName());
                            Pair<View, String> p2 = Pair.create((View) profil_nick, profil_nick.getTransitionName());

                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, p1, p2);
                            Intent intent = null;

                            // The subscription status of the current result decides the target:
                            // the profile list with page type and profile id, or the subscription
                            // screen with an action extra.
                            if(mSearchList.getSubscription().getHasSubscriptionStatus()) {
                               intent = new Intent(mContext, ProfilListActivity.class);


                                intent.putExtra("pageType", mPageType);
                                intent.putExtra("profilId", (Long)PROFIL_ID);

                            } else {
                                intent = new Intent(mContext, ElofizetesActivity.class);
                                intent.putExtra("CtkSubAction", "tetsziktilt");
                            }

                            mActivity.startActivity(intent, options.toBundle());
                        }
                    });
                    return view_profil;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {

            // Dispatches on the same type that onCreateViewHolder used, so each cast matches the
            // holder that was created.
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_EMPTY:
                    bindEmpty((ViewEmpty) rawHolder);
                    break;
                case VIEW_USER:
                    bindUser((ViewList) rawHolder, position);
                    break;
            }
        }

        /**
         * Fills the placeholder at bind time: three text views and an image loaded with Glide go
         * into layoutemptytext, two more texts go into buttonLayout, and the boost button opens
         * FelporgetActivity.
         */
        public void bindEmpty(ViewEmpty holder) {

            Typeface boldfont = CTKUtils.getFontTypeface((mContext));

            holder.likeEmptyLayout.setVisibility(View.VISIBLE);
            holder.layoutemptytext.setBackgroundColor(CTKUtils.getColorWrapper(mContext,R.color.white));

            TextView textView1 = new TextView(mContext);
            textView1.setText("Még nem tetszel senkinek.");
            textView1.setTypeface(boldfont);
            textView1.setTextColor(CTKUtils.getColorWrapper(mContext,R.color.colorAccent));
            textView1.setTextSize(getResources().getInteger(R.integer.font_normal));
            textView1.setGravity(Gravity.CENTER_HORIZONTAL);
            textView1.setPadding(0,20,0,20);

            holder.layoutemptytext.addView(textView1);

            TextView textView2 = new TextView(mContext);
            textView2.setText("Lehet, hogy kevesen látják az adatlapod?");
            textView2.setTypeface(boldfont);
            textView2.setTextColor(CTKUtils.getColorWrapper(mContext,R.color.black87));
            textView2.setTextSize(getResources().getInteger(R.integer.font_big));
            textView2.setGravity(Gravity.CENTER_HORIZONTAL);
            textView2.setPadding(0,20,0,20);

            holder.layoutemptytext.addView(textView2);

            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(10,0,10,0);
            holder.layoutemptytext.addView(imageView);

            Glide.with(mContext)
                    .load("https://images.example/app/nincsrandi-turbo.png")
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(imageView);


            TextView textView3 = new TextView(mContext);
            textView3.setText("Rendeld meg a látogatottság növelőket!");
            textView3.setTypeface(boldfont);
            textView3.setTextColor(CTKUtils.getColorWrapper(mContext,R.color.black87));
            textView3.setTextSize(getResources().getInteger(R.integer.font_normal));
            textView3.setGravity(Gravity.CENTER_HORIZONTAL);
            textView3.setPadding(0,40,0,20);
            // Inserted at index 0, and the next one at index 1, so both texts come before any
            // children the layout already holds.
            holder.buttonLayout.addView(textView3,0);

            TextView textView4 = new TextView(mContext);
            textView4.setText("Több látogató = több levél = több esély");
            textView4.setTypeface(boldfont);
            textView4.setTextColor(CTKUtils.getColorWrapper(mContext,R.color.black56));
            textView4.setTextSize(getResources().getInteger(R.integer.font_normal));
            textView4.setGravity(Gravity.CENTER_HORIZONTAL);
            textView4.setPadding(0,20,0,20);
            holder.buttonLayout.addView(textView4,1);

            holder.boostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FelporgetActivity.class);
                    mContext.startActivity(intent);
               }
            });
        }

        public void bindUser(ViewList holder, int position) {

            // The position indexes the user list directly; this is only reached when
            // getItemViewType found a non-zero id at that position.
            User user = mSearchList.getUsers().get(position);

            int colorWrapper = CTKUtils.getColorWrapper(mContext, R.color.black56);

            Typeface font;
            // An unseen like gets the bold font, the visible new icon and the darker black87
            // colour; otherwise the regular font, a hidden icon and black56. Both branches set the
            // icon so a recycled row does not keep the old state.
            if (mSearchList.isUnseenLikeId(user.getUserId().intValue())) {
                font = CTKUtils.getFontBoldTypeface(mContext);
                holder.profil_new_icon.setVisibility(View.VISIBLE);
                colorWrapper = CTKUtils.getColorWrapper(mContext, R.color.black87);
            } else {
                font = CTKUtils.getFontTypeface(mContext);
                holder.profil_new_icon.setVisibility(View.GONE);
            }
            Glide.with(mContext)
                    .load(user.getProfilePicture())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(holder.profil_img);

                holder.profil_name.setText(user.getNick());
                holder.profil_name.setTypeface(font);
                holder.profil_name.setTextSize(getResources().getInteger(R.integer.font_normal));

                // Builds the text from the age formatted through a string resource, followed by a
                // comma and the city.
                String info = getString(R.string.nevjegy_eletkor, user.getAge()) + ", " + user.getCity();
                holder.profil_info.setText(info);
                holder.profil_info.setTypeface(font);
                holder.profil_info.setTextColor(colorWrapper);
                holder.profil_info.setTextSize(getResources().getInteger(R.integer.font_small));

                // The online flag chooses between the online and offline drawables.
                holder.profil_status.setImageResource(user.isFlag("online") ? R.drawable.online : R.drawable.offline);
                holder.profil_name.setText(user.getNick());
                holder.profil_name.setTypeface(font);
                holder.profil_name.setTextSize(getResources().getInteger(R.integer.font_normal));

                String timetext = user.getLikeTime();
                holder.profil_date.setText(timetext);
                holder.profil_date.setTypeface(font);
                holder.profil_date.setTextColor(colorWrapper);
                holder.profil_date.setTextSize(getResources().getInteger(R.integer.font_small));
        }

        @Override
        public long getItemId(int position) {

            // Returns 0 when there is no data. getItemViewType relies on this: a null list gives a
            // count of 1, id 0 at position 0, and so VIEW_EMPTY.
            return (mSearchList != null && mSearchList.getUsers().size() > 0) ? mSearchList.getUsers().get(position).getUserId() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // A position counts as a user row only when data exists and its id is non-zero.
            return (mSearchList != null && getItemId(position) != 0) ? VIEW_USER : VIEW_EMPTY;
        }

        @Override
        public int getItemCount() {
            // Never returns less than 1, which keeps room for the placeholder row.
            return (mSearchList != null && mSearchList.getUsers().size() > 0) ? mSearchList.getUsers().size() : 1;
        }
    }

    /**
     * Caches the child views of a user row, looked up once when the holder is created.
     */
    public static class ViewList extends RecyclerView.ViewHolder {

        ImageView profil_img;
        ImageView profil_new_icon;
        TextView profil_name;
        TextView profil_info;
        TextView profil_date;
        ImageView profil_status;


        public ViewList(View view) {
            super(view);
            profil_img = (ImageView) view.findViewById(R.id.profil_img);
            profil_new_icon = (ImageView) view.findViewById(R.id.profil_not_see_icon);
            profil_name = (TextView) view.findViewById(R.id.profil_nick);
            profil_status = (ImageView) view.findViewById(R.id.profil_status);
            profil_info = (TextView) view.findViewById(R.id.profil_info);
            profil_date = (TextView) view.findViewById(R.id.profil_date);
        }
    }

    /**
     * Caches the containers and the boost button of the placeholder layout, which bindEmpty fills.
     */
    public static class ViewEmpty extends RecyclerView.ViewHolder {

        LinearLayout likeEmptyLayout;
        LinearLayout layoutemptytext;
        LinearLayout buttonLayout;
        Button boostButton;


        public ViewEmpty(View view) {
            super(view);
            likeEmptyLayout = (LinearLayout) view.findViewById(R.id.likeEmptyLayout);
            layoutemptytext = (LinearLayout) view.findViewById(R.id.layoutemptytext);
            buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
            boostButton = (Button) view.findViewById(R.id.boostButton);


        }
    }
}
