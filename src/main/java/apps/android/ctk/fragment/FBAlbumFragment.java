/*
 * Lists the Facebook albums passed in through the fragment arguments and lets the user open one.
 * newInstance serializes the list into the arguments, and onCreate reads it back into fbAlbumList.
 * onCreateView hands that same list to AdapterAlbumList and stops the host's loading indicator.
 * Tapping a row passes its album to FBImgPickerActivity.getFBPhoto, and backFacebookAlbum later
 * sets one album's cover image and redraws that row.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.FBAlbum;
import apps.android.ctk.interfaces.BackFacebookAlbum;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.ui.FBImgPickerActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook album kivalasztasa
 */
public class FBAlbumFragment extends Fragment implements BackFacebookAlbum {

    public static String TAG = "FB-Albums";

    Context mContext;
    RecyclerView mRecyclerView;
    AdapterAlbumList mAdapter;

    LoadingPage loadingPage;

    List<FBAlbum> fbAlbumList;
    /**
     * Argument key under which newInstance stores the album list and onCreate reads it back.
     */
    public static String FBALBUMS_KEY = "ctk-fbalbums";
    /**
     * @param fbAlbumList: albumok listája
     *
     */
    public static FBAlbumFragment newInstance(List<FBAlbum> fbAlbumList) {
        Bundle args = new Bundle();
        // A null or empty list is stored as a new empty ArrayList, so onCreate always finds a
        // list. A non-empty list is cast to Serializable, so its implementation must be
        // serializable, such as ArrayList.
        if (fbAlbumList != null && fbAlbumList.size() > 0) {
            args.putSerializable(FBALBUMS_KEY, (Serializable) fbAlbumList);
        } else {
            args.putSerializable(FBALBUMS_KEY, (Serializable) new ArrayList<FBAlbum>());
        }
        FBAlbumFragment fragment = new FBAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

        // Unchecked cast back to the album list. getArguments is non-null only when the fragment
        // was created through newInstance.
        fbAlbumList = (List<FBAlbum>) getArguments().getSerializable(FBALBUMS_KEY);
        if (fbAlbumList != null) {
            Log.v(TAG, "Instance params:" + fbAlbumList.toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is logged, not rethrown, and loadingPage then stays null.
        try {
            loadingPage = (LoadingPage) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement loading_page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fbalbums, container, false);

        mRecyclerView = view.findViewById(R.id.fbAlbums);
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the same list object as fbAlbumList, so changes made by
        // backFacebookAlbum reach both until swapAlbums replaces the adapter's list.
        mAdapter = new AdapterAlbumList(fbAlbumList);
        // Set before setAdapter, as RecyclerView requires.
        mAdapter.setHasStableIds(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The albums are already in hand, so the host's indicator is stopped as soon as the view
        // exists, with null as its key.
        loadingPage.loading_stop(null);

        return view;
    }

    @Override
    public void backFacebookAlbum(int pos, String cover_img) {
        // pos indexes fbAlbumList, and an index outside it throws. The cover is set on the album
        // object itself, which is written back at the same position, and only that row is redrawn.
        FBAlbum mFBAlbum = fbAlbumList.get(pos);
        mFBAlbum.setCover_img(cover_img);
        mAdapter.reloadAlbum(mFBAlbum, pos);
    }

    public class AdapterAlbumList extends RecyclerView.Adapter<AdapterAlbumList.ViewHolder> {

        List<FBAlbum> adapterAlbums;

        public AdapterAlbumList(List<FBAlbum> adapterAlbums) {
            this.adapterAlbums = adapterAlbums;
        }

        /**
         *
         * Album lista csereje
         *
         *
         * @param adapterAlbums
         *
         */
        public void swapAlbums(List<FBAlbum> adapterAlbums) {
            // Replaces the list and redraws all rows. From then on the adapter's list may differ
            // from fbAlbumList, which backFacebookAlbum reads.
            this.adapterAlbums = adapterAlbums;
            notifyDataSetChanged();
        }

        public void reloadAlbum(FBAlbum fbAlbum, int pos) {
            // Replaces one entry and redraws only that row.
            adapterAlbums.set(pos, fbAlbum);
            notifyItemChanged(pos);
        }
        /**
         *
         * Album sor letrehozasa, kattintasra az album kepeinek lekerese
         *
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_fbalbums_row, parent, false);
            final ViewHolder mHolder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedPosition = mHolder.getAdapterPosition();
                    // NO_POSITION means the row currently has no adapter position, for example
                    // while it is being removed, so the tap is ignored.
                    if (selectedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The album is looked up at click time, so the row's current position is used
                    // rather than the position at bind time.
                    FBImgPickerActivity.getFBPhoto(mContext, adapterAlbums.get(selectedPosition));
                }
            });
            return mHolder;
        }
        /**
         *
         *
         * FB Album adatainak kezelese
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            FBAlbum adapterItem = adapterAlbums.get(position);

            Typeface fontFace = CTKUtils.getFontTypeface(mContext);

            Log.v(TAG, "AdapterBind post:[" + position + "], Album:" + adapterItem.getName());

            holder.album_title.setText(adapterItem.getName());
            holder.album_title.setTypeface(fontFace);
            holder.album_title.setTextSize(getResources().getInteger(R.integer.font_normal));

            holder.album_more.setTypeface(fontFace);
            holder.album_more.setTextSize(getResources().getInteger(R.integer.font_big));

            holder.album_info.setTypeface(fontFace);
            holder.album_info.setTextSize(getResources().getInteger(R.integer.font_normal));
            // The label is the size of the album's photo list, so 12 photos show "12 elem";
            // getFbPhotoList must not return null.
            holder.album_info.setText(adapterItem.getFbPhotoList().size() + " elem");

            // The cover is loaded from the value that backFacebookAlbum may have replaced, so a
            // redrawn row shows the new image.
            Glide.with(mContext)
                    .load(adapterItem.getCover_img())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(holder.cover_img);
        }

        @Override
        public int getItemCount() {

            // A null list gives 0 rows instead of throwing.
            int count = 0;
            if (adapterAlbums != null) {
                count = adapterAlbums.size();
            }

            Log.v(TAG, "Adapter Count:[" + count + "]");

            return count;
        }
        /*
         * FB Album lista ViewHolder
         *
         *
         * */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView cover_img;
            TextView album_title;
            TextView album_info;
            TextView album_more;

            /**
             * Caches the row's views once, so onBindViewHolder only sets their content.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                cover_img = itemView.findViewById(R.id.cover_img);
                album_title = itemView.findViewById(R.id.album_title);
                album_info = itemView.findViewById(R.id.album_info);
                album_more = itemView.findViewById(R.id.album_more);
            }
        }
    }

}
