/*
 * Tests the list of credit services. Ordering a service the balance covers deducts its credits and
 * marks the row active. Ordering one the balance cannot cover opens credit purchase with that
 * service named, and an account without a photo is sent to add one. row waits for the adapter to
 * hold the position, scrolls there and waits for a bound view holder, so it can be called again
 * after the list refreshes.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Backend;
import apps.android.ctk.stubs.Model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FelporgetActivityTest {

    /** The row of the boost list at this position, once the list has it. */
    static View row(Device device, FelporgetActivity felporget, int position) {
        RecyclerView list = felporget.findViewById(R.id.boostList);
        // The item count is waited for first, because scrolling to a position the adapter lacks
        // would leave no holder to wait for.
        device.waitFor(() -> list.getAdapter().getItemCount() > position, 10_000);
        list.scrollToPosition(position);
        device.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void orderingTakesTheCreditsAndTooFewLeadToTheCreditPurchase() {
        Device device = new Device();
        FelporgetActivity felporget = Route.reach(device, "peter@example.hu", "Peter123", "kredit_szolgaltatasok", FelporgetActivity.class);
        View kiemeles = row(device, felporget, 2);
        // The balance starts at 40 credits, and row 2 costs 20 credits for 7 days.
        assertEquals("Aktuális egyenleged: 40 kredit", text(felporget.getWindow().getDecorView(), R.id.akt_egyenleg));
        assertEquals("Kiemelés", text(kiemeles, R.id.boostTitle));
        assertEquals("20 kredit / 7 nap", text(kiemeles, R.id.boostKredit));

        kiemeles.findViewById(R.id.boostOrderButton).performClick();
        User peter = Device.backend().user("peter@example.hu");
        assertTrue(device.waitFor(() -> peter.boosts.containsKey(Backend.KIEMELES), 10_000));
        // 40 − 20 = 20 credits are left after the order.
        assertEquals(20, peter.kredit);
        assertTrue(device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        // The row is fetched again because the list rebinds after the order. Once the service is
        // active, its order button is gone.
        assertTrue(device.waitFor(() -> text(row(device, felporget, 2), R.id.boostSzlogen).startsWith("Ez a szolgáltatás aktív"), 10_000));
        assertEquals(View.GONE, row(device, felporget, 2).findViewById(R.id.boostOrderButton).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 3 costs 30 credits, more than the 20 left. Instead of ordering, the click opens
        // credit purchase with FUNCNAME set to VIP.
        row(device, felporget, 3).findViewById(R.id.boostOrderButton).performClick();
        KreditvasarlasActivity kredit = device.waitFor(KreditvasarlasActivity.class, 10_000);
        assertEquals(Backend.VIP, kredit.getIntent().getStringExtra(KreditvasarlasActivity.FUNCNAME));
        TextView boostInfo = kredit.findViewById(R.id.boostInfo);
        assertTrue(device.waitFor(() -> boostInfo.getVisibility() == View.VISIBLE, 10_000));
        assertEquals("VIP szektor\n\nÁr: 30 kredit / 7 nap", boostInfo.getText().toString());
        // Nothing is deducted for the order the balance could not cover.
        assertEquals(20, peter.kredit);
    }

    @Test
    public void withoutAPhotoTheOrderAsksForOne() {
        Device device = new Device();
        // This account has no photo.
        FelporgetActivity felporget = Route.reach(device, "kata@example.hu", "Kata1234", "kredit_szolgaltatasok", FelporgetActivity.class);
        row(device, felporget, 0).findViewById(R.id.boostOrderButton).performClick();
        assertTrue(device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyProfilActivity profil = device.waitFor(MyProfilActivity.class, 10_000);
        assertEquals(1, profil.getIntent().getIntExtra(MyProfilActivity.PROFIL_TAB, 0));
        assertTrue(profil.getIntent().getBooleanExtra("ctk-addPhoto", false));
        assertTrue(Device.backend().user("kata@example.hu").boosts.isEmpty());
    }
}
