/*
 * Each action is triggered on Réka's page as Péter sees it, and the test then checks both the
 * relation lists of the stub backend and the page itself. reka builds the starting point, and has
 * tests one directed relation. A separate test goes from the alert panel through the helpdesk chat
 * to a recommended profile and answers it there. helpdeskRow finds the row to tap in that flow.
 */
package apps.android.ctk.ui;

import static apps.android.ctk.ui.Screens.dialog;
import static apps.android.ctk.ui.Screens.find;
import static apps.android.ctk.ui.Screens.member;
import static apps.android.ctk.ui.Screens.openProfile;
import static apps.android.ctk.ui.Screens.page;
import static apps.android.ctk.ui.Screens.search;
import static apps.android.ctk.ui.Screens.tab;
import static apps.android.ctk.ui.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Backend;
import apps.android.ctk.stubs.Model;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The actions of a profile page (ProfilViewDyna), here on the pager of the search results. */
@RunWith(RobolectricTestRunner.class)
public class ProfilViewDynaTest {

    /**
     * Backend uids of the two users. REKA is also the id under which reka creates the member.
     */
    static final long PETER = 5689221L, REKA = 2000L;

    /** Péter opens Réka, a new member without photo, from his results. */
    static ProfilListActivity reka(Device device) {
        // The member must exist before the search runs, or she would be missing from the results.
        member(REKA, "Réka", "0", "1992-01-01", "Győr");
        return openProfile(device, tab(search(device, "peter@example.hu", "Peter123"), "result"), "Réka");
    }

    static boolean has(List<Model.Rel> rels, long from, long to) {
        // Direction counts: has(rels, REKA, PETER) is a different check from has(rels, PETER,
        // REKA).
        return rels.stream().anyMatch(r -> r.from == from && r.to == to);
    }

    @Test
    public void likeDateFavouriteAndPhotoRequestReachTheBackendAndChangeThePage() {
        Device device = new Device();
        Backend backend = Device.backend();
        View view = page(reka(device)).getView();
        TextView like = view.findViewById(R.id.buttonProfilLike), date = view.findViewById(R.id.buttonProfilDate);
        assertEquals("L", like.getText().toString());

        like.performClick();
        // The toast appears only after the backend answers, so it is polled for.
        assertTrue(device.waitFor(() -> "Jeleztük Réka számára, hogy tetszik neked!".equals(toast()), 10_000));
        assertTrue(has(backend.likes, PETER, REKA));
        assertEquals("H", like.getText().toString());
        // A like is sent once: the button changes its label and stops taking clicks.
        assertFalse(like.isClickable());

        date.performClick();
        assertTrue(device.waitFor(() -> "Jeleztük Réka számára, hogy randiznál vele!".equals(toast()), 10_000));
        assertTrue(has(backend.dates, PETER, REKA));
        assertEquals("B", date.getText().toString());

        TextView favourite = view.findViewById(R.id.profil_favoritButton);
        // The colour of the non-favourite state is kept, so the toggle can be checked in both
        // directions.
        int grey = favourite.getCurrentTextColor();
        favourite.performClick();
        assertTrue(device.waitFor(() -> "Réka a kedvencek közé került!".equals(toast()), 10_000));
        assertTrue(has(backend.favorites, PETER, REKA));
        assertTrue(favourite.getCurrentTextColor() != grey);
        // A second tap removes the favourite and restores the original colour.
        favourite.performClick();
        assertTrue(device.waitFor(() -> "Réka lekerült a kedvencek közül!".equals(toast()), 10_000));
        assertFalse(has(backend.favorites, PETER, REKA));
        assertEquals(grey, favourite.getCurrentTextColor());

        // find locates a view by its visible text. The request button appears because Réka has no
        // photo.
        View ask = find(view, "Kérd el a fotóm!");
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        // The button hides at once on tap, before the backend answers, so this check needs no
        // wait.
        assertEquals(View.GONE, ask.getVisibility());
        assertTrue(device.waitFor(() -> "Fotókérésedet elküldtük Réka számára!".equals(toast()), 10_000));
        assertTrue(has(backend.fotoKeresek, PETER, REKA));
    }

