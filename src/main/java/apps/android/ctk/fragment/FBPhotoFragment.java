/*
 * Shows the photos of one album, passed in through the arguments, as a vertical staggered grid,
 * and hands a tapped photo to FBImgPickerActivity.getPhotoEditor. newInstance stores the album in
 * the arguments, onCreate reads it back, and onCreateView builds the RecyclerView with the inner
 * adapter, which reads the album's photo list. Each photo is loaded with Glide using the disk
 * cache strategy from APIUtils. Once the grid is attached, the activity's static loading_page is
 * hidden.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.android.ctk.R;
import apps.android.ctk.data.FBAlbum;
import apps.android.ctk.data.FBPhoto;
import apps.android.ctk.ui.FBImgPickerActivity;
import apps.android.ctk.utils.APIUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * FotoCTK Facebook albums Photo list fragment
 */
public class FBPhotoFragment extends Fragment {


	/**
	 * Captured in onCreate and used later by the click handler and by Glide, so it stays null
	 * before onCreate runs.
	 */
	Context mContext;
	/**
	 * Read from the arguments in onCreate; onCreateView reads its photo list, so it depends on
	 * onCreate having run first.
	 */
	FBAlbum mFbAlbum;


	public static String TAG = "FB-Photos";


	@Override
	public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        super.onAttach((FragmentActivity)context);
	}


	/**
	 * The key is shared with FBAlbumFragment, so both classes read and write the same bundle
	 * entry, and the arguments are restored when the fragment is recreated.
	 */
	public static FBPhotoFragment newInstance(FBAlbum fbAlbum) {
		Bundle args = new Bundle();

		args.putSerializable(FBAlbumFragment.FBALBUMS_KEY,
				fbAlbum);

		FBPhotoFragment fragment = new FBPhotoFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getContext();

		// getArguments() only holds an album when the fragment was built through newInstance.
		mFbAlbum = (FBAlbum) getArguments().getSerializable(
				FBAlbumFragment.FBALBUMS_KEY);

	}


	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_fbalbums, container,false);

		RecyclerView fbalbums_view = (RecyclerView) rootView.findViewById(R.id.fbAlbums);
		fbalbums_view.setHasFixedSize(true);

		// The adapter keeps the album's list reference as it is; a null list gives zero items
		// through getItemCount.
		AdapterPhotoList adapterPhotoList =
				new AdapterPhotoList(mFbAlbum.getFbPhotoList());
		adapterPhotoList.setHasStableIds(false);
		// The column count comes from an integer resource, so it can differ per device
		// configuration.
		fbalbums_view.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.photo_column_count),
				StaggeredGridLayoutManager.VERTICAL));

		fbalbums_view.setAdapter(adapterPhotoList);

		adapterPhotoList.notifyDataSetChanged();

		// Hides the activity's loading overlay once the adapter is attached, not when the images
		// finish loading.
		FBImgPickerActivity.loading_page.setVisibility(View.GONE);

		return rootView;
	}


	public class AdapterPhotoList extends RecyclerView.Adapter<AdapterPhotoList.ViewPhoto> {

		List<FBPhoto> adapterPhotos;

		public AdapterPhotoList(List<FBPhoto> adapterPhotos) {
			this.adapterPhotos = adapterPhotos;
		}


		@Override
		public ViewPhoto onCreateViewHolder(ViewGroup parent, int p2) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_fbphoto_row,
					parent, false);
			final ViewPhoto viewPhoto = new ViewPhoto(view);

			// One listener per holder, not per bind: it looks up the photo from the holder's
			// current adapter position at click time, so a recycled holder opens the photo it
			// shows now.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final int position = viewPhoto.getAdapterPosition();
					FBPhoto fbphoto = adapterPhotos.get(position);

					FBImgPickerActivity.getPhotoEditor(mContext,fbphoto);

				}
			});

			return viewPhoto;

		}


		@Override
		public void onBindViewHolder(ViewPhoto viewPhoto, int position) {
			FBPhoto fbphoto = adapterPhotos.get(position);

			// Glide loads asynchronously into the holder's ImageView; rebinding a recycled holder
			// starts a new request for the same target.
			Glide
	            .with(mContext)
	            .load(fbphoto.getPicture())
				.diskCacheStrategy(APIUtils.glideDiskCache)
	            .into(viewPhoto.fbphoto);

		}


		@Override
		public int getItemCount() {
			// A null list shows an empty grid instead of throwing.
			return adapterPhotos != null ? adapterPhotos.size() : 0;
		}


		public class ViewPhoto extends RecyclerView.ViewHolder {


			ImageView fbphoto;


			public ViewPhoto(View view) {

				super(view);
				fbphoto = (ImageView) view.findViewById(R.id.fb_photo);

			}

		}

	}

}
