package apps.android.ctk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.android.ctk.R;
import apps.android.ctk.data.MsgList;
import apps.android.ctk.data.MsgListRow;
import apps.android.ctk.interfaces.BackBoolean;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.OnMailDelete;
import apps.android.ctk.interfaces.OnMsgList;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.TabReload;
import apps.android.ctk.task.MsgListTask;
import apps.android.ctk.ui.ChatActivity;
import apps.android.ctk.ui.FelporgetActivity;
import apps.android.ctk.ui.MsgListActivity;
import apps.android.ctk.ui.PalackPostaActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CustomTypeFaceSpan;
import apps.android.ctk.utils.NotificationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MsgListFragment extends Fragment implements OnMsgList, SetAdmobMargin {

    private static final String TAG = "MSG-FRAGMENT";
    private static String MSGLIST_TYPE = "msgListType";
    static final int VIEW_MSG = 16;
    static final int VIEW_MSG_EMPTY = 17;
    String listType;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    EndlessRecyclerViewScrollListener scrollListener;
    public AdapterMsgList mAdapter;
    public static int pageStep = 10;
    Context mContext;
    public static String NEW_MSGSTATUS = "UNREAD";
    public static final Object syncObj = new Object();
    public static final Object syncSwapObj = new Object();
    long lastUserId = -1;
    int last_position = -1;
    SetAdmobMargin setAdmobMargin;
    TabReload tabReload;
    LoadingPage loadingPage;
    OnMailDelete deleteHandler;
    BackBoolean backBoolean;
    FloatingActionButton add_palackposta;

    public MsgListFragment() {
    }

    public static MsgListFragment newInstance(String msgListType) {
        Bundle bundle = new Bundle();
        bundle.putString(MSGLIST_TYPE, msgListType);
        MsgListFragment fragment = new MsgListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // listType comes only from the arguments, so the fragment must be built through
        // newInstance. onResume calls isEmpty on this value.
        listType = getArguments().getString(MSGLIST_TYPE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a MsgListActivity and also implement the four interfaces below. A
            // mismatch fails here at attach time rather than at the first callback.
            tabReload = (MsgListActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabLoadingPage");
        }
        try {
            setAdmobMargin = (SetAdmobMargin) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetAdmobMargin");
        }
        try {
            loadingPage = (LoadingPage) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LoadingPage");
        }
        try {
            deleteHandler = (OnMailDelete) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDeleteHandler");
        }
        try {
            backBoolean = (BackBoolean) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BackBoolean");
        }
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_msglist);
        mAdapter = new AdapterMsgList(getActivity());
        // Stable ids must be switched on before setAdapter, because RecyclerView refuses the
        // change once the adapter has observers. The ids are the row user ids from getItemId.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        (scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v(TAG, "MORE TYPE:" + listType + ", tCount:" + totalItemsCount + ", AdapterTotal:" + ((mAdapter.mMsgList != null) ? mAdapter.mMsgList.getTotal() : 0));
                // Further pages are asked for only while fewer rows are loaded than the server
                // total. Until the first result arrives, mMsgList is null and nothing is loaded.
                if (mAdapter.mMsgList != null && totalItemsCount < mAdapter.mMsgList.getTotal()) {
                    LoadChatList(listType, page, false);
                }
            }
        }).setVisibleThreshold(8);
        mRecyclerView.addOnScrollListener(scrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_msglist);

        mSwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    LoadChatList(listType, 1, true);
                    scrollListener.resetState();
                }
        );

        // The list stays hidden until the first OnMsgList result makes it visible.
        mRecyclerView.setVisibility(View.GONE);
        add_palackposta = (FloatingActionButton)view.findViewById(R.id.add_palackposta);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void refreshMsgList(String type) {

        if (mAdapter.getItemCount() > 1) {
            // Rounded up, so a part page counts too. For example, 25 rows with a page step of 10
            // give maxPage 3 and reload pages 1 to 3. Page 1 goes through swapData and the others
            // through addData.
            int maxPage = (mAdapter.getItemCount() + pageStep - 1) / pageStep;
            Log.v(TAG, "PAGE RELOAD - REFRESH ROW TYPE:[" + type + "] COUNT[" + mAdapter.getItemCount() + "], MAX PAGE:" + pageStep + " LOAD MAX:" + maxPage);
            for (int i = 0; i < maxPage; i++) {
                LoadChatList(type, (i + 1), false);
            }
            Log.v(TAG, "LastUserId:" + lastUserId + ", LastPosition:" + last_position);
        } else {
            Log.v(TAG, "PAGE RELOAD - REFRESH FIRST...TYPE:[" + type + "]");
            LoadChatList(type, 1, true);
        }
    }

    public void LoadChatList(String type, int page, boolean swipeLoading) {
        Log.v(TAG,"PAGE RELOAD TYPE:" + type + ", PAGE:" + page);
        if (swipeLoading) loadingPage.loading_start(type);
        new MsgListTask(getContext(), type, this, page).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!listType.isEmpty()) {
            refreshMsgList(listType);
        }
    }

    @Override
    public void OnMsgList(MsgList msgList, int page) {
        Log.v(TAG, "OnMsgList [" + listType + "], page[" + page + "], size:" + msgList.getMsgList().size() + " Total:" + msgList.getTotal());
        mRecyclerView.setVisibility(View.VISIBLE);
        // pageStep is static, so the latest response sets it for every instance. refreshMsgList
        // uses it to work out how many pages to reload.
        pageStep = msgList.getPageStep();


        Log.v(TAG, "palackPosta:"+msgList.isFlag("palackposta")+" ELKULDVE:"+ msgList.isFlag("palackposta_elkuldve") );
        // The bottle-post button has three states. It opens the compose screen while the flag is
        // set and nothing has been sent yet. Once the post has been sent, it is greyed and shows a
        // notice. Without the flag, it is hidden.
        if(msgList.isFlag("palackposta") && !msgList.isFlag("palackposta_elkuldve")) {
            add_palackposta.setVisibility(View.VISIBLE);
            add_palackposta.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(mContext,R.color.pinkyred)));
            add_palackposta.setOnClickListener(v -> {
                startActivity(new Intent(mContext, PalackPostaActivity.class));
            });
        } else if(msgList.isFlag("palackposta") && msgList.isFlag("palackposta_elkuldve")){
            add_palackposta.setVisibility(View.VISIBLE);
            add_palackposta.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(mContext,R.color.disabled)));
            add_palackposta.setOnClickListener(v -> {
                NotificationUtils.showAlertMsg(mContext,getString(R.string.palackposta_elkuldve),1);
            });
        } else {
            add_palackposta.setVisibility(View.GONE);
        }

        // The force flag only ever sends true to the host. Nothing here sends false.
        if(msgList.isFlag("palackposta_force")) {
            backBoolean.onBackBoolean(true);
        }

        tabReload.tabReload();
        loadingPage.loading_stop(listType);
        // Page 1 replaces the list and ends the pull-to-refresh spinner. Other pages are merged at
        // their offset and leave the spinner as it is.
        if (page == 1) {
            mAdapter.swapData(msgList);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mAdapter.addData(msgList, page);
        }

    }

    @Override
    public void setAdmobMargin(int margin) {
        // Only the bottom padding changes, making room for the ad. The other sides keep their
        // current padding.
        mSwipeRefreshLayout.setPadding(mSwipeRefreshLayout.getPaddingLeft(), mSwipeRefreshLayout.getPaddingTop(), mSwipeRefreshLayout.getPaddingRight(), margin);
    }

    public class AdapterMsgList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Activity mActivity;
        MsgList mMsgList;

        public AdapterMsgList(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * The first load adopts the given list object. Later loads overwrite rows in place by
         * index and append past the current end. Rows beyond the server's total (deleted ones) are
         * dropped. The lock is a static object, so every instance of this fragment swaps and
         * appends one at a time.
         */
        public void swapData(MsgList MsgList) {
            int count = 0;
            Log.v(TAG, listType + ": elso betoltes, régi lista:" + ((mMsgList != null) ? mMsgList.getMsgList().size() : 0) + ", hozzáad:" + MsgList.getMsgList().size());
            int itemCount = getItemCount();
            if (MsgList != null && mMsgList == null) {
                mMsgList = MsgList;
            } else {
                synchronized (syncSwapObj) {
                    for (MsgListRow moduleResult : MsgList.getMsgList()) {
                        try {
                            if (count < getItemCount() && mMsgList.getMsgList().get(count) != null) {
                                mMsgList.getMsgList().set(count, moduleResult);
                            } else {
                                mMsgList.getMsgList().add(moduleResult);
                            }
                        } catch (Exception ex) {
                        }

                        count++;
                    }
                    while (mMsgList.getMsgList().size() > MsgList.getTotal()) {
                        mMsgList.getMsgList().remove(mMsgList.getMsgList().size() - 1);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void addData(MsgList MsgList, int page) {
            int itemCount = getItemCount();
            // The write position is the rows of the pages before it. For example, page 2 with a
            // step of 10 starts at index 10. Rows already at that index are overwritten and the
            // rest are appended.
            int startPos = (page - 1) * MsgList.getPageStep();
            Log.v(TAG, listType + ": lista hozzáfűzés, régi lista[" + page + "]:" + ((mMsgList != null) ? mMsgList.getMsgList().size() : 0) + ", hozzáad:" + MsgList.getMsgList().size() + ", from:" + startPos);
            if (MsgList != null) {
                synchronized (syncSwapObj) {
                    for (MsgListRow moduleResult : MsgList.getMsgList()) {
                        try {
                            if ((getItemCount() - 1) >= startPos) {
                                mMsgList.getMsgList().set(startPos, moduleResult);
                            } else {
                                mMsgList.getMsgList().add(moduleResult);
                            }
                        } catch (Exception ex) {
                        }

                        startPos++;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_MSG:
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_msg_row, parent, false);
                    final ViewChatList msg_holder = new ViewChatList(view);
                    view.setOnClickListener(v -> {
                        // The row is identified by user id, both for selection and for opening the
                        // chat.
                        int position = getAdapterPosition(msg_holder);
                        long userId = getItemId(position);

                        if (deleteHandler.isCheckMode()) {
                            if (deleteHandler.isSelectedElement(userId)) {
                                deleteHandler.removeSelectedElement(userId);
                            } else {
                                deleteHandler.addSelectElement(userId);
                            }
                        } else {

                            // lastUserId and last_position are kept only for the log in
                            // refreshMsgList.
                            lastUserId = userId;
                            last_position = position;
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("otherUserId", userId);
                            intent.putExtra("CTK_MSG_STATUS", mMsgList.getMsgList().get(position).getIdStatus());
                            mContext.startActivity(intent);
                        }
                    });
                    // A long press enters check mode and selects the pressed row. When check mode
                    // is already on, it returns false and leaves the press unconsumed.
                    view.setOnLongClickListener(v -> {
                        if (!deleteHandler.isCheckMode()) {
                            int position = getAdapterPosition(msg_holder);
                            long userId = getItemId(position);
                            deleteHandler.setCheckMode(true, false);
                            deleteHandler.addSelectElement(userId);
                            return true;
                        }
                        return false;
                    });
                    return msg_holder;
                case VIEW_MSG_EMPTY:
                    View msgEmpty = getActivity().getLayoutInflater().inflate(R.layout.fragment_msg_empty, parent, false);
                    return new ViewChatEmpty(msgEmpty);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            switch (getItemViewType(position)) {
                case VIEW_MSG:
                    onBindViewMsgHolder((ViewChatList) holder, position);
                    break;
                case VIEW_MSG_EMPTY:
                    onBindViewEmptyHolder((ViewChatEmpty) holder, position);
                    break;
            }
        }

        public void onBindViewMsgHolder(ViewChatList holder, int position) {
            MsgListRow msgList = mMsgList.getMsgList().get(position);
            Typeface typeface = CTKUtils.getFontTypeface(mContext);
            int msg_list_font_color = CTKUtils.getColorWrapper(mContext, R.color.black56);
            holder.msgCard.setTag(msgList.getUserId());

            if (deleteHandler.isCheckMode()) {
                if (deleteHandler.isSelectedElement(msgList.getUserId())) {
                    holder.checkMail.setImageDrawable(mContext.getDrawable(R.drawable.ic_checkbox_selected));
                } else {
                    holder.checkMail.setImageDrawable(mContext.getDrawable(R.drawable.ic_checkbox));
                }
                holder.checkMail.setVisibility(View.VISIBLE);
            } else {
                holder.checkMail.setVisibility(View.GONE);
            }

            if (isUnReadMsg(position)) {
                msg_list_font_color = CTKUtils.getColorWrapper(mContext, R.color.black87);
                holder.unread_icon.setVisibility(View.VISIBLE);
                typeface = CTKUtils.getFontBoldTypeface(mContext);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so read and unread rows line
                // up.
                holder.unread_icon.setVisibility(View.INVISIBLE);
            }

            Glide.with(mContext)
                    .load(msgList.getProfilImg())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(holder.sender_img);

            holder.sender_nick.setText(msgList.getName());
            holder.sender_nick.setTypeface(typeface);
            holder.sender_nick.setTextSize(getResources().getInteger(R.integer.font_normal));
            holder.sender_nick.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
            holder.sender_status.setImageResource(msgList.isOnline() ? R.drawable.online : R.drawable.offline);
            Spanned html = Html.fromHtml(msgList.getSubject());
            holder.msg_status.setText(html);
            // Answered rows replace the HTML-parsed subject with raw subject text. The first
            // character is drawn with the icon font and coloured. From index 2 onward the row
            // typeface is used, so an unread row stays bold.
            if (msgList.isAnswered() && msgList.getSubject().length() > 0) {

                SpannableStringBuilder ssBuilder = new SpannableStringBuilder("U " + msgList.getSubject());
                //Dotattar ikon
                ssBuilder.setSpan(new CustomTypeFaceSpan("", CTKUtils.fontIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                //Betű normal
                ssBuilder.setSpan(new CustomTypeFaceSpan("", typeface), 2, ssBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                //szín
                ssBuilder.setSpan(new ForegroundColorSpan(msg_list_font_color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.msg_status.setText(ssBuilder);
            }
            holder.msg_status.setTypeface(typeface);
            holder.msg_status.setTextSize(getResources().getInteger(R.integer.font_small));
            holder.msg_status.setTextColor(msg_list_font_color);
            holder.msg_date.setText(msgList.getMsgDate());
            holder.msg_date.setTypeface(typeface);
            holder.msg_date.setTextSize(getResources().getInteger(R.integer.font_small));
            holder.msg_date.setTextColor(msg_list_font_color);

        }

        public void onBindViewEmptyHolder(ViewChatEmpty holder, int position) {
            Log.v(TAG, "TYPE:"+listType+" - empty , child:" + holder.msgemptytext.getChildCount());
            // The placeholder views are added by hand below. Once more than one child exists, a
            // rebind returns early so they are not added twice.
            if(holder.msgemptytext.getChildCount() > 1) return;

            Typeface typeface = CTKUtils.getFontTypeface(mContext);
            String label = "";
            // Any other list type leaves the label empty.
            switch (listType) {
                case "income":
                    label = "Nincs megválaszolatlan leveled!";
                    break;
                case "noanswered":
                    label = "Nincs megválaszolatlan leveled!";
                    break;
                case "sent":
                    label = "Nincs megválaszolatlan leveled!";
                    break;
            }
            TextView textView = new TextView(mContext);

            textView.setText("" + label);
            textView.setTypeface(typeface);
            textView.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.colorAccent));
            textView.setTextSize(getResources().getInteger(R.integer.font_normal));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 20, 0, 20);
            holder.msgemptytext.addView(textView);

            textView = new TextView(mContext);
            textView.setText("Lehet, hogy kevesen látják az adatlapod?");
            textView.setTypeface(typeface);
            textView.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
            textView.setTextSize(getResources().getInteger(R.integer.font_big));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 20, 0, 20);
            holder.msgemptytext.addView(textView);

            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            imageView.setPadding(10, 0, 10, 0);
            holder.msgemptytext.addView(imageView);
            // loading the image from url
            Glide.with(mContext)
                    .load("https://media.dating-app.example/img/app/nincsrandi-turbo.png")
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(imageView);

            textView = new TextView(mContext);
            textView.setText("Rendeld meg a látogatottság növelőket!");
            textView.setTypeface(typeface);
            textView.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
            textView.setTextSize(getResources().getInteger(R.integer.font_normal));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 40, 0, 20);
            // The two texts are inserted at index 0 and then 1, so they appear in this order ahead
            // of the layout's existing children.
            holder.buttonLayout.addView(textView,0);

            textView = new TextView(mContext);
            textView.setText("Több látogató = több levél = több esély");
            textView.setTypeface(typeface);
            textView.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
            textView.setTextSize(getResources().getInteger(R.integer.font_normal));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 20, 0, 20);
            holder.buttonLayout.addView(textView,1);

            holder.boostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FelporgetActivity.class);
                    mContext.startActivity(intent);
                }
            });

            holder.msgEmptyLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemViewType(int position) {
            // While any rows exist, every position is a message row. Otherwise the single
            // placeholder position is the empty view.
            if (mMsgList != null && mMsgList.getMsgList().size() > 0) {
                return VIEW_MSG;
            }
            return VIEW_MSG_EMPTY;
        }

        @Override
        public long getItemId(int position) {
            // Positions outside the row list, such as the empty placeholder, get -1.
            if (mMsgList != null && mMsgList.getMsgList().size() > 0 && position < mMsgList.getMsgList().size()) {
                return mMsgList.getMsgList().get(position).getUserId();
            }
            return -1;
        }

        public boolean isUnReadMsg(int position) {
            if (mMsgList != null) {
                return mMsgList.getMsgList().get(position).getIdStatus().equals("UNREAD");
            }
            return false;
        }

        @Override
        public int getItemCount() {

            if (mMsgList != null) {
                if (mMsgList.getMsgList().size() > 0) {
                    return mMsgList.getMsgList().size();
                } else return 1;
            }
            return 0;
        }

        public int getPositionId(long userId) {
            int pos = 0;

            for (MsgListRow msgListRow : mMsgList.getMsgList()) {
                if (msgListRow.equals(userId)) {
                    return pos;
                }
                pos++;
            }

            return -1;
        }
    }

    public static int getAdapterPosition(ViewChatList holder) {
        // This is the position as last laid out, which can lag behind adapter changes that have
        // not been laid out yet.
        return holder.getLayoutPosition();
    }

    public static class ViewChatList extends RecyclerView.ViewHolder {
        ImageView sender_img;
        ImageView sender_status;
        TextView sender_nick;
        TextView msg_status;
        TextView msg_date;
        ImageView unread_icon;
        RelativeLayout checkMailLayout;
        ImageView checkMail;
        CardView msgCard;
        TextView msg_separator;

        public ViewChatList(View itemView) {
            super(itemView);
            sender_img = (ImageView) itemView.findViewById(R.id.sender_img);
            sender_status = (ImageView) itemView.findViewById(R.id.sender_status);
            sender_nick = (TextView) itemView.findViewById(R.id.sender_nick);
            msg_status = (TextView) itemView.findViewById(R.id.msg_status);
            msg_date = (TextView) itemView.findViewById(R.id.msg_date);
            unread_icon = (ImageView) itemView.findViewById(R.id.unread_icon);
            checkMailLayout = (RelativeLayout) itemView.findViewById(R.id.checkMailLayout);
            checkMail = (ImageView) itemView.findViewById(R.id.checkMail);
            msgCard = (CardView) itemView.findViewById(R.id.msgCard);
            msg_separator = (TextView) itemView.findViewById(R.id.msg_separator);
        }
    }

    public static class ViewChatEmpty extends RecyclerView.ViewHolder {
        LinearLayout msgEmptyLayout;
        LinearLayout msgemptytext;
        LinearLayout buttonLayout;
        Button boostButton;

        public ViewChatEmpty(View itemView) {
            super(itemView);
            msgEmptyLayout = (LinearLayout) itemView.findViewById(R.id.msgEmptyLayout);
            msgemptytext = (LinearLayout) itemView.findViewById(R.id.msgemptytext);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.buttonLayout);
            boostButton = (Button) itemView.findViewById(R.id.boostButton);
        }
    }

}
