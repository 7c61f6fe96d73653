/*
 * Tests the VIP strip of the search screen. An avatar, tagged "vip" plus its uid, opens the
 * profile pager for that member in "vip" mode. The add button orders the service: with enough
 * credits it goes through a price dialog and a success dialog, and with too few it opens credit
 * purchase instead. Both tests then read the backend's user records to check the balance and the
 * boosts.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.dialog;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Backend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIP strip of the search screen (SearchActivity.showVipSzektor). */
@RunWith(RobolectricTestRunner.class)
public class VipSzektorTest {

    @Test
    public void anAvatarOpensTheProfilesAndOrderingWithEnoughCreditsLowersThem() {
        Device device = new Device();
        SearchActivity search = search(device, "peter@example.hu", "Peter123");
        View zsofi = search.vip_szektor.findViewWithTag("vip103");
        // The avatar stays hidden until its photo has loaded.
        assertTrue(device.waitFor(() -> zsofi.getVisibility() == View.VISIBLE, 10_000));   // once its photo arrived
        zsofi.performClick();
        ProfilListActivity profiles = device.waitFor(ProfilListActivity.class, 10_000);
        assertNotNull(profiles);
        assertEquals("vip", profiles.getIntent().getStringExtra("pageType"));
        assertEquals(103L, profiles.getIntent().getLongExtra("profilId", 0));
        profiles.finish();
        assertEquals(search, device.waitFor(SearchActivity.class, 10_000));

        search.vip_szektor.findViewById(R.id.vip_add_button).performClick();
        assertTrue(device.waitFor(() -> dialog() != null && dialog().isShowing(), 10_000));
        // The price offered is 30 credits for 7 days.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("30 kredit / 7 nap"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Re-reads the latest dialog on each poll, since the success message may come in a new
        // dialog.
        assertTrue(device.waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("VIP szektor szolgáltatást sikeresen megrendelted!"), 10_000));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Aktuális egyenleged: 10 kredit"));
        // 10 credits left after paying 30 means the balance was 40.
        assertEquals(10, Device.backend().users.get(5689221L).kredit);
        assertTrue(Device.backend().users.get(5689221L).boosts.containsKey(Backend.VIP));
        // Once VIP is ordered, the offer to add it is hidden.
        assertEquals(View.GONE, search.vip_szektor.findViewById(R.id.vip_add_layout).getVisibility());
    }

    @Test
    public void withTooFewCreditsTheVipOrderGoesToCreditPurchase() {
        Device device = new Device();
        SearchActivity search = search(device, "gabor@example.hu", "Gabor1234");   // 25 credits, VIP costs 30
        assertTrue(device.waitFor(() -> search.vip_szektor.findViewById(R.id.vip_add_button).getVisibility() == View.VISIBLE, 10_000));
        search.vip_szektor.findViewById(R.id.vip_add_button).performClick();
        KreditvasarlasActivity kredit = device.waitFor(KreditvasarlasActivity.class, 10_000);
        assertNotNull(kredit);
        // The purchase screen is told which service was being ordered.
        assertEquals(Backend.VIP, kredit.getIntent().getStringExtra("orderFuncName"));
        // Nothing is charged and no boost is added when the credits fall short.
        assertEquals(25, Device.backend().users.get(104L).kredit);
        assertEquals(List.of(), List.copyOf(Device.backend().users.get(104L).boosts.keySet()));
    }
}
