package apps.android.ctk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.data.AlertButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertPanelActivityTest {

    static final Application APP = ApplicationProvider.getApplicationContext();

    /** Logs Péter in and starts the app as its launcher does; returns the alert panel once its buttons are shown. */
    static AlertPanelActivity panel(Device device) {
        device.login("peter@example.hu", "Peter123");
        device.launch(new Intent(APP, MainActivity.class));
        AlertPanelActivity panel = device.waitFor(AlertPanelActivity.class, 10_000);
        assertNotNull(panel);
        assertTrue(device.waitFor(() -> panel.button_layout.getChildCount() > 0, 10_000));
        return panel;
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void theAlertOfTheLoginShowsWithItsButtonsAndTovabbGoesToSearch() {
        Device device = new Device();
        AlertPanelActivity panel = panel(device);
        assertEquals("Üdv újra, Péter!", panel.mActionBarToolbar.getTitle().toString());
        List<String> page = texts(panel.editorPage, new ArrayList<>());
        assertTrue(page.toString(), page.contains("Új üzeneted érkezett!") && page.contains("Anna válaszolt a leveledre. Nézd meg most!"));
        assertEquals(List.of("Üzeneteim", "Tovább a keresőhöz"), texts(panel.button_layout, new ArrayList<>()));

        ((ViewGroup) panel.button_layout.getChildAt(0)).getChildAt(1).performClick();
        assertNotNull(device.waitFor(SearchActivity.class, 10_000));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void eachButtonActionStartsTheScreenItsCodeNames() {
        Device device = new Device();
        AlertPanelActivity panel = panel(device);
        Map<String, Class<?>> routes = Map.of("elofizetes_vasarlas", ElofizetesActivity.class, "kredit_vasarlas", KreditvasarlasActivity.class,
                "kredit_szolgaltatasok", FelporgetActivity.class, "elofizetes_admin", MyProfilSubscriptionActivity.class,
                "sajat_fotoim", MyProfilActivity.class, "sajat_adatim", MyProfilActivity.class, "uzenetek", MsgListActivity.class,
                "nem_valaszolt", MsgListActivity.class, "ctk_deeplink", LinkAssistActivity.class);
        routes.forEach((action, screen) -> {
            AlertButton b = new AlertButton("buttonGreen", action, action);
            b.setButtonUrl("https://tarskereso.ctk.hu/app-aszf/");
            panel.setActionClickButton("info", b).onClick(null);
            Intent started = shadowOf(APP).getNextStartedActivity();
            assertEquals(action, screen.getName(), started.getComponent().getClassName());
            if (action.equals("sajat_fotoim")) assertTrue(started.getBooleanExtra("ctk-addPhoto", false));
            if (action.equals("nem_valaszolt")) assertEquals("noanswered", started.getStringExtra("MSG_TAB"));
            if (action.equals("ctk_deeplink")) assertEquals(b.getButtonUrl(), started.getDataString());
        });
        panel.setActionClickButton("info", new AlertButton("buttonRed", "Frissítés", "version_change")).onClick(null);
        assertEquals("market://details?id=" + APP.getPackageName(), shadowOf(APP).getNextStartedActivity().getDataString());
    }
}
