/*
 * Shows the credit purchase screen. A loading overlay covers it while KreditTask fetches a
 * KreditOrderResponse, optionally for the function name passed under FUNCNAME. When the response
 * arrives through backKreditOrderResponse, it is stored in the pager adapter, which then builds
 * one KreditOrderFragment per tab. The same callback fills in the balance, the help desk text, an
 * optional boost panel and the payment logo. backLong hands the response's uid to whoever asks,
 * and analytics events record the opening tab and each later tab selection.
 */
package apps.android.ctk.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.KreditOrderResponse;
import apps.android.ctk.fragment.KreditOrderFragment;
import apps.android.ctk.interfaces.BackKreditOrderResponse;
import apps.android.ctk.interfaces.BackLong;
import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.task.KreditTask;
import apps.android.ctk.task.LoadPhotoTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class KreditvasarlasActivity extends BaseActivity implements BackKreditOrderResponse, BackLong {
	public static final String FUNCNAME = "orderFuncName";
	WrapContentHeightViewPager mPager;

	kreditPagerAdapter mAdapter;
	TabLayout mTabLayout;
	RelativeLayout loading_page;
	Handler handler = new Handler();
	Runnable runnable = null;
	Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kreditvasarlas);
		// Set up the toolbar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.menu_kreditvasarlas));
		toolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
		CTKUtils.changeToolbarFont(toolbar, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		font = CTKUtils.getFontTypeface(this);

		loading_page = findViewById(R.id.loading_page);

		mPager = (WrapContentHeightViewPager) findViewById(R.id.viewpager);
		mAdapter = new kreditPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mTabLayout.setupWithViewPager(mPager);


		// The overlay is hidden through the runnable registered with LoadingStopHelper or at the
		// end of backKreditOrderResponse.
		loading_page.setVisibility(View.VISIBLE);
		LoadingStopHelper.registerLoading(KreditvasarlasActivity.this, new Runnable() {
			@Override
			public void run() {
				loading_page.setVisibility(View.GONE);
			}
		});

		// Stays an empty string when the extra is missing or empty, and is passed to KreditTask
		// either way.
		String funcName = "";
		if(getIntent().getStringExtra(FUNCNAME)!=null && !getIntent().getStringExtra(FUNCNAME).isEmpty())
			funcName = getIntent().getStringExtra(FUNCNAME);
		Log.d("KreditVasar", "Order:"+funcName);
		KreditTask kreditTask = new KreditTask(this, this, funcName);
		kreditTask.execute();


		// The adapter has no pages yet, so the current item is 0 and this opening event always
		// logs otp.
		Bundle bundle= new Bundle();
		bundle.putString("PAGE_TAB", mAdapter.getTabType(mPager.getCurrentItem()));
		AnalyticsUtils.sendEvent(this, "kredit_vasarlas_kezdes", bundle);


		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Logs sms for page 1 and otp for any other page, matching getTabType.
				Bundle bundle= new Bundle();
				bundle.putString("PAGE_TAB", mAdapter.getTabType(mPager.getCurrentItem()));
				AnalyticsUtils.sendEvent(KreditvasarlasActivity.this, "kredit_valasztas", bundle);

			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Must run after a response is delivered, because tab 0 exists only once the adapter reports a
	 * page. The adapter has a single title, so there is no tab 1, which is why that tab is
	 * null-checked and tab 0 is not.
	 */
	private void setupTabIcons() {

		Drawable icon = getDrawable(R.drawable.ic_credit_card);
		icon.setTint(CTKUtils.getColorWrapper(this, R.color.black56));
		mTabLayout.getTabAt(0).setIcon(icon);

		icon = getDrawable(R.drawable.ic_phone_icon);
		icon.setTint(CTKUtils.getColorWrapper(this, R.color.black56));
		TabLayout.Tab phoneTab = mTabLayout.getTabAt(1);
		if (phoneTab != null) {
			phoneTab.setIcon(icon);
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null)
		{
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}


	@Override
	public void backKreditOrderResponse(KreditOrderResponse _KreditOrderResponse) {
		// Storing the response and notifying makes getCount go from 0 to the number of titles, so
		// the pages and their tabs exist before setupTabIcons looks them up.
		mAdapter.kreditOrderResponse = _KreditOrderResponse;
		mAdapter.notifyDataSetChanged();
		setupTabIcons();

		TextView textView = (TextView) findViewById(R.id.akt_egyenleg);
		// getBoostInfo is used without a null check, so every response must carry it.
		textView.setText(getString(R.string.akt_boost_label) + " " + _KreditOrderResponse.getBoostInfo().getKredit() + " kredit.");
		textView.setTypeface(CTKUtils.getFontTypeface(this));
		textView.setTextSize(getResources().getInteger(R.integer.font_normal));
		textView.setTextColor(CTKUtils.getColorWrapper(this, R.color.black56));

		TextView helpdeskText = (TextView) findViewById(R.id.helpdesk_info);

		// The help desk text arrives as HTML markup and is rendered through Html.fromHtml.
		helpdeskText.setText(Html.fromHtml(_KreditOrderResponse.getHelpDesk()));

		helpdeskText.setTypeface(CTKUtils.getFontTypeface(this));
		helpdeskText.setTextSize(getResources().getInteger(R.integer.font_small));
		helpdeskText.setTextColor(CTKUtils.getColorWrapper(this, R.color.black56));

		// The boost panel stays hidden unless the response has a boost that is not yet activated.
		if(_KreditOrderResponse.getBoostInfo().getBoost()!=null && !_KreditOrderResponse.getBoostInfo().getBoost().getActivated()) {
			TextView boostInfo = (TextView) findViewById(R.id.boostInfo);
			boostInfo.setGravity(Gravity.CENTER_HORIZONTAL);
			boostInfo.setTypeface(CTKUtils.getFontTypeface(this));
			boostInfo.setTextSize(getResources().getInteger(R.integer.font_normal));
			boostInfo.setTextColor(CTKUtils.getColorWrapper(this, R.color.black56));
			boostInfo.setVisibility(View.VISIBLE);
			boostInfo.setPadding(0, 10, 0, 10);

			// The credit amount is wrapped in b tags so it renders bold. With an amount of 10 and
			// termination text T, the format argument becomes the bold 10 followed by " / T", and
			// the price line is placed after the title and two line breaks.
			String bold10L = "<b>" + _KreditOrderResponse.getBoostInfo().getBoost().getKredit() + "</b>";
			String priceInfo = getString(R.string.service_price, bold10L + " / " + _KreditOrderResponse.getBoostInfo().getBoost().getTermination());
			String body = _KreditOrderResponse.getBoostInfo().getBoost().getTitle() + "<br><br>" + priceInfo;
			SpannableString spanned = new SpannableString(Html.fromHtml(body));

			boostInfo.setText(spanned);
			boostInfo.setBackground(this.getDrawable(R.drawable.bg_profil_inger));
		}

		ImageView simple_logo = (ImageView) findViewById(R.id.simple_logo);

		// The logo stays invisible until the bitmap arrives; clicking it opens the screen built by
		// LinkAssistActivity.getSimpleFizetesTajekoztato.
		BackPhoto backPhoto = bitmap -> {
            simple_logo.setVisibility(View.VISIBLE);
            simple_logo.setImageBitmap(bitmap);
            simple_logo.setOnClickListener(view -> {
                startActivity(LinkAssistActivity.getSimpleFizetesTajekoztato(getBaseContext()));
            });
        };

		LoadPhotoTask task = new LoadPhotoTask("https://images.example/img/simple/simplepay_bankccard_logos_top_1.png", backPhoto);
		task.execute();

		// Hides the overlay here as well, once all content has been filled in.
		loading_page.setVisibility(View.GONE);

	}

	@Override
	public long backLong() {
		return mAdapter.kreditOrderResponse.getUid();
	}

	/**
	 * getCount is 0 until a response is stored and then equals the number of titles. The
	 * constructor adds one title, so only page 0 is built.
	 */
	class kreditPagerAdapter extends FragmentStatePagerAdapter {
		KreditOrderResponse kreditOrderResponse;
		private final List<String> mFragmentTitles = new ArrayList<>();

		public kreditPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragmentTitles.add("Bankkártyával");
		}

		@Override
		public Fragment getItem(int index) {

			Fragment fragment = null;
			// Index 1 shows the SMS packets and every other index the OTP packets; with a single
			// title only index 0 is requested.
			if (index==1) {
				fragment = KreditOrderFragment.newInstance(kreditOrderResponse.getSmsPackets());
			}
			else
			{
				fragment = KreditOrderFragment.newInstance(kreditOrderResponse.getOtpPackets());
			}



			return fragment;
		}

		@Override
		public int getCount() {
			return kreditOrderResponse != null ? mFragmentTitles.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}

		public String getTabType(int pos) {
			// Kept in step with getItem: 1 gives sms, anything else otp.
			return (pos==1 ? "sms" : "otp");
		}

		@Override
		public Parcelable saveState() {
			// Clearing the base class's saved fragment states makes pages get rebuilt through
			// getItem from the current response after recreation.
			Bundle bundle = (Bundle) super.saveState();
			if (bundle != null) {
				bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
			}
			return bundle;
		}
	}
}
