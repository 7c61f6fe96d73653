/*
 * Shows one chat photo, passed as a string extra, in a pager of photo fragments. onCreate wires
 * the back button to finish, attaches an empty adapter and hides the photo counter, then wraps the
 * extra in a Photo and adds it to the adapter's list, so the pager holds zero or one page. The
 * PhotoFragment callbacks get neutral answers: an empty visibility map, false, and a no-op.
 */
package apps.android.ctk.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.R;
import apps.android.ctk.data.Photo;
import apps.android.ctk.fragment.PhotoFragment;
import apps.android.ctk.utils.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatPhotoActivity extends BaseActivity implements PhotoFragment.getVisibilityMap, PhotoFragment.BackProfilIndex, PhotoFragment.SetImageSettings {

    public static String TAG = "ChatPhotoActivity";
    public static String PARAMS_PHOTO = "chat-foto";
    ChatPhotoPagerAdapter photoPagerAdapter;
    ViewPager mPager;
    TextView photo_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ImageView back = findViewById(R.id.backButton);
        back.setContentDescription(getString(R.string.cdesc_backButton));
        back.setOnClickListener(view -> {
            finish();
        });
        mPager = findViewById(R.id.photo_viewpager);

        photoPagerAdapter = new ChatPhotoPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(photoPagerAdapter);
        photo_number = findViewById(R.id.photo_number);
        // With at most one page, a position counter has nothing useful to show.
        photo_number.setVisibility(View.GONE);
        Photo newPhoto = new Photo();
        String st = getIntent().getStringExtra(PARAMS_PHOTO);
        // A missing or empty extra leaves the list empty, so getCount returns 0 and the pager
        // stays blank.
        if (st != null && !st.isEmpty()) {
            newPhoto.setPhoto(st);
            photoPagerAdapter.myPhotoList.add(newPhoto);
            // Needed because the adapter was attached while the list was still empty.
            photoPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public LinkedHashMap<String, String> getVisibilityMap() {
        return new LinkedHashMap<String, String>();
    }

    @Override
    public boolean backProfilIndex(int pos) {
        return false;
    }

    @Override
    public void setImageSettings(int pos, int visibility, boolean markedFoto) {

    }

    class ChatPhotoPagerAdapter extends FragmentStatePagerAdapter {
        public List<Photo> myPhotoList = new ArrayList<>();

        @Override
        public Parcelable saveState() {
            // Removes the "states" array that FragmentStatePagerAdapter saves, so page fragments'
            // saved states are dropped and pages are rebuilt through getItem after a restore.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        public ChatPhotoPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Position indexes myPhotoList directly, and every page gets the same false flag.
            return PhotoFragment.newInstance(myPhotoList.get(position), false);
        }

        @Override
        public int getCount() {
            return myPhotoList.size();
        }
    }

}
