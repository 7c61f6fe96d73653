/*
 * Checks that a recommendation notification opens AjanloActivity, which first opens a
 * ProfilListActivity on the recommended group and then shows that group as its "offer" tab once
 * the list is closed. tapNotification builds the launch intent through NotificationUtils, as a
 * real notification tap would. Each recommendation kind carries its own offer id parameter in the
 * link, and the backend answers with that offer's title and members.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.app;
import static apps.android.ctk.ui.Screens.nicks;
import static apps.android.ctk.ui.Screens.page;
import static apps.android.ctk.ui.Screens.tab;
import static apps.android.ctk.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.data.Notification;
import apps.android.ctk.utils.NotificationUtils;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AjanloActivityTest {

    /** What tapping a recommendation notification opens (its intent, as NotificationUtils builds it). */
    static AjanloActivity tapNotification(Device device, String type, String query) {
        Notification n = new Notification();
        n.setType(type);
        // The link's query joins the type and the given key=value pair with "&", so each kind
        // reaches its own offer id.
        n.setLinkUrl("https://tarskereso.ctk.hu/?type=" + type + "&" + query);
        // The cast assumes the notification intent targets AjanloActivity; any other target would
        // throw here.
        return (AjanloActivity) device.launch(new NotificationUtils(app()).getNotifyIntent(app(), n));
    }

    @Test
    public void theMorningRecommendationOpensItsFirstProfileThenItsList() {
        Device device = new Device();
        Screens.start(device, "peter@example.hu", "Peter123");
        AjanloActivity ajanlo = tapNotification(device, "REGGELI_AJANLAS", "rOfferId=7001");
        ProfilListActivity profiles = device.waitFor(ProfilListActivity.class, 10_000);
        assertNotNull(profiles);
        assertEquals("offer", profiles.pageType);
        // page() gives the profile fragment being shown; the checks below read its views, so they
        // wait for its view to exist.
        assertTrue(device.waitFor(() -> page(profiles) != null && page(profiles).getView() != null, 10_000));
        // The list holds the offer's members in the order the backend gives them.
        assertEquals(List.of("Anna", "Zsófi"), profiles.profils.stream().map(p -> p.getNick()).collect(Collectors.toList()));
        assertTrue(Screens.shown(profiles, R.id.profil_name).startsWith("Anna, "));
        assertEquals("Reggeli ajánlatunk", Screens.shown(profiles, R.id.pageLabel));

        // Finishing the list must return to the same AjanloActivity instance, not a new one.
        profiles.finish();
        assertEquals(ajanlo, device.waitFor(AjanloActivity.class, 10_000));
        // Waits for the "offer" tab, whose members must match the list just closed.
        assertTrue(device.waitFor(() -> tab(ajanlo, "offer") != null && nicks(tab(ajanlo, "offer")).equals(List.of("Anna", "Zsófi")), 10_000));
        assertEquals("Reggeli ajánlatunk", ((Toolbar) ajanlo.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, ajanlo.content_page.getVisibility());
        tap(device, tab(ajanlo, "offer"), "Zsófi");                               // she would date Péter: the paywall
        // The paywall is opened with the CtkSubAction extra "tetsziktilt".
        assertEquals("tetsziktilt", device.waitFor(ElofizetesActivity.class, 10_000).getIntent().getStringExtra("CtkSubAction"));
    }

    @Test
    public void eachKindOfRecommendationLoadsItsOwnGroup() {
        Device device = new Device();
        // Adds offer 7010 with a single member (104) before the search starts, so the third kind
        // has a group to load.
        Device.backend().offers.add(JsonParser.parseString("{\"id\": 7010, \"owner\": 5689221, \"title\": \"Megnézték az adatlapodat\", \"users\": [104]}"));
        Screens.search(device, "peter@example.hu", "Peter123");
        // Map.of gives no iteration order, so each pass finishes both activities and waits for
        // SearchActivity, leaving the next kind the same starting point.
        Map<String, String> kinds = Map.of("DELUTANI_AJANLAS", "dOfferId=7002", "ADATLAPODAT_MEGNEZTEK_AJANLAS", "aOfferId=7010");
        Map<String, List<String>> shown = Map.of("DELUTANI_AJANLAS", List.of("Délutáni ajánlatunk", "Kata"),
                "ADATLAPODAT_MEGNEZTEK_AJANLAS", List.of("Megnézték az adatlapodat", "Gábor"));
        kinds.forEach((kind, query) -> {
            AjanloActivity ajanlo = tapNotification(device, kind, query);
            // device.top() is read again on each poll, because the list activity is started after
            // AjanloActivity.
            assertTrue(kind, device.waitFor(() -> device.top() instanceof ProfilListActivity && page((ProfilListActivity) device.top()) != null
                    && page((ProfilListActivity) device.top()).getView() != null, 10_000));
            ProfilListActivity profiles = (ProfilListActivity) device.top();
            assertEquals(kind, shown.get(kind).get(0), Screens.shown(profiles, R.id.pageLabel));
            // The profile name shown begins with the expected nick followed by ", ".
            assertTrue(kind, Screens.shown(profiles, R.id.profil_name).startsWith(shown.get(kind).get(1) + ", "));
            profiles.finish();
            ajanlo.finish();
            assertNotNull(device.waitFor(SearchActivity.class, 10_000));
        });
    }
}
