package apps.android.ctk.ui;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.stubs.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Steps and view look-ups shared by the messaging job tests. */
final class Messaging {

    private Messaging() {
    }

    /** Péter logs in, the app starts, and the alert panel's "Üzeneteim" button opens the messages. */
    static MsgListActivity openMessages(Device device) {
        device.login("peter@example.hu", "Peter123");
        device.launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        AlertPanelActivity panel = device.waitFor(AlertPanelActivity.class, 10_000);
        assertNotNull("alert panel", panel);
        View root = panel.getWindow().getDecorView();
        device.waitFor(() -> text(root, "Üzeneteim") != null, 10_000);
        text(root, "Üzeneteim").performClick();
        MsgListActivity list = device.waitFor(MsgListActivity.class, 10_000);
        assertNotNull("message list", list);
        return list;
    }

    /** A message the backend holds from now on, as if the member had written it elsewhere. */
    static Model.Msg write(long from, long to, String body) {
        Model.Msg m = new Model.Msg();
        m.id = 1000 + Device.backend().messages.size();
        m.from = from;
        m.to = to;
        m.body = body;
        m.date = "2025-09-08 12:00";
        Device.backend().messages.add(m);
        return m;
    }

    /** The view of the message list's page (tab) i. */
    static View page(MsgListActivity a, int i) {
        return ((Fragment) a.mPagerAdapter.instantiateItem(a.mPager, i)).getView();
    }

    static void showTab(Device device, MsgListActivity a, int tab) {
        a.mTabLayout.getTabAt(tab).select();
        device.waitFor(() -> a.mPager.getCurrentItem() == tab, 2_000);
    }

    /** The row of the given member on the message list's tab, or null. */
    static View row(MsgListActivity a, int tab, String nick) {
        List<View> l = views(page(a, tab), View.class, v -> v.getId() == R.id.msgCard && text(v, nick) != null);
        return l.isEmpty() ? null : l.get(0);
    }

    static <V extends View> List<V> views(View root, Class<V> cls, Predicate<V> ok) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(root) && root.isShown() && ok.test(cls.cast(root))) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls, ok));
        }
        return out;
    }

    /** The shown view whose text is the given one, or null. */
    static TextView text(View root, String text) {
        List<TextView> l = views(root, TextView.class, t -> t.getText().toString().equals(text));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The texts of the shown TextViews with the given id under root. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class, t -> t.getId() == id)) out.add(t.getText().toString());
        return out;
    }
}
