/*
 * Tests the own-profile screen, reached from search through the bottom bar: the photo flow from
 * picking through deletion, and each row of the settings list. It also provides helpers that other
 * tests call: search, open, row and find. The photo test registers a fake gallery in the package
 * manager, catches the picker intent in device.outside and answers it with a real PNG; each change
 * is then checked both in the stub backend's user record and on the screens rebuilt afterwards.
 * The settings test visits rows 0 to 8 in order and goes back to the profile after each one, so
 * every row index depends on that order.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.data.Photo;
import apps.android.ctk.fragment.PhotoFragment;
import apps.android.ctk.stubs.Model.User;

import com.google.android.material.tabs.TabLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfilActivityTest {

    /** Screens.search for the tests of other packages. */
    public static SearchActivity search(Device device, String email, String password) {
        return Screens.search(device, email, password);
    }

    /** From Search to my profile by the bottom bar. */
    public static MyProfilActivity open(Device device, String email, String password) {
        // Search is reached logged in as the given user, and its bottom-bar profile item starts
        // MyProfilActivity.
        search(device, email, password).findViewById(R.id.bottom_profil).performClick();
        MyProfilActivity profil = device.waitFor(MyProfilActivity.class, 10_000);
        assertNotNull("my profile is shown", profil);
        return profil;
    }

    @Test
    public void aGalleryPhotoIsCroppedUploadedMadeDefaultHiddenAndDeleted() throws Exception {
        Device device = new Device();
        Application app = ApplicationProvider.getApplicationContext();
        // The image permission is granted before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "hu.example.galeria";
        gallery.activityInfo.name = "hu.example.galeria.Valaszto";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        User peter = Device.backend().users.get(5689221L);

        MyProfilActivity profil = open(device, "peter@example.hu", "Peter123");
        ((TabLayout) profil.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView photos = profil.findViewById(R.id.recycler_myphotolist);
        // Tab 1 holds the user's two photos plus the add tile, hence three items.
        assertTrue("my two photos and the add tile", device.waitFor(() -> photos.getAdapter().getItemCount() == 3, 10_000));
        profil.findViewById(R.id.add_myphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addPhotoButton).performClick();
        // The picker does not start inside the device; its intent lands in device.outside, and the
        // first entry is the chooser that wraps the pick intent.
        assertTrue("the picker is asked", device.waitFor(() -> !device.outside.isEmpty(), 10_000));
        Intent chooser = device.outside.get(0);
        assertEquals("hu.example.galeria", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        File picked = new File(app.getCacheDir(), "kivalasztott.png");
        // A real 800×600 RGB PNG is written so that the crop and upload have actual pixels to
        // decode.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picked);
        // Delivers the pick result to the profile activity as if the chooser had returned it, with
        // a file URI to that image.
        shadowOf(profil).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertTrue("the cropped photo is uploaded", device.waitFor(() -> peter.photos.size() == 3, 10_000));
        // After the upload a new MyProfilActivity replaces the old one; the wait requires a top
        // activity of that class that is not the old instance, and after stays null otherwise.
        MyProfilActivity after = device.waitFor(() -> device.top() instanceof MyProfilActivity && device.top() != profil, 10_000) ? (MyProfilActivity) device.top() : null;
        assertNotNull(after);
        RecyclerView list = after.findViewById(R.id.recycler_myphotolist);
        // The new screen reopens on the photos page, pager item 1.
        assertEquals(1, ((ViewPager) after.findViewById(R.id.viewpager)).getCurrentItem());
        // Four items now, and position 3 must also have a bound view holder before it can be
        // clicked.
        assertTrue("it is in my photos", device.waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null, 10_000));

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        GalleryActivity edit = device.waitFor(GalleryActivity.class, 10_000);
        // The new photo is the third entry in the backend list (index 2), and its id picks the
        // gallery page.
        long id = peter.photos.get(2).id;
        assertTrue("the new photo's page", device.waitFor(() -> page(edit, id) != null, 10_000));
        View page = page(edit, id).getView();
        page.findViewById(R.id.button_set_profil).performClick();
        page.findViewById(R.id.galleryVisibility).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Chooses the entry at position 2 through performItemClick with a view taken from the
        // adapter, as a tap on that row would.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        // Both changes must reach the backend: the profile photo id and the visibility value 20 on
        // the photo.
        assertTrue("made default and hidden", device.waitFor(() -> peter.profilPhotoId == id && peter.photos.get(2).visibility == 20, 10_000));
        Fragment shown = page(edit, id);
        // Moving the pager to item 0 lets this photo's fragment lose its view, so page() returns
        // null; moving back to item 2 must then build a new fragment instance.
        edit.mPager.setCurrentItem(0, false);
        assertTrue("the page is let go", device.waitFor(() -> page(edit, id) == null, 10_000));
        edit.mPager.setCurrentItem(2, false);
        assertTrue("and made again", device.waitFor(() -> page(edit, id) != null && page(edit, id) != shown, 10_000));
        View again = page(edit, id).getView();
        // The rebuilt page reads its visibility label from saved data, since the old view is gone.
        assertEquals("Senki sem láthatja", ((TextView) again.findViewById(R.id.galleryVisibility)).getText().toString());

        again.findViewById(R.id.button_delete_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion brings the backend count back to two and again puts a new profile instance on
        // top; the toast uses a custom view, so its text is read from alert_text.
        assertTrue("deleted", device.waitFor(() -> peter.photos.size() == 2 && device.top() instanceof MyProfilActivity && device.top() != after, 10_000));
        assertEquals("Fotó törlése sikerült!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alert_text)).getText().toString());
    }

    @Test
    public void eachSettingsRowOpensItsScreenAndABlockedUserIsUnblocked() {
        Device device = new Device();
        // A different user, one whose block list holds an entry.
        MyProfilActivity profil = open(device, "gabor@example.hu", "Gabor1234");
        ((TabLayout) profil.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView rows = profil.findViewById(R.id.recycler_settingslist);

        // Row 0 opens the account settings, where the editor field tagged psEmail holds the
        // logged-in address.
        MyProfilSettingsActivity fiok = (MyProfilSettingsActivity) row(device, rows, 0, MyProfilSettingsActivity.class);
        assertTrue(device.waitFor(() -> fiok.findViewById(R.id.editor_page).findViewWithTag("psEmail") != null, 10_000));
        assertEquals("gabor@example.hu", ((TextView) fiok.findViewById(R.id.editor_page).findViewWithTag("psEmail")).getText().toString());
        back(device, fiok);
        // Rows 1 and 2 only need to open the right screen and return.
        back(device, row(device, rows, 1, MyProfilSubscriptionActivity.class));
        back(device, row(device, rows, 2, MyProfilNotifyActivity.class));
        MyProfilPhoneActivity phone = (MyProfilPhoneActivity) row(device, rows, 3, MyProfilPhoneActivity.class);
        // Row 3's phone editor counts as loaded once a field tagged telszam exists.
        assertTrue(device.waitFor(() -> phone.findViewById(R.id.editor_page).findViewWithTag("telszam") != null, 10_000));
        back(device, phone);

        BlockUserActivity blocked = (BlockUserActivity) row(device, rows, 4, BlockUserActivity.class);
        RecyclerView list = blocked.findViewById(R.id.blockuserList);
        assertTrue("Kata is on my block list", device.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && Screens.find(list.findViewHolderForAdapterPosition(0).itemView, "Kata") != null, 10_000));
        // Tapping the blocked entry asks for confirmation; after confirming, position 0 turns into
        // the empty-list notice and the backend has no blocks left.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the list is empty", device.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && Screens.find(list.findViewHolderForAdapterPosition(0).itemView, "Tiltólista üres!") != null, 10_000));
        assertTrue(Device.backend().blocks.isEmpty());
        back(device, blocked);

        // Row 5 opens a dialog rather than an activity, and the dialog is dismissed before the
        // next row is clicked.
        row(device, rows, 5, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ChatActivity chat = (ChatActivity) row(device, rows, 6, ChatActivity.class);
        // Row 6 opens a chat with the fixed member id 11210, passed as otherUserId.
        assertEquals(11210L, chat.getIntent().getLongExtra("otherUserId", 0));
        back(device, chat);
        // Rows 7 and 8 open the link activity with the privacy and terms URLs in turn, each
        // checked as the last URL its WebView loaded.
        for (int i = 7; i <= 8; i++) {
            LinkAssistActivity page = (LinkAssistActivity) row(device, rows, i, LinkAssistActivity.class);
            String url = i == 7 ? LinkAssistActivity.ADATVEDELEM_URL : LinkAssistActivity.ASZF_URL;
            assertTrue(url, device.waitFor(() -> url.equals(shadowOf((WebView) page.findViewById(R.id.link_webview)).getLastLoadedUrl()), 10_000));
            back(device, page);
        }
    }

    /** Clicks settings row i; returns the screen it opens (none expected for a null class). */
    public static Activity row(Device device, RecyclerView rows, int i, Class<? extends Activity> screen) {
        // RecyclerView binds only rows near the visible area, so without scrolling
        // findViewHolderForAdapterPosition returns null for positions off screen.
        rows.scrollToPosition(i);
        assertTrue("row " + i, device.waitFor(() -> rows.findViewHolderForAdapterPosition(i) != null, 10_000));
        rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        // When no screen is expected, one device step lets the click's effect, such as a dialog,
        // happen before null is returned.
        if (screen == null) {
            device.step();
            return null;
        }
        Activity a = device.waitFor(screen, 10_000);
        assertNotNull("row " + i + " opens " + screen.getSimpleName(), a);
        return a;
    }

    private static void back(Device device, Activity screen) {
        // Each back must return to MyProfilActivity, so the next row click reaches the same rows
        // list.
        screen.onBackPressed();
        assertTrue(device.waitFor(() -> device.top() instanceof MyProfilActivity, 10_000));
    }

    /** The first view under root (root included) that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        // Pre-order and depth first: the root is tested before its children, and children in index
        // order, so the match nearest the top and earliest in layout wins; unlike Messaging.views,
        // shown state is not checked.
        if (test.test(root)) {
            return root;
        }
        // For a root that is not a ViewGroup the instanceof check ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment page(GalleryActivity gallery, long imageId) {
        // Only fragments that still have a view count, so a page whose view the pager has
        // destroyed reads as null; the match uses the image id of the Photo in the fragment's
        // arguments.
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoFragment && f.getView() != null && ((Photo) f.getArguments().getSerializable(PhotoFragment.PHOTO_VAR)).getImageId() == imageId) {
                return f;
            }
        }
        return null;
    }
}