    @Test
    public void blockAndReportFromTheMenuReachTheBackendAndChangeTheMenu() {
        Device device = new Device();
        View view = page(reka(device)).getView();
        // The menu button opens a PopupMenu. Its listener is called directly with the item, as a
        // tap on that item would.
        view.findViewById(R.id.profil_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_jelentes));
        AlertDialog report = dialog();
        device.step();                                                        // its OnShowListener binds the button
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Kérjük, jelöld be a jelentés okát!", toast());          // no reason ticked: stays open
        assertTrue(report.isShowing());
        // Ticks a reason in the dialog's own view tree.
        find(report.getWindow().getDecorView(), "Obszcén, sértő tartalom").performClick();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(device.waitFor(() -> "Feljelentésed továbbítottuk az ügyfélszolgálat felé!".equals(toast()), 10_000));
        // The stored report is Réka's id, a colon, the reason and a trailing underscore.
        assertEquals("2000: Obszcén, sértő tartalom_", Device.backend().reports.get(0));
        // After reporting, the report item is removed while the block item stays.
        assertNotNull(menu.getMenu().findItem(R.id.action_tiltolistara));
        assertEquals(null, menu.getMenu().findItem(R.id.action_jelentes));

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_tiltolistara));
        // Blocking asks for confirmation in a new dialog.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(device.waitFor(() -> "Réka felkerült a tiltólistádra.".equals(toast()), 10_000));
        assertTrue(has(Device.backend().blocks, PETER, REKA));
        assertEquals(0, menu.getMenu().size());                               // reported and blocked: nothing is left
    }

    @Test
    public void chatOpensTheConversationWhereAllowedElseTheSubscriptionOffer() {
        Device device = new Device();
        ProfilListActivity profiles = reka(device);
        // On Réka's page, chat leads to the subscription offer instead of a conversation.
        page(profiles).getView().findViewById(R.id.buttonProfilChat).performClick();
        ElofizetesActivity offer = device.waitFor(ElofizetesActivity.class, 10_000);
        assertNotNull(offer);
        assertEquals("chat", offer.getIntent().getStringExtra("CtkSubAction"));
        // The offer receives the action and the nick of the person Péter tried to write to.
        assertEquals("Réka", offer.getIntent().getStringExtra("chatuser"));
        offer.finish();
        // Finishing the offer returns to the same pager.
        assertEquals(profiles, device.waitFor(ProfilListActivity.class, 10_000));

        // indexOf gives the pager position of a uid.
        profiles.profil_pager.setCurrentItem(profiles.indexOf(101L));   // Anna, subscribed, wrote to Péter
        assertTrue(device.waitFor(() -> page(profiles).getView() != null, 5000));
        page(profiles).getView().findViewById(R.id.buttonProfilChat).performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 10_000);
        assertNotNull(chat);
        // The chat screen is opened with the other party's uid. The default 0 would show that the
        // extra was missing.
        assertEquals(101L, chat.getIntent().getLongExtra("otherUserId", 0));
    }

    @Test
    public void thePersonalRecommendationOfTheHelpdeskIsAnsweredOnItsProfile() {
        Device device = new Device();
        ((AlertPanelActivity) Screens.start(device, "peter@example.hu", "Peter123")).button_layout.findViewWithTag("buttonGreen").performClick();
        MsgListActivity messages = device.waitFor(MsgListActivity.class, 10_000);
        // The helpdesk page is picked by its page type rather than by a fixed position.
        for (int i = 0; i < messages.mPagerAdapter.getCount(); i++)
            if (messages.mPagerAdapter.getPageType(i).equals("helpdesk")) messages.mPager.setCurrentItem(i);
        // The row exists only after that page's list has loaded.
        assertTrue(device.waitFor(() -> helpdeskRow(messages) != null, 10_000));
        helpdeskRow(messages).performClick();
        ChatActivity chat = device.waitFor(ChatActivity.class, 10_000);
        // The recommendation button is added to the chat's view tree later, so it is looked up by
        // tag once it appears.
        assertTrue(device.waitFor(() -> chat.getWindow().getDecorView().findViewWithTag("ivAjanlasButton") != null, 10_000));
        chat.getWindow().getDecorView().findViewWithTag("ivAjanlasButton").performClick();

        ProfilActivity profil = device.waitFor(ProfilActivity.class, 10_000);
        assertNotNull(profil);
        // Both the fragment and its view must exist before the page can be read.
        assertTrue(device.waitFor(() -> profil.getSupportFragmentManager().findFragmentByTag("profilPage") != null
                && profil.getSupportFragmentManager().findFragmentByTag("profilPage").getView() != null, 10_000));
        View view = profil.getSupportFragmentManager().findFragmentByTag("profilPage").getView();
        assertTrue(((TextView) view.findViewById(R.id.profil_name)).getText().toString().startsWith("Zsófi, "));
        // On a recommended profile, the date button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.buttonProfilDate).getVisibility());
        view.findViewById(R.id.buttonProfilChat).performClick();                  // the accepting answer
        assertTrue(device.waitFor(() -> "Köszönjük! Jelezzük Zsófi számára, hogy érdekel.".equals(toast()), 10_000));
        // After answering, the app returns to the same chat instance.
        assertTrue(device.waitFor(() -> device.top() == chat, 5000));
        // The answer sends a like to user 103, the recommended Zsófi.
        assertTrue(has(Device.backend().likes, PETER, 103L));
        // A message to Péter with this action records that the recommendation was answered.
        assertTrue(Device.backend().messages.stream().anyMatch(m -> m.to == PETER && m.action.equals("ivAjanlasMegvalaszolt")));
    }

    /** The helpdesk conversation's row on the messages screen. */
    static View helpdeskRow(MsgListActivity messages) {
        // Fragments without a view or arguments, or with another list type, are skipped. The
        // method returns null while the helpdesk list is empty or not yet created, which lets
        // callers poll.
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f.getView() == null || f.getArguments() == null || !"helpdesk".equals(f.getArguments().getString("msgListType"))) continue;
            RecyclerView list = f.getView().findViewById(R.id.recycler_msglist);
            return list.getChildCount() > 0 ? list.getChildAt(0) : null;
        }
        return null;
    }
}
