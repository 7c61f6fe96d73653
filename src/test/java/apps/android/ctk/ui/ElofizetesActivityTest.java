/*
 * Tests the subscription offer screen and the payment screen it opens. Tests reach
 * ElofizetesActivity through Route.reach or by launching it, find a payment tab's fragment view
 * with page, press the order button and follow PaymentActivity. There a card payment ends
 * according to the backend's paid flag, or bank transfer and SMS details are read from the payment
 * container through shown. Backend state (paid, blackFriday) is set before the screens open and
 * checked afterwards (transactions, the user's subEnd), and each test starts from a new Device.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.PaymentSeekBarFragment;
import apps.android.ctk.stubs.Model.Tx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElofizetesActivityTest {

    /** The page of the payment tab (its card container has the tab's id), once the packages are in. */
    static View page(Device device, ElofizetesActivity elo, int cardId) {
        // A one-element array lets the lambda store the view it finds. If the wait runs out it
        // stays null, so callers get null here rather than an exception.
        View[] found = {null};
        device.waitFor(() -> {
            // Every PaymentSeekBarFragment is checked, and the last one whose view holds the given
            // card container is kept. The container id tells the tabs apart.
            for (Fragment f : elo.getSupportFragmentManager().getFragments()) {
                if (f instanceof PaymentSeekBarFragment && f.getView() != null && f.getView().findViewById(cardId) != null) {
                    found[0] = f.getView();
                }
            }
            // Finding the fragment is not enough: the card container gets children only once the
            // packages have loaded.
            return found[0] != null && ((ViewGroup) found[0].findViewById(cardId)).getChildCount() > 0;
        }, 10_000);
        return found[0];
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Everything the payment screen shows in its own container. */
    static String shown(PaymentActivity pay) {
        StringBuilder b = new StringBuilder();
        ViewGroup mobil = pay.findViewById(R.id.payment_mobil);
        // Only direct children are read, one per line, so a check for a value followed by a
        // newline matches a whole line ending there. Button is a TextView too, so button labels
        // are included.
        for (int i = 0; i < mobil.getChildCount(); i++) {
            if (mobil.getChildAt(i) instanceof TextView) {
                b.append(((TextView) mobil.getChildAt(i)).getText()).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    public void anUnpaidCardPaymentReachesTheFailureBranch() {
        Device device = new Device();
        ElofizetesActivity elo = Route.reach(device, "peter@example.hu", "Peter123", "elofizetes_vasarlas", ElofizetesActivity.class);
        View otp = page(device, elo, PaymentSeekBarFragment.cardLayout);
        assertEquals("Vásárolj előfizetést most,\nés küldj levelet bárkinek!", text(otp, R.id.paymentCtaInfo));
        // The card tab's package list has three entries in this backend.
        assertEquals(3, ((RecyclerView) otp.findViewById(R.id.paymentPackages)).getAdapter().getItemCount());
        assertEquals("11.970 Ft", text(otp, R.id.packPrice));

        // With backend.paid left false, the payment screen closes and shows the failure toast. The
        // transaction is stored unpaid for packet 2 and no subscription end is set. The screen
        // returned to is the same offer instance.
        otp.findViewById(R.id.orderButtonFolytat).performClick();
        PaymentActivity pay = device.waitFor(PaymentActivity.class, 10_000);
        Route.payByCard(pay);
        assertTrue(device.waitFor(pay::isFinishing, 10_000));
        assertEquals("Sikertelen vásárlás. Kérjük próbáld meg később!", Screens.toast());
        Tx tx = Device.backend().transactions.get(0);
        assertEquals(2, tx.packet);
        assertFalse(tx.paid);
        assertNull(Device.backend().user("peter@example.hu").subEnd);
        assertTrue(device.waitFor(ElofizetesActivity.class, 10_000) == elo);
    }

    @Test
    public void aPaidCardPaymentActivatesTheSubscription() {
        Device device = new Device();
        // Setting paid before the payment makes the card payment succeed.
        Device.backend().paid = true;
        ElofizetesActivity elo = Route.reach(device, "peter@example.hu", "Peter123", "elofizetes_vasarlas", ElofizetesActivity.class);
        page(device, elo, PaymentSeekBarFragment.cardLayout).findViewById(R.id.orderButtonFolytat).performClick();
        PaymentActivity pay = device.waitFor(PaymentActivity.class, 10_000);
        Route.payByCard(pay);
        TextView title = pay.findViewById(R.id.payment_result_title);
        // The result title is filled after the payment returns, so empty text means the result has
        // not arrived yet.
        assertTrue(device.waitFor(() -> title.getText().length() > 0, 10_000));
        assertEquals("Sikeres előfizetés vásárlás!", title.getText().toString());
        assertEquals("3 hónapos csomagodat aktíváltuk!", ((TextView) pay.findViewById(R.id.payment_result1)).getText().toString());
        assertNotNull(Device.backend().user("peter@example.hu").subEnd);
        // The result button leads on to the search screen.
        pay.findViewById(R.id.payment_result_button).performClick();
        assertNotNull(device.waitFor(SearchActivity.class, 10_000));
    }

    @Test
    public void onBlackFridayTheAlertPanelOpensTheOfferWithItsPrices() {
        Device device = new Device();
        // With both flags set, launching MainActivity brings up the offer screen by itself.
        Device.backend().blackFriday.addProperty("blackFriday", true);
        Device.backend().blackFriday.addProperty("firstLoginTodayBlack", true);
        device.login("peter@example.hu", "Peter123");
        device.launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        ElofizetesActivity elo = device.waitFor(ElofizetesActivity.class, 10_000);
        assertNotNull(elo);
        RecyclerView packages = page(device, elo, PaymentSeekBarFragment.cardLayout).findViewById(R.id.paymentPackages);
        // The first row gets a view holder only after layout, hence the wait.
        assertTrue(device.waitFor(() -> packages.findViewHolderForAdapterPosition(0) != null, 10_000));
        View row = packages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3.493 Ft", text(row, R.id.subPackDiscountNew));                  // 4 990 Ft a month less 30 %
        assertEquals("4.990/hó", text(row, R.id.subPackDiscountOld));
    }

    @Test
    public void theSecondTabShowsBankTransferAndSmsDetails() {
        Device device = new Device();
        ElofizetesActivity elo = Route.reach(device, "peter@example.hu", "Peter123", "elofizetes_vasarlas", ElofizetesActivity.class);
        // Tab 1 exists only once the tab layout is built, and SetTabIndex needs it.
        assertTrue(device.waitFor(() -> elo.mTabLayout.getTabAt(1) != null, 10_000));
        elo.SetTabIndex(1);
        View bank = page(device, elo, PaymentSeekBarFragment.cardLayoutBank);
        bank.findViewById(R.id.orderButtonFolytat).performClick();
        PaymentActivity pay = device.waitFor(PaymentActivity.class, 10_000);
        // The test waits for the account number, which comes with the payment details, before
        // checking the amount and reference lines.
        assertTrue(device.waitFor(() -> shown(pay).contains("11700000-12345678-00000000"), 10_000));
        assertTrue(shown(pay), shown(pay).contains("11 970 Ft\n") && shown(pay).contains("CTK-5689221-5\n"));
        // Going back returns to the offer, where the bank tab is still selected.
        pay.onBackPressed();

        RecyclerView rows = bank.findViewById(R.id.paymentPackages);
        // Row 3 gets a view holder only once it is scrolled into view. The wait also confirms that
        // the offer is on top again after going back.
        rows.scrollToPosition(3);
        assertTrue(device.waitFor(() -> device.top() == elo && rows.findViewHolderForAdapterPosition(3) != null, 10_000));
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.subPackLayout).performClick();
        ViewGroup card = bank.findViewById(PaymentSeekBarFragment.cardLayoutBank);
        // Choosing the row rebuilds the card with a single child showing the chosen package's
        // price.
        assertTrue(device.waitFor(() -> card.getChildCount() == 1 && text(card, R.id.packPrice).equals("5.080 Ft"), 10_000));
        bank.findViewById(R.id.orderButtonFolytat).performClick();
        PaymentActivity sms = device.waitFor(PaymentActivity.class, 10_000);
        // The SMS variant shows the message text, a label line and the number on consecutive
        // lines.
        assertTrue(device.waitFor(() -> shown(sms).contains("CTK 5689221 7\nErre a számra\n0690636363"), 10_000));
        ViewGroup mobil = sms.findViewById(R.id.payment_mobil);
        // Every Button in the container is pressed. The intent started next must be an smsto
        // intent whose sms_body is the shown message text.
        for (int i = 0; i < mobil.getChildCount(); i++) {
            if (mobil.getChildAt(i) instanceof android.widget.Button) {
                mobil.getChildAt(i).performClick();
            }
        }
        Intent send = Route.next();
        assertEquals("smsto:0690636363", send.getDataString());
        assertEquals("CTK 5689221 7", send.getStringExtra("sms_body"));
    }

    @Test
    public void aSubscriberCannotOrderAgain() {
        Device device = new Device();
        // For a subscriber account, the card shows the current package and its validity instead of
        // an offer.
        ElofizetesActivity elo = Route.reach(device, "anna@example.hu", "Anna1234", "elofizetes_vasarlas", ElofizetesActivity.class);
        View otp = page(device, elo, PaymentSeekBarFragment.cardLayout);
        assertEquals("3 hónapos csomag. \nElőfizetésed érvényes: 2030-01-01 00:00", text(otp, R.id.paymentCtaInfo));
        // Route.next is read once before the click. The null read after the click checks that the
        // click started nothing and only showed a toast.
        Route.next();
        otp.findViewById(R.id.orderButtonFolytat).performClick();
        assertEquals("Előfizetésed aktív!", Screens.toast());
        assertNull(Route.next());
    }

    @Test
    public void eachCallToActionShowsItsOffer() {
        Device device = new Device();
        device.login("peter@example.hu", "Peter123");
        String[][] ctas = {{"chat", "Előfizetéssel Anna üzenetére is válaszolhatsz!"}, {"chatvalasz", "Anna üzenetének megválaszolásához válts előfizetést!"},
                {"tetsziktilt", "Nézd meg, kinek tetszel! Válts előfizetést!"}, {"fototilt", "Előfizetéssel minden fotót megnézhetsz!"}};
        // Each call-to-action name is launched with the same user name and must show its own
        // sentence. Finishing each screen keeps the next launch on top.
        for (String[] cta : ctas) {
            Intent i = new Intent(ApplicationProvider.getApplicationContext(), ElofizetesActivity.class)
                    .putExtra(ElofizetesActivity.SUBACTION, cta[0]).putExtra(ElofizetesActivity.CTA_USER_NAME, "Anna");
            ElofizetesActivity elo = (ElofizetesActivity) device.launch(i);
            assertEquals(cta[1], text(page(device, elo, PaymentSeekBarFragment.cardLayout), R.id.paymentCtaInfo));
            elo.finish();
        }
        // Black Friday: the alert panel opens the offer itself
        com.google.gson.JsonObject bf = Device.backend().blackFriday;
        bf.addProperty("blackFriday", true);
        bf.addProperty("firstLoginTodayBlack", true);
        bf.addProperty("blackPaymentLabel", "Black Friday ajánlat");
        // The bold tags are rendered, so the text read back does not contain them.
        bf.addProperty("blackPaymentText", "Most <b>féláron</b>!");
        bf.addProperty("ervenyesseg", 3000);
        device.launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        // The offer opened from MainActivity is told apart from the earlier ones by its BLACK_OBJ
        // extra.
        assertTrue(device.waitFor(() -> device.top() instanceof ElofizetesActivity && device.top().getIntent().hasExtra(ElofizetesActivity.BLACK_OBJ), 10_000));
        ElofizetesActivity black = (ElofizetesActivity) device.top();
        View otp = page(device, black, PaymentSeekBarFragment.cardLayout);
        assertEquals("Most féláron!", text(otp, R.id.blackRow1));
        // This offer hides the payment_orig_widggets group.
        assertEquals(View.GONE, otp.findViewById(R.id.payment_orig_widggets).getVisibility());
        // This row's text is waited for rather than read at once.
        assertTrue(device.waitFor(() -> text(otp, R.id.blackRow3).contains("az oldal elhagyásával lejár"), 10_000));
    }
}
