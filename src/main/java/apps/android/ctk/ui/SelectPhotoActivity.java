/*
 * Lets the user pick photos from their own gallery and send them to another user's chat. onResume
 * clears the selection, shows the loading page and starts MyPhotoListTask, which delivers the
 * gallery through BackPhotoGallery. The inner adapter keeps only photos whose getIsModeral is
 * true. It shows them in a staggered grid, or a single placeholder view when there are none.
 * Tapping a photo toggles its image id in selectImg, shows or hides a check overlay and updates
 * the send button. sendPhoto posts the selected ids with the other user's id and returns the
 * resulting Chat to the caller through setResult.
 */
package apps.android.ctk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.Chat;
import apps.android.ctk.data.ChatProfil;
import apps.android.ctk.data.MyPhotoList;
import apps.android.ctk.data.Photo;
import apps.android.ctk.interfaces.BackPhotoGallery;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.MyPhotoListTask;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPhotoActivity extends BaseActivity implements BackPhotoGallery {
    static String TAG = "SelectMyPhoto";

    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    public static final int VIEW_PHOTO = 80;
    public static final int VIEW_EMPTY = 81;

    /**
     * Filled in onResume from a ChatProfil extra; the "otherUserId" key holds the whole profile,
     * not just the number.
     */
    long otherUserId = 0;
    ChatProfil userInfo;

    Toolbar mActionBarToolbar;

    NestedScrollView scroll_page;

    RelativeLayout selectphoto_layout;
    RecyclerView mRecyclerView;
    RelativeLayout loading_page;

    myPhotoAdapterList mAdapter;

    /**
     * A TreeSet keeps the selected image ids unique, so adding an id twice has no effect. It is
     * replaced by an empty set on every resume.
     */
    Set<Long> selectImg = new TreeSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectphoto);

        mActionBarToolbar = findViewById(R.id.toolbar);

        mActionBarToolbar.setTitle(getString(R.string.header_selectphoto));
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(),R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, this);

        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loading_page = findViewById(R.id.loading_page);
        selectphoto_layout = findViewById(R.id.selectphoto_layout);
        scroll_page = findViewById(R.id.scroll_page);
        mRecyclerView = findViewById(R.id.myPhotoList);

        mAdapter = new myPhotoAdapterList();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // The column count comes from a resource integer, so it can vary by device configuration.
        int numberOfColumns = getResources().getInteger(R.integer.list_column_count);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(numberOfColumns, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The loading page is hidden by the registered runnable or directly by BackPhotoGallery
        // when the list arrives.
        loading_page.setVisibility(View.VISIBLE);

        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                loading_page.setVisibility(View.GONE);
            }
        });

        // Starting with an empty selection on each resume means the send button is hidden and
        // loses its listener. notifyDataSetChanged then rebinds rows, so viewPhoto hides any
        // leftover check overlays.
        selectImg = new TreeSet<Long>();
        Button sendButton = selectphoto_layout.findViewById(R.id.sendPhotoButton);
        sendButton.setVisibility(View.GONE);
        sendButton.setOnClickListener(null);
        mAdapter.notifyDataSetChanged();

        // The task reports back through BackPhotoGallery, since this activity is passed as the
        // callback.
        new MyPhotoListTask(this, this).executeOnExecutor();

        // Read after the task is started. The profile must be present, since getUserId is called
        // on it and viewEmpty reads its image and name.
        userInfo = (ChatProfil) getIntent().getParcelableExtra("otherUserId");
        otherUserId = userInfo.getUserId();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With photos still selected, the user is asked first. The positive button sends the
        // selection and any other button just goes back. The method always returns true.
        if(selectImg.size() > 0) {

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    sendPhoto();
                } else {
                    onBackPressed();
                }
            };

            NotificationUtils.showYesOrNoMsg(this,getString(R.string.backDialogTitle), getString(R.string.backDialogMsg), dialogClickListener);
        } else {
            onBackPressed();
        }

        return true;
    }

    /**
     * Kep elkuldese
     */
    public void sendPhoto() {
        // The toolbar is hidden as well as the content, so the up arrow cannot be used while the
        // upload is pending.
        loading_page.setVisibility(View.VISIBLE);
        mActionBarToolbar.setVisibility(View.GONE);

        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                mActionBarToolbar.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });

        // Each send builds a new API client authorised with the stored token.
        APIClient client = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(this), this);

        // The request carries the target user's id and the selected ids, in ascending order from
        // the TreeSet.
        Call<Chat> call = client.addPhoto(otherUserId, selectImg);

        call.enqueue(new AlertHandlerCallBack<>(this, new Callback<Chat>() {
            @Override
            public void onResponse(Call<Chat> call, Response<Chat> response) {
                Headers headers = response.headers();

                // Only a 200 response is handled here. It stores the session cookie from the
                // Set-Cookie header before building the result.
                if(response.code() == 200) {
                    PreferenceUtils.setCTKCookie(SelectPhotoActivity.this, headers.get("Set-Cookie"));

                    Chat chat = response.body();

                    Bundle bundle = new Bundle();
                    // The Chat is attached under "CTK_RESPONSE" only when it has a last message
                    // id. The same test chooses RESULT_OK or RESULT_CANCELED, and the caller reads
                    // the bundle under "CTK_BUNDLE".
                    if(chat.getLastMsgId() != null) {
                        bundle.putSerializable("CTK_RESPONSE", chat);
                    }

                    Intent intent = new Intent(SelectPhotoActivity.this, ChatActivity.class);
                    intent.putExtra("CTK_BUNDLE", bundle);

                    setResult(chat.getLastMsgId() != null ? RESULT_OK : RESULT_CANCELED, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Chat> call, Throwable t) {
            }
        }));
    }

    @Override
    public void BackPhotoGallery(MyPhotoList photoList) {
        // Arrival of the list hides the loading page directly, in addition to whatever the helper
        // runnable does.
        loading_page.setVisibility(View.GONE);
        mAdapter.addPhoto(photoList);
    }

    /**
     * myphotos holds the filtered photos shown in the grid. myPhotoList stays null until the first
     * delivery, and the adapter always reports at least one item.
     */
    private class myPhotoAdapterList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Photo> myphotos = new ArrayList<>();
        MyPhotoList myPhotoList;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;

            // Create a new view.
            switch (viewType) {
                case VIEW_PHOTO: {
                    v = getLayoutInflater()
                            .inflate(R.layout.fragment_select_myphoto, parent, false);

                    return new PhotoView(v);
                }
                case VIEW_EMPTY:
                // Any view type other than VIEW_PHOTO gets the placeholder layout.
                default: {
                    v = getLayoutInflater()
                            .inflate(R.layout.fragment_morephoto, parent, false);

                    return new EmptyView(v);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case VIEW_PHOTO: {
                    final Photo photo = myphotos.get(position);
                    Log.v(TAG, "INDEX:" +position+", PHOTO:"+photo.getPhoto());

                    final PhotoView photoView = (PhotoView) holder;
                    // position indexes myphotos directly, which holds only because photo rows are
                    // used only when myphotos is non-empty and the count equals its size.
                    viewPhoto(photoView, photo);
                    break;
                }
                case VIEW_EMPTY:
                default:
                    final EmptyView emptyView = (EmptyView) holder;
                    viewEmpty(emptyView);
                    break;
            }
        }
        /**
         * Loads the image with Glide and syncs the check overlay. The overlay is found by its
         * "add_photo" tag and created only when first needed. Holders are recycled, so visibility
         * is reset from selectImg on every bind. For example, a holder reused after photo A was
         * selected still has its overlay, but if the new photo's id is not in selectImg the
         * overlay becomes GONE.
         */
        public void viewPhoto(final PhotoView holder, final Photo photo) {
            ((RequestBuilder) Glide.with(SelectPhotoActivity.this)
                    .load(photo.getPhoto())
                    .diskCacheStrategy(APIUtils.glideDiskCache))
                    .into(holder.image);

            TextView check = holder.myphoto_layout.findViewWithTag("add_photo");
            if (check == null && selectImg.contains(photo.getImageId())) {
                check = addCheckOverlay(holder);
            }
            if (check != null) {
                check.setVisibility(selectImg.contains(photo.getImageId()) ? View.VISIBLE : View.GONE);
            }

            // A tap on a photo whose overlay is visible deselects it; otherwise the photo is
            // selected, creating the overlay if the holder has none yet.
            holder.image.setOnClickListener(v -> {
                TextView text = holder.myphoto_layout.findViewWithTag("add_photo");

                if (text != null && text.getVisibility() == View.VISIBLE) {
                    text.setVisibility(View.GONE);
                    selectImg.remove(photo.getImageId());

                } else {
                    if(text == null) {
                        text = addCheckOverlay(holder);
                    }

                    selectImg.add(photo.getImageId());
                    text.setVisibility(View.VISIBLE);
                }

                // The button label shows the count, for example "(2)" after two selections. It
                // vanishes and loses its listener once the count drops to zero.
                final Button sendButton = selectphoto_layout.findViewById(R.id.sendPhotoButton);
                if(selectImg.size() > 0) {

                    sendButton.setText(getString(R.string.sendPhotoButton) + " (" + selectImg.size() + ")");
                    sendButton.setVisibility(View.VISIBLE);
                    // The click sends and then makes the button unclickable, so a second tap
                    // cannot start another upload.
                    sendButton.setOnClickListener((View view) -> {
                        sendPhoto();
                        sendButton.setClickable(false);
                    });

                } else {
                    sendButton.setVisibility(View.GONE);
                    sendButton.setOnClickListener(null);
                }
            });
        }

        /**
         * Builds the check marker as a TextView drawn in the icon font, centred over the photo
         * inside the holder's RelativeLayout. The padding values are in pixels.
         */
        private TextView addCheckOverlay(final PhotoView holder) {
            TextView text = new TextView(SelectPhotoActivity.this);
            text.setTag("add_photo");
            text.setBackground(getDrawable(R.drawable.button_chat));
            text.setTextColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.white));
            text.setPadding(50, 40, 50, 40);
            text.setTypeface(CTKUtils.getFontIconTypeface(SelectPhotoActivity.this));
            text.setTextSize(getResources().getInteger(R.integer.font_big));
            text.setText("e");

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            holder.myphoto_layout.addView(text, rlParams);
            return text;
        }

        /**
         * Replaces the whole list on each delivery. For example, five photos of which two pass
         * getIsModeral leave two grid items, and zero passing leaves the placeholder.
         */
        public void addPhoto(MyPhotoList photoList_) {
            this.myPhotoList = photoList_;

            // The list is reloaded on every resume, so drop the previous entries
            myphotos.clear();

            if(photoList_.getPhotos().size() > 0) {
                for (Photo photo : photoList_.getPhotos()) {
                    if(photo.getIsModeral()) {
                        myphotos.add(photo);
                    }
                }
            }

            // The RecyclerView's adapter is this instance, so this refreshes the grid with the new
            // list.
            SelectPhotoActivity.this.mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        /**
         * Fills the placeholder shown when no photo can be sent. Full span makes it cover every
         * grid column, and the recycler padding is removed so it fills the page edge to edge. It
         * shows the other user's round profile image and name. The upload button opens
         * MyProfilActivity on profile tab 1 with the "ctk-addPhoto" flag set.
         */
        public void viewEmpty(final EmptyView holder) {
            final Typeface iconTypeface = CTKUtils.getFontTypeface(SelectPhotoActivity.this);

            StaggeredGridLayoutManager.LayoutParams layoutParams
                    = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);

            layoutParams.setFullSpan(true);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.noPhotoLayout.setLayoutParams(layoutParams);
            mRecyclerView.setPadding(0, 0, 0, 0);

            scroll_page.setBackgroundColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.bgColor));

            holder.label_top.setTypeface(iconTypeface);
            holder.label_top.setTextSize(getResources().getInteger(R.integer.font_big));
            holder.label_top.setTextColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.black56));
            holder.label_top.setText("T\u00f6lsd fel egy k\u00e9pet\n magadr\u00f3l, hogy csatolhasd");

            Glide.with(SelectPhotoActivity.this)
                    .load(userInfo.getProfilImg())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(holder.userPhoto);

            holder.userName.setText(userInfo.getName());
            holder.userName.setTypeface(iconTypeface);
            holder.userName.setTextSize(getResources().getInteger(R.integer.font_big));

            holder.label_between.setTypeface(iconTypeface);
            holder.label_between.setTextSize(getResources().getInteger(R.integer.font_big));
            holder.label_between.setTextColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.black56));
            holder.label_between.setText("r\u00e9sz\u00e9re!");

            holder.buttonUploadPic.setTypeface(iconTypeface);
            holder.buttonUploadPic.setTextSize(getResources().getInteger(R.integer.font_normal));
            holder.buttonUploadPic.setTextColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.white));
            holder.buttonUploadPic.setBackgroundColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.ctkGreen));

            Drawable icon = ContextCompat.getDrawable(SelectPhotoActivity.this, R.drawable.ic_add_photo);
            icon.setTint(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.white));

            holder.buttonUploadPic.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            holder.buttonUploadPic.setCompoundDrawablePadding(8);
            holder.buttonUploadPic.setPadding(20, 20, 0, 20);
            holder.buttonUploadPic.setOnClickListener((View view) -> {
                Intent intent = new Intent(SelectPhotoActivity.this, MyProfilActivity.class);
                intent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
                intent.putExtra("ctk-addPhoto", true);
                startActivity(intent);
            });

            holder.label_middle.setTypeface(iconTypeface);
            holder.label_middle.setTextSize(getResources().getInteger(R.integer.font_small));
            holder.label_middle.setTextColor(CTKUtils.getColorWrapper(SelectPhotoActivity.this, R.color.black54));
            holder.label_middle.setText("a felt\u00f6lt\u00f6tt k\u00e9pet j\u00f3v\u00e1hagy\u00e1s ut\u00e1n tudod elk\u00fcldeni!");

            // INVISIBLE hides the subscription button but keeps its space in the layout.
            holder.buttonSubscription.setVisibility(View.INVISIBLE);
        }
        /**
         * && binds tighter than ||, and the conditional is evaluated last. Before any delivery the
         * count is 1 and myPhotoList is null, giving VIEW_EMPTY. A delivery that keeps no photos
         * gives VIEW_EMPTY through the size test. Three kept photos give VIEW_PHOTO at every
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return getItemCount() == 1 && this.myPhotoList == null
                    || myphotos.size() == 0
                    ? VIEW_EMPTY : VIEW_PHOTO ;
        }

        @Override
        public int getItemCount() {
            // Returns 1 either before the list arrives or when it is empty, which leaves room for
            // the single placeholder row.
            return this.myPhotoList != null && myphotos.size() > 0
                    ? myphotos.size() : 1;
        }
    }

    /**
     * Holds the image and the RelativeLayout that the check overlay is added to and looked up in.
     */
    public static class PhotoView extends RecyclerView.ViewHolder {

        ImageView image;
        RelativeLayout myphoto_layout;

        public PhotoView(View v) {
            super(v);

            myphoto_layout = v.findViewById(R.id.myphoto_layout);

            image = v.findViewById(R.id.myphoto);
        }
    }


    /**
     * Holds the placeholder's views, which viewEmpty styles and fills on each bind.
     */
    public static class EmptyView extends RecyclerView.ViewHolder {
        LinearLayout noPhotoLayout;
        ImageView photo_icon;
        TextView label_top;
        ImageView userPhoto;
        TextView userName;
        TextView label_between;
        Button buttonUploadPic;
        TextView label_middle;
        Button buttonSubscription;

        public EmptyView(View v) {
            super(v);

            noPhotoLayout = v.findViewById(R.id.noPhotoLayout);

            photo_icon = v.findViewById(R.id.photo_icon);
            label_top = v.findViewById(R.id.label_top);

            userPhoto = v.findViewById(R.id.userPhoto);
            userName = v.findViewById(R.id.userName);

            label_between = v.findViewById(R.id.label_between);
            buttonUploadPic = v.findViewById(R.id.buttonUploadPic);

            label_middle = v.findViewById(R.id.label_middle);
            buttonSubscription = v.findViewById(R.id.buttonSubscription);
        }
    }
}
