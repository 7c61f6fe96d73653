/*
 * Lists the users the current user has blocked and lets them unblock one by tapping its row.
 * onCreate sets up a single-column RecyclerView and starts BlockUserTask, which reports back
 * through backBlockUserResult. That callback swaps the adapter's BlockedUserResult and refreshes
 * the list. The adapter shows one empty-state card when the user list is null or empty, otherwise
 * one row per blocked user. Confirming the dialog on a row sends an unblock request and, on HTTP
 * 200, runs BlockUserTask again so the list reloads.
 */
package apps.android.ctk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.BlockedUser;
import apps.android.ctk.data.BlockedUserResult;
import apps.android.ctk.interfaces.BackBlockUserResult;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.BlockUserTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockUserActivity extends BaseActivity implements BackBlockUserResult {
    static String TAG = "BlockUserList";
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values must differ.
     */
    public static final int VIEW_BUSER = 11;
    public static final int VIEW_EMPTY = 13;
    AdapterBlockList mAdapter;
    Typeface font;
    RelativeLayout loading_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.header_blockuser));
        mToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mToolbar, this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loading_page = findViewById(R.id.loading_page);
        RecyclerView mRecler = findViewById(R.id.blockuserList);
        mAdapter = new AdapterBlockList();
        mAdapter.setHasStableIds(false);
        mRecler.setAdapter(mAdapter);
        mRecler.setHasFixedSize(true);
        // A grid with span count 1 lays the rows out as a single vertical column.
        mRecler.setLayoutManager(new GridLayoutManager(this, 1));
        font = CTKUtils.getFontTypeface(this);
        /*
         * Leszedjük a tiltóslistát
         * */
        new BlockUserTask(this, this).execute();
        loading_page.setVisibility(View.VISIBLE);
        LoadingStopHelper.registerLoading(BlockUserActivity.this, new Runnable() {
            @Override
            public void run() {
                loading_page.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void backBlockUserResult(BlockedUserResult mBoost) {
        mAdapter.mBoost = mBoost;
        loading_page.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        // The analytics event is sent on each delivered result, including the reload after an
        // unblock.
        AnalyticsUtils.sendEvent(this, "beall_tiltolista");
    }


    /**
     * Holds the picture, nick and block date views of one blocked user row.
     */
    public static class BlockRow extends RecyclerView.ViewHolder {

        ImageView userImg;
        TextView userName, blockDate;

        public BlockRow(final View itemView) {

            super(itemView);

            userImg = itemView.findViewById(R.id.userImg);
            userName = itemView.findViewById(R.id.userName);
            blockDate = itemView.findViewById(R.id.blockDate);
        }
    }

    /**
     * Holds the title, text and card border of the empty-list message.
     */
    public static class BlockEmpty extends RecyclerView.ViewHolder {

        TextView search_title, search_text;
        CardView search_border;

        public BlockEmpty(final View itemView) {
            super(itemView);
            search_title = itemView.findViewById(R.id.search_empty_title);
            search_text = itemView.findViewById(R.id.search_empty_text);
            search_border = itemView.findViewById(R.id.search_border);
        }
    }

    /**
     * Reads all its data from mBoost, so item count, view types and row contents change only when
     * mBoost is replaced and the adapter is notified.
     */
    private class AdapterBlockList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts as an empty result so the adapter can count items before the task returns;
         * getUsers may still be null, which the count and view type methods treat as empty.
         */
        BlockedUserResult mBoost = new BlockedUserResult();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            View v;
            switch (viewType) {
                case VIEW_BUSER:
                    v = getLayoutInflater().inflate(
                            R.layout.fragment_blockuser_row, parent, false);
                    viewHolder = new BlockRow(v);

                    /*
                     * Ha itt jön clickre akkor felajánljuk a feloldást
                     * */
                    final BlockRow finalViewHolder = (BlockRow) viewHolder;
                    // The click listener is attached once when the holder is created, so it must
                    // look up the current position at click time instead of capturing a position.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Context mContext = getBaseContext();
                            /*
                             * A pozíció alapján kivesszük a usert
                             * */
                            int mPosition = finalViewHolder.getAdapterPosition();
                            // NO_POSITION means the holder is no longer bound to an item, for
                            // example during a data change, and the click is ignored.
                            if (mPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Captured now and used inside the dialog and network callbacks, so
                            // the unblock targets the user that was tapped even if the list
                            // changes before the response arrives.
                            final BlockedUser blockedUser = mBoost.getUsers().get(mPosition);

                            /*
                             * Kirakjuk az ablakot, és okéra elküldjük a feloldást
                             * */
                            DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button sends the request; any other choice
                                    // closes the dialog with no effect.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(mContext), mContext).setBlockProfil(blockedUser.getUid(), "unblock")
                                                .enqueue(new AlertHandlerCallBack<>(mContext, new Callback<Boolean>() {
                                                    @Override
                                                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                        Headers headers = response.headers();
                                                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                                                            // The Set-Cookie header of the response is stored
                                                            // before the list is reloaded.
                                                            PreferenceUtils.setCTKCookie(mContext, headers.get("Set-Cookie"));
                                                            String mMsg = mContext.getString(R.string.alert_unblock_success, blockedUser.getNick());
                                                            NotificationUtils.showAlertMsg(mContext, mMsg);
                                                            /*
                                                             * Frissítjük a listát
                                                             * */
                                                            new BlockUserTask(BlockUserActivity.this, BlockUserActivity.this).execute();
                                                        }
                                                    }

                                                    // A failed request is ignored here, and so is a
                                                    // non-200 response above: the list is not reloaded
                                                    // and no message is shown.
                                                    @Override
                                                    public void onFailure(Call<Boolean> call, Throwable t) {
                                                    }
                                                }));
                                    }

                                }
                            };
                            NotificationUtils.showYesOrNoMsg(BlockUserActivity.this, "Tiltólista kezelés", "Szeretné feloldani a felhasználó tiltását?", onOkClickListener);
                        }
                    });
                    break;
                case VIEW_EMPTY:
                    v = getLayoutInflater().inflate(
                            R.layout.fragment_blockuser_empty, parent, false);
                    viewHolder = new BlockEmpty(v);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // In the empty case getItemCount returns 1 and getItemViewType returns VIEW_EMPTY for
            // that single position, so the cast to BlockEmpty matches the holder created for it.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case VIEW_BUSER:
                    onBindBlockUser((BlockRow) holder, position);
                    break;
                case VIEW_EMPTY:
                    onBindEmpty((BlockEmpty) holder);
                    break;
            }
        }

        public void onBindBlockUser(BlockRow holder, int position) {
            // Only called for VIEW_BUSER, which requires a non-empty user list, so position
            // indexes directly into getUsers.
            final BlockedUser blockedUser = mBoost.getUsers().get(position);

            // Glide loads the picture, crops it to a circle and applies the shared disk cache
            // strategy from APIUtils.
            Glide.with(getBaseContext())
                    .load(blockedUser.getPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(holder.userImg);

            holder.userName.setText(blockedUser.getNick());
            holder.userName.setTypeface(font);
            holder.userName.setTextSize(getResources().getInteger(R.integer.font_big));
            holder.userName.setTextColor(CTKUtils.getColorWrapper(BlockUserActivity.this, R.color.black87));

            holder.blockDate.setText(blockedUser.getDate());
            holder.blockDate.setTypeface(font);
            holder.blockDate.setTextSize(getResources().getInteger(R.integer.font_normal));
            holder.blockDate.setTextColor(CTKUtils.getColorWrapper(BlockUserActivity.this, R.color.black56));
        }

        public void onBindEmpty(BlockEmpty holder) {
            Context mContext = getBaseContext();
            Typeface font = CTKUtils.getFontTypeface(mContext);

            holder.search_title.setText("Tiltólista üres!");
            holder.search_title.setTypeface(font);

            holder.search_title.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.colorPrimary));
            holder.search_title.setTextSize(getResources().getInteger(R.integer.font_big));

            String mBlockText = "Senkit nem tettél még Tiltólistára!\n\nA tiltólistára került felhasználók nem láthatják a profilodat és nem írhatnak neked levelet!\n\n";
            holder.search_text.setText(mBlockText);
            holder.search_text.setTypeface(font);
            holder.search_text.setTextSize(getResources().getInteger(R.integer.font_small));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The card gets an 8 pixel margin on all four sides.
            int margin = 8;
            params.setMargins(margin, margin, margin, margin);
            holder.search_border.setLayoutParams(params);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on whether the list is empty, not on position: every item
            // is a user row or the single item is the empty card.
            return (mBoost.getUsers() == null || mBoost.getUsers().size() == 0) ? VIEW_EMPTY : VIEW_BUSER;
        }

        @Override
        public int getItemCount() {
            // A null or empty list still yields one item so the empty card is shown; otherwise the
            // count equals the number of blocked users, for example 3 users give 3 rows.
            return (mBoost.getUsers() == null || mBoost.getUsers().size() == 0) ? 1 : mBoost.getUsers().size();
        }
    }

}
