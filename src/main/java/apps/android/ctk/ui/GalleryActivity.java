/*
 * Shows one user's photos as a swipeable pager with a "page/total" header, starting at the page
 * index passed in the intent. onCreate reads the intent extras and then takes one of three paths:
 * edit mode starts MyPhotoListTask, allowed viewing starts PhotoGalleryTask, and otherwise an
 * empty list flagged as not allowed goes straight to BackPhotoGallery. That callback stores the
 * list in PhotoPagerAdapter, which every other method reads; the visibility and profile-photo
 * callbacks let PhotoFragment query or change it. In view mode a non-subscriber also gets an
 * interstitial ad loaded, which is shown when the last page is selected.
 */
package apps.android.ctk.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.MyPhotoList;
import apps.android.ctk.data.Photo;
import apps.android.ctk.fragment.MorePhotoOrSubscriptionFragment;
import apps.android.ctk.fragment.PhotoFragment;
import apps.android.ctk.interfaces.BackPhotoGallery;
import apps.android.ctk.task.MyPhotoListTask;
import apps.android.ctk.task.PhotoGalleryTask;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.LinkedHashMap;

public class GalleryActivity extends BaseActivity implements
		BackPhotoGallery, PhotoFragment.getVisibilityMap, PhotoFragment.BackProfilIndex, PhotoFragment.SetImageSettings {

	public static final String TAG = "PHOTO GALLERY";
	/**
	 * Intent extra keys read in onCreate; callers must use the same keys, and missing extras fall
	 * back to the defaults given there.
	 */
	public static String GALLERY_USERID = "CTK_GALLERY_USERID";
	public static String GALLERY_INDEX = "CTK_GALLERY_INDEX";
	public static String GALLERY_EDIT = "CTK_GALLERY_ISEDIT";
	public static String GALLERY_ALLOW = "CTK_GALLERY_ALLOW";
	public static String GALLERY_USERPHOTO = "CTK_GALLERY_USERPHOTO";
	public static String GALLERY_USERNAME = "CTK_GALLERY_USERNAME";
	public static String GALLERY_COUNT = "CTK_GALLERY_COUNT";
	boolean ivAjanlas;
	RelativeLayout gallery_header;
	TextView photoNbr;
	PhotoPagerAdapter photoPagerAdapter;
	CustomViewPager mPager;
	/**
	 * Page to open first, zero-based; the header shows it plus one.
	 */
	int pagerIndex = 0;
	Boolean isEdit = false;
	/**
	 * Denominator of the header; it comes from GALLERY_COUNT (default 1) and is replaced by the
	 * real photo count in edit mode.
	 */
	int allSum = 0;
	/**
	 * Set only when an ad has finished loading, and cleared again once it is shown, fails to show
	 * or is dismissed.
	 */
	private InterstitialAd mInterstitialAd;
	String userName;
	String userPhoto;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_gallery);

		mPager = (CustomViewPager) findViewById(R.id.photo_viewpager);
		photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(photoPagerAdapter);

		gallery_header = (RelativeLayout)findViewById(R.id.gallery_header);

		// Keeps the header in step with swiping: ViewPager positions are zero-based, so page 0 is
		// shown as 1.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				try
				{
					reloadHeader(i + 1);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setContentDescription(getString(R.string.cdesc_backButton));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pops a fragment back-stack entry if there is one, otherwise closes the gallery.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});

		photoNbr = (TextView) findViewById(R.id.photo_number);
		photoNbr.setTypeface(CTKUtils.font);
		photoNbr.setTextSize(getResources().getInteger(R.integer.font_big));

		boolean isAllowSee = false;

		// Without an intent the defaults hold: user 0, first page, view mode, not allowed, total
		// 1, so the not-allowed branch below runs.
		long userId = 0;
		if(getIntent()!=null)
		{
			userId = getIntent().getLongExtra(GALLERY_USERID, 0);
			pagerIndex = getIntent().getIntExtra(GALLERY_INDEX, 0);
			isEdit = getIntent().getBooleanExtra(GALLERY_EDIT, false);
			isAllowSee = getIntent().getBooleanExtra(GALLERY_ALLOW, false);
			ivAjanlas = getIntent().getBooleanExtra("ivAjanlas", false);
			allSum=getIntent().getIntExtra(GALLERY_COUNT, 1);
			userName =getIntent().getStringExtra(GALLERY_USERNAME);
			userPhoto = getIntent().getStringExtra(GALLERY_USERPHOTO);

		}


		// Outside edit mode, PhotoPagerAdapter turns a not-allowed list into one extra last page.
		if(isAllowSee)
		{
			if(isEdit)
			{
				new MyPhotoListTask(this, this).execute();
			}
			else
			{
				PhotoGalleryTask photoGalleryTask = new PhotoGalleryTask(this, userId, this, ivAjanlas);
				photoGalleryTask.execute();

			// The ad is loaded only in view mode and only for users without a subscription.
			if (!PreferenceUtils.hasUserSubscribe(GalleryActivity.this)) {

				InterstitialAd.load(GalleryActivity.this, getString(R.string.ADMOB_PHOTO), CTKUtils.getAdRequest(), new InterstitialAdLoadCallback() {

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {

						// The second page listener is added only after loading succeeds, so
						// without an ad reaching the last page triggers nothing.
						mInterstitialAd = interstitialAd;
						// Show the interstitial when the user reaches the last page
						mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrolled(int i, float v, int i1) {
							}

							@Override
							public void onPageSelected(int i) {
								try
								{
									// getCount is read when a page is selected, so with 8 pages
									// selecting position 7 calls show; after the callbacks below
									// clear the field, the catch keeps later visits to the last
									// page from crashing.
									if (i == photoPagerAdapter.getCount() - 1)
									{
										mInterstitialAd.show(GalleryActivity.this);
									}
								} catch (Exception e)
								{
									e.printStackTrace();
								}

							}

							@Override
							public void onPageScrollStateChanged(int i) {
							}
						});
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								super.onAdDismissedFullScreenContent();
								mInterstitialAd = null;
							}


							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								super.onAdFailedToShowFullScreenContent(adError);
								mInterstitialAd = null;
							}


							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								super.onAdShowedFullScreenContent();
								mInterstitialAd = null;
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// With no ad the field stays null and no last-page listener is added.
						mInterstitialAd = null;
					}
				});
            }
        }
		}
		else
		{
			// getCount handles a null photo list, so this works whatever the new list's photos
			// default to.
			MyPhotoList myPhotoList = new MyPhotoList();
			myPhotoList.setAllowed(false);

			BackPhotoGallery(myPhotoList);
		}
	}

	/**
	 * The page number arrives already one-based, e.g. nbr 3 and allSum 7 show 3/7.
	 */
	public void reloadHeader(int nbr) {
		photoNbr.setText(nbr + "/" + allSum);
	}

	@Override
	public void BackPhotoGallery(MyPhotoList _MyPhotoList) {
		photoPagerAdapter.myPhotoList = _MyPhotoList;
		// The adapter must learn of the new data before setCurrentItem, because ViewPager clamps
		// the requested position to the item count it knows.
		photoPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(pagerIndex);
		if(isEdit){
			// In edit mode the total is the real photo count rather than GALLERY_COUNT, e.g. 4 own
			// photos give 1/4.
			allSum = photoPagerAdapter.myPhotoList.getPhotos().size();
		}
		reloadHeader(pagerIndex+1);
	}

	@Override
	public LinkedHashMap<String, String> getVisibilityMap() {
		LinkedHashMap<String, String>	vals =  new LinkedHashMap<String, String>();
		if(photoPagerAdapter.myPhotoList!=null)
			vals = photoPagerAdapter.myPhotoList.getVisibilityMap();
		return	vals;
	}

	@Override
	public boolean backProfilIndex(int index) {
		// Before a list is delivered, no position counts as the profile photo.
		if(photoPagerAdapter.myPhotoList!=null)
			return photoPagerAdapter.myPhotoList.getProfilPhotoIndex()==index;
		else
			return false;
	}

	@Override
	public void setImageSettings(int visibility, int index, boolean isProfilPhoto) {
		int i=0;
			for (Photo photo : photoPagerAdapter.myPhotoList.getPhotos())
			{
				if (visibility == photo.getPhotoIndex())
				{
					photo.setIsVisibility(index);
					photo.setVisibilityTitle(getVisibilityMap().get(String.valueOf(index)));
					if(isProfilPhoto)
						photoPagerAdapter.myPhotoList.setProfilPhotoIndex(i);
				}
				i++;
			}
	}

	/**
	 * Pages come from myPhotoList, which BackPhotoGallery sets; while it is null getCount is 0 and
	 * the pager shows no pages.
	 */
	class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public MyPhotoList myPhotoList;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// The extra last page exists only when viewing is not allowed and not in edit mode,
			// and it receives the user's name and photo; all other positions map one-to-one to
			// photos.
			if(!myPhotoList.getAllowed() && !isEdit && index==(getCount()-1)) {
				Bundle bundle  = new Bundle();
				bundle.putString(GalleryActivity.GALLERY_USERNAME, userName);
				bundle.putString(GalleryActivity.GALLERY_USERPHOTO, userPhoto);

				return MorePhotoOrSubscriptionFragment.newInstance(bundle);
			}
			else {
				return PhotoFragment.newInstance(myPhotoList.getPhotos().get(index), isEdit);
			}
		}

		@Override
		public int getCount() {
			// Example: 5 photos, not allowed, view mode give 6 pages, with index 5 being the extra
			// page; 5 allowed photos give 5 pages.
			int count = 0;
			if(myPhotoList!=null && myPhotoList.getPhotos()!=null)
				count=myPhotoList.getPhotos().size();
			if(myPhotoList!=null && !isEdit && !myPhotoList.getAllowed())
			{
				count++;
			}
			return count;
		}

		@Override
		public Parcelable saveState() {
			// Dropping the base class's saved fragment states under "states" makes pages get
			// rebuilt through getItem after recreation instead of being restored.
			Bundle bundle = (Bundle) super.saveState();
			if (bundle != null) {
				bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
			}
			return bundle;
		}
	}
}
