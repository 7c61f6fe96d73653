/*
 * Tests buying credits by card. When the backend leaves the payment unpaid, the transaction is
 * stored unpaid and the balance stays the same. When it is paid, the pack's credits are added and
 * the result button returns to the same credit purchase screen. The backend's paid flag, switched
 * between the two attempts, decides which outcome happens.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KreditvasarlasActivityTest {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCreditPackPaidByCardCountsOnlyOncePaid() {
        Device device = new Device();
        KreditvasarlasActivity kredit = Route.reach(device, "peter@example.hu", "Peter123", "kredit_vasarlas", KreditvasarlasActivity.class);
        // The pack buttons appear after the packs load, so the test waits on kred2_button.
        assertTrue(device.waitFor(() -> kredit.findViewById(R.id.kred2_button) != null, 10_000));
        assertEquals("Aktuális egyenleged: 40 kredit.", text(kredit, R.id.akt_egyenleg));
        assertEquals("50\nkredit", text(kredit, R.id.kred1_value));
        assertEquals("Legjobb ár", text(kredit, R.id.kred2_label));
        assertEquals("Ár: 3 500 Ft", text(kredit, R.id.kred2_price));

        kredit.findViewById(R.id.kred2_button).performClick();
        PaymentActivity pay = device.waitFor(PaymentActivity.class, 10_000);
        Route.payByCard(pay);
        assertTrue(device.waitFor(pay::isFinishing, 10_000));
        assertEquals("Sikertelen vásárlás. Kérjük próbáld meg később!", Screens.toast());
        assertFalse(Device.backend().transactions.get(0).paid);
        // The balance is still 40 after the failed attempt.
        assertEquals(40, Device.backend().user("peter@example.hu").kredit);

        // The second attempt starts from the same screen, now with payments marked paid.
        Device.backend().paid = true;
        device.waitFor(KreditvasarlasActivity.class, 10_000).findViewById(R.id.kred2_button).performClick();
        PaymentActivity paid = device.waitFor(PaymentActivity.class, 10_000);
        Route.payByCard(paid);
        assertTrue(device.waitFor(() -> text(paid, R.id.payment_result_title).equals("Sikeres kredit vásárlás!"), 10_000));
        // 140 − 40 = 100, so the second pack adds 100 credits.
        assertEquals("Aktuális kredit egyenleged:140", text(paid, R.id.payment_result1));
        assertEquals(140, Device.backend().user("peter@example.hu").kredit);
        paid.findViewById(R.id.payment_result_button).performClick();
        // The result button closes the payment, leaving the original credit screen on top.
        assertTrue(device.waitFor(() -> device.top() == kredit, 10_000));
    }
}
