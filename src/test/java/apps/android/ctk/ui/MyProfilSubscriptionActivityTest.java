/*
 * Tests the subscription screen reached through Route.reach under the "elofizetes_admin" key, for
 * a subscriber and for a user without a subscription. For the subscriber, it reads the labels the
 * server fills in and flips each autopay switch with Route.confirm. It then polls the live backend
 * User flags until the server has applied each change. Finally it checks that the credit and boost
 * buttons start their purchase screens. For the user without a subscription, it checks that the
 * renew controls are hidden and that the buy button opens the offer screen.
 */
package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Backend;
import apps.android.ctk.stubs.Model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfilSubscriptionActivityTest {

    @Test
    public void theSubscriptionAndItsAutopaySwitchesFollowTheServer() {
        Device device = new Device();
        MyProfilSubscriptionActivity sub = Route.reach(device, "anna@example.hu", "Anna1234", "elofizetes_admin", MyProfilSubscriptionActivity.class);
        TextView status = sub.findViewById(R.id.sub_status);
        // The status is filled in after the server answers. The wait's result is not asserted, so
        // an empty text fails on the equality below.
        device.waitFor(() -> status.getText().length() > 0, 10_000);
        assertEquals("3 hónapos csomag", status.getText().toString());
        assertEquals("120 kredit", ((TextView) sub.findViewById(R.id.boost_value)).getText().toString());
        // A subscriber is not offered the subscription button.
        assertEquals(View.GONE, sub.findViewById(R.id.cronosPlusButton).getVisibility());
        // This is the backend's live object. The lambdas below re-read its flags on each poll, so
        // they see changes the server makes later.
        User anna = Device.backend().user("anna@example.hu");

        // Autopay starts on, so confirming the renew switch turns it off on the server.
        Route.confirm(sub.findViewById(R.id.sub_renew));
        assertTrue(device.waitFor(() -> !anna.autoPay, 10_000));
        // After the refresh, the button offers to switch autopay back on ("Bekapcsolom") and the
        // value reads "Kikapcsolva".
        device.waitFor(() -> ((TextView) sub.findViewById(R.id.sub_renew)).getText().toString().equals("Bekapcsolom"), 10_000);
        assertEquals("Kikapcsolva", ((TextView) sub.findViewById(R.id.sub_renew_value)).getText().toString());

        // Credit autopay starts off, and confirming it turns it on.
        Route.confirm(sub.findViewById(R.id.kredit_renew));
        assertTrue(device.waitFor(() -> anna.kreditAutoPay, 10_000));

        RecyclerView boosts = sub.findViewById(R.id.boostList);
        device.waitFor(() -> boosts.getChildCount() > 0, 10_000);
        // The first boost row is the Kiemelés service, whose switch is flipped next.
        assertEquals("Kiemelés", ((TextView) boosts.getChildAt(0).findViewById(R.id.boostName)).getText().toString());
        Route.confirm(boosts.getChildAt(0).findViewById(R.id.boostAutoPayButton));
        // getOrDefault treats a boost with no entry as not on autopay.
        assertTrue(device.waitFor(() -> anna.boostAutoPay.getOrDefault(Backend.KIEMELES, false), 10_000));

        Route.next();
        sub.findViewById(R.id.buyKreditButton).performClick();
        assertEquals(KreditvasarlasActivity.class.getName(), Route.next().getComponent().getClassName());
        sub.findViewById(R.id.boostButton).performClick();
        assertEquals(FelporgetActivity.class.getName(), Route.next().getComponent().getClassName());
        // Opening the purchase screens leaves the autopay that was switched off earlier unchanged.
        assertFalse(anna.autoPay);
    }

    @Test
    public void withoutASubscriptionTheScreenOffersOneAndNoAutopay() {
        Device device = new Device();
        MyProfilSubscriptionActivity sub = Route.reach(device, "peter@example.hu", "Peter123", "elofizetes_admin", MyProfilSubscriptionActivity.class);
        View buy = sub.findViewById(R.id.cronosPlusButton);
        // The buy button gets its click listener only once the screen has loaded the data, so the
        // test waits on the listener.
        assertTrue(device.waitFor(() -> buy.hasOnClickListeners(), 10_000));
        // Without a subscription, there is nothing to renew and no expiry row.
        assertEquals(View.GONE, sub.findViewById(R.id.sub_renew).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.sub_exp_row).getVisibility());
        assertEquals("Kikapcsolva", ((TextView) sub.findViewById(R.id.sub_renew_value)).getText().toString());
        // With no services, the boost list shows a single placeholder row carrying this text.
        assertEquals("Nincs használatban kredit szolgáltatás!", ((TextView) ((RecyclerView) sub.findViewById(R.id.boostList)).getChildAt(0).findViewById(R.id.boostName)).getText().toString());
        buy.performClick();
        // waitFor yields the activity, or null if it did not appear within the timeout.
        assertTrue(device.waitFor(ElofizetesActivity.class, 10_000) != null);
    }
}
