/*
 * Checks the alert panel shown after login: its toolbar title, its alert texts, its buttons, and
 * that each button action code starts the screen mapped to it. panel() relies on Screens.start
 * ending on AlertPanelActivity for this account. Each action is fired through the listener that
 * setActionClickButton returns, and the intent it started is read back from the application
 * shadow.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.app;
import static apps.android.ctk.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import apps.android.ctk.Device;
import apps.android.ctk.data.AlertButton;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertPanelActivityTest {

    static AlertPanelActivity panel(Device device) {
        // The cast fails if the login leads to any other screen first.
        return (AlertPanelActivity) Screens.start(device, "peter@example.hu", "Peter123");
    }

    @Test
    public void theAlertOfTheLoginShowsWithItsButtonsAndTovabbGoesToSearch() {
        Device device = new Device();
        AlertPanelActivity panel = panel(device);
        assertEquals("Üdv újra, Péter!", panel.mActionBarToolbar.getTitle().toString());
        List<String> page = texts(panel.editorPage);
        assertTrue(page.toString(), page.contains("Új üzeneted érkezett!") && page.contains("Anna válaszolt a leveledre. Nézd meg most!"));
        // The button labels must appear in this order.
        assertEquals(List.of("Üzeneteim", "Tovább a keresőhöz"), texts(panel.button_layout));

        ((ViewGroup) panel.button_layout.getChildAt(0)).getChildAt(1).performClick();
        assertNotNull(device.waitFor(SearchActivity.class, 10_000));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void eachButtonActionStartsTheScreenItsCodeNames() {
        Device device = new Device();
        AlertPanelActivity panel = panel(device);
        // Map.of gives no iteration order; each action is checked on its own, and
        // getNextStartedActivity consumes the intent of each click.
        Map<String, Class<?>> routes = Map.of("elofizetes_vasarlas", ElofizetesActivity.class, "kredit_vasarlas", KreditvasarlasActivity.class,
                "kredit_szolgaltatasok", FelporgetActivity.class, "elofizetes_admin", MyProfilSubscriptionActivity.class,
                "sajat_fotoim", MyProfilActivity.class, "sajat_adatim", MyProfilActivity.class, "uzenetek", MsgListActivity.class,
                "nem_valaszolt", MsgListActivity.class, "ctk_deeplink", LinkAssistActivity.class);
        routes.forEach((action, screen) -> {
            // Label and action are the same string; the button URL matters only for ctk_deeplink,
            // which must pass it on as the intent data.
            AlertButton b = new AlertButton("buttonGreen", action, action);
            b.setButtonUrl("https://tarskereso.ctk.hu/app-aszf/");
            // The listener is invoked with a null view, so it must not depend on its view
            // argument.
            panel.setActionClickButton("info", b).onClick(null);
            // Reading the application shadow consumes the oldest unread started intent, so each
            // click is expected to start one activity.
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(action, screen.getName(), started.getComponent().getClassName());
            if (action.equals("sajat_fotoim")) assertTrue(started.getBooleanExtra("ctk-addPhoto", false));
            if (action.equals("nem_valaszolt")) assertEquals("noanswered", started.getStringExtra("MSG_TAB"));
            if (action.equals("ctk_deeplink")) assertEquals(b.getButtonUrl(), started.getDataString());
        });
        // The version_change action opens the store page for the app's own package.
        panel.setActionClickButton("info", new AlertButton("buttonRed", "Frissítés", "version_change")).onClick(null);
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
