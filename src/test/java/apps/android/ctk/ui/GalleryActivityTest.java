/*
 * Tests one member's photo gallery as seen by a non-subscriber and by a subscriber. gallery adds
 * that member and her photos to the backend, finds her on the search result tab, opens her profile
 * and its gallery, and waits until the pager adapter has its photo list. shown asks the adapter
 * for the page object at the pager's current position. The tests then compare the photos given,
 * the pager's page count, the counter text and the "CTK-Ads" log.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.member;
import static apps.android.ctk.ui.Screens.openProfile;
import static apps.android.ctk.ui.Screens.page;
import static apps.android.ctk.ui.Screens.photos;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.MorePhotoOrSubscriptionFragment;
import apps.android.ctk.fragment.PhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Opens the gallery of Réka (two photos, one for subscribers only) from her profile page. */
    static GalleryActivity gallery(Device device, String email, String password) {
        // This must run before the search so that the result list includes the new member.
        photos(member(2000, "Réka", "0", "1992-01-01", "Győr"), 0, 10);
        ProfilListActivity profiles = openProfile(device, tab(search(device, email, password), "result"), "Réka");
        page(profiles).getView().findViewById(R.id.gallery_button).performClick();
        GalleryActivity gallery = device.waitFor(GalleryActivity.class, 10_000);
        assertNotNull(gallery);
        assertTrue(device.waitFor(() -> gallery.photoPagerAdapter.myPhotoList != null, 10_000));
        return gallery;
    }

    Object shown(GalleryActivity gallery) {
        return gallery.photoPagerAdapter.instantiateItem(gallery.mPager, gallery.mPager.getCurrentItem());
    }

    @Test
    public void withoutSubscriptionThePhotosOneMayViewEndInTheUpsellPageAndTheAdPathFindsNoAd() {
        Device device = new Device();
        GalleryActivity gallery = gallery(device, "peter@example.hu", "Peter123");
        // Without a subscription the list holds one photo but the pager has two pages; the second
        // page is the upsell.
        assertEquals(1, gallery.photoPagerAdapter.myPhotoList.getPhotos().size());
        assertEquals(2, gallery.photoPagerAdapter.getCount());
        // The counter counts only the photos given, so it reads 1/1 and not 1/2.
        assertEquals("1/1", gallery.photoNbr.getText().toString());
        assertTrue(shown(gallery) instanceof PhotoFragment);
        // The ad request leaves log lines under this tag even though no ad is shown.
        assertTrue(device.waitFor(() -> !ShadowLog.getLogsForTag("CTK-Ads").isEmpty(), 5000));   // asked the ads stand-in: no ad

        gallery.mPager.setCurrentItem(1);
        // The upsell fragment's view exists only once the pager has created that page, hence the
        // wait on both.
        assertTrue(device.waitFor(() -> shown(gallery) instanceof MorePhotoOrSubscriptionFragment
                && ((MorePhotoOrSubscriptionFragment) shown(gallery)).getView() != null, 5000));
        View upsell = ((MorePhotoOrSubscriptionFragment) shown(gallery)).getView();
        upsell.findViewById(R.id.buttonSubscription).performClick();
        ElofizetesActivity offer = device.waitFor(ElofizetesActivity.class, 10_000);
        // The subscription button opens the offer with the fototilt action. Finishing the offer
        // returns to the same gallery.
        assertEquals("fototilt", offer.getIntent().getStringExtra("CtkSubAction"));
        offer.finish();
        assertEquals(gallery, device.waitFor(GalleryActivity.class, 10_000));
        // The upload button opens my profile and asks it to add a photo.
        upsell.findViewById(R.id.buttonUploadPic).performClick();
        MyProfilActivity mine = device.waitFor(MyProfilActivity.class, 10_000);
        assertNotNull(mine);
        assertTrue(mine.getIntent().getBooleanExtra("ctk-addPhoto", false));
    }

    @Test
    public void aSubscriberSeesEveryPhotoWithoutUpsellOrAd() {
        Device device = new Device();
        GalleryActivity gallery = gallery(device, "gabor@example.hu", "Gabor1234");
        // A subscriber gets both photos and both pages, and nothing is logged under the ad tag.
        assertEquals(2, gallery.photoPagerAdapter.myPhotoList.getPhotos().size());
        assertEquals(2, gallery.photoPagerAdapter.getCount());
        assertEquals("1/2", gallery.photoNbr.getText().toString());
        assertTrue(ShadowLog.getLogsForTag("CTK-Ads").isEmpty());
    }
}
