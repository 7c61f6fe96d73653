/*
 * Tests promo cards in the search results. JSON cards are added to the stub backend's promo list
 * before the search. button scrolls the result list to a card by its adapter item id and returns
 * the card's button, found by its text. Three behaviours are covered: ordering a service from a
 * card, ordering from a row's boost icon, and cards that open the subscription or credit purchase
 * screens.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.dialog;
import static apps.android.ctk.ui.Screens.find;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.tab;
import static apps.android.ctk.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Backend;

import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Promo cards among the search results (SearchResultFragment.bindPromo, PromoUtils). */
@RunWith(RobolectricTestRunner.class)
public class PromoCardTest {

    /**
     * Péter's key in the backend user map.
     */
    static final long PETER = 5689221L;

    /** The button of a promo card in the result list, scrolled to and loaded. */
    static View button(Device device, SearchActivity search, long promoId, String text) {
        RecyclerView list = tab(search, "result").mRecyclerView;
        // Linear scan of the adapter's item ids. The card must be in the list, since the loop has
        // no other exit.
        int row = 0;
        while (list.getAdapter().getItemId(row) != promoId) row++;
        // at is an effectively final copy that the lambdas below can capture.
        int at = row;
        // An off-screen row has no view holder, so the list is scrolled to the card before its
        // button is sought.
        list.scrollToPosition(at);
        // The button text doubles as the assertion message, naming the card that failed to appear.
        assertTrue(text, device.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null
                && find(list.findViewHolderForAdapterPosition(at).itemView, text) != null, 10_000));
        return find(list.findViewHolderForAdapterPosition(at).itemView, text);
    }

    @Test
    public void theCardsOrderButtonOrdersItsServiceAndLowersTheCredits() {
        Device device = new Device();
        // One card with a single button row whose action is promo_vip and whose promoOrder names
        // the VIP function.
        Device.backend().promos.add(JsonParser.parseString("{\"promoId\": 9004, \"promoType\": \"promo_card\", \"promoColor\": \"#9C27B0\", \"promoOrder\": \"C_Func.vip_szektor\", "
                + "\"unless\": \"\", \"promoRowList\": [{\"rowType\": \"button\", \"rowTxt\": \"VIP-be kérem\", \"rowAction\": \"promo_vip\"}]}"));
        SearchActivity search = search(device, "peter@example.hu", "Peter123");
        View vipAdd = search.findViewById(R.id.vip_add_layout);
        // The VIP add area is shown before the order and hidden once the service is active.
        assertEquals(View.VISIBLE, vipAdd.getVisibility());
        button(device, search, 9004, "VIP-be kérem").performClick();
        assertTrue(device.waitFor(() -> dialog() != null && dialog().isShowing(), 10_000));
        View dialog = dialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("VIP szektor szolgáltatást sikeresen megrendelted!"));
        // The success dialog reports the balance after paying, which matches the backend's 10
        // credits below.
        assertTrue(texts(dialog).contains("Aktuális egyenleged: 10 kredit"));
        assertEquals(View.GONE, vipAdd.getVisibility());
        assertEquals(10, Device.backend().users.get(PETER).kredit);
        assertTrue(Device.backend().users.get(PETER).boosts.containsKey(Backend.VIP));
    }

    @Test
    public void aRowsBoostIconOrdersItsServiceAndShowsTheConfirmation() {
        Device device = new Device();
        SearchActivity search = search(device, "peter@example.hu", "Peter123");
        RecyclerView list = tab(search, "result").mRecyclerView;
        // The first row is Zsófi's, and its boost icon is found by tag once the row is bound.
        assertTrue("Zsófi's row is brought forward", device.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewWithTag("elejereIcon") != null, 10_000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewWithTag("elejereIcon").performClick();
        assertTrue(device.waitFor(() -> dialog() != null && dialog().isShowing(), 10_000));
        // The first dialog asks for confirmation. The order is placed only after the positive
        // button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(device.waitFor(() -> Device.backend().users.get(PETER).boosts.containsKey(Backend.ELEJERE), 10_000));
        // dialog() is re-read in each poll and now returns the newer confirmation dialog.
        assertTrue("the order is confirmed", device.waitFor(() -> dialog().isShowing()
                && texts(dialog().getWindow().getDecorView()).contains("Kerülj előre szolgáltatást sikeresen megrendelted!"), 10_000));
        // The order's cost leaves 25 credits on the account.
        assertEquals(25, Device.backend().users.get(PETER).kredit);
    }

    @Test
    public void subscriptionAndCreditCardsOpenTheirScreensAndAnOrderWithoutCreditsTheCreditPurchase() {
        Device device = new Device();
        Device.backend().promos.add(JsonParser.parseString("{\"promoId\": 9002, \"promoType\": \"promo_card\", \"promoColor\": \"#E91E63\", \"promoOrder\": \"\", "
                + "\"unless\": \"\", \"promoRowList\": [{\"rowType\": \"button\", \"rowTxt\": \"Előfizetek\", \"rowAction\": \"promo_elofizetes\"}]}"));
        Device.backend().promos.add(JsonParser.parseString("{\"promoId\": 9003, \"promoType\": \"promo_card\", \"promoColor\": \"#4CAF50\", \"promoOrder\": \"\", "
                + "\"unless\": \"\", \"promoRowList\": [{\"rowType\": \"button\", \"rowTxt\": \"Kreditet veszek\", \"rowAction\": \"promo_kredit\"}]}"));
        // With only 5 credits, the third card's order cannot be paid.
        Device.backend().users.get(PETER).kredit = 5;
        SearchActivity search = search(device, "peter@example.hu", "Peter123");
        // 9001 is not added here, so it comes from the backend's own promos.
        long[] ids = {9003, 9002, 9001};                                       // as they follow in the list
        String[] buttons = {"Kreditet veszek", "Előfizetek", "Kiemelést kérek"};
        // Expected screen for each card, in the same order as ids and buttons.
        List<Class<? extends Activity>> screens = List.of(KreditvasarlasActivity.class, ElofizetesActivity.class, KreditvasarlasActivity.class);
        for (int i = 0; i < 3; i++) {
            button(device, search, ids[i], buttons[i]).performClick();
            Activity opened = device.waitFor(screens.get(i), 10_000);
            assertNotNull(buttons[i], opened);
            // The credit purchase screen is given the function the failed order was for.
            if (i == 2) assertEquals(Backend.KIEMELES, opened.getIntent().getStringExtra("orderFuncName"));   // too few credits
            opened.finish();
            // Each screen is finished so that the next card is tapped on the same search activity.
            assertEquals(search, device.waitFor(SearchActivity.class, 10_000));
        }
        // None of the three cards spent credits.
        assertEquals(5, Device.backend().users.get(PETER).kredit);
    }
}
