package apps.android.ctk.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;
import apps.android.ctk.fragment.ProfilViewDyna;
import apps.android.ctk.fragment.SearchResultFragment;
import apps.android.ctk.stubs.Model;
import apps.android.ctk.utils.APIUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discovery tests' way in (login, the app's start) and what they read off the screens. */
final class Screens {

    /** The running app (a new one each test). */
    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private Screens() {
    }

    /** Logs the user in and starts the app from its launcher; returns the first screen after MainActivity once it shows its content. */
    static Activity start(Device device, String email, String password) {
        device.login(email, password);
        device.launch(new Intent(app(), MainActivity.class));
        assertTrue(device.waitFor(() -> device.top() instanceof SearchActivity
                || device.top() instanceof AlertPanelActivity && ((AlertPanelActivity) device.top()).button_layout.getChildCount() > 0, 10_000));
        return device.top();
    }

    /** From the start through the alert panel's "Tovább a keresőhöz" (if it shows) to the search screen with its first tab loaded. */
    static SearchActivity search(Device device, String email, String password) {
        Activity first = start(device, email, password);
        if (first instanceof AlertPanelActivity) {
            View next = ((AlertPanelActivity) first).button_layout.findViewWithTag("buttonBlue");
            next.performClick();
        }
        SearchActivity search = device.waitFor(SearchActivity.class, 10_000);
        assertNotNull(search);
        assertTrue(device.waitFor(() -> tab(search, "result") != null && loaded(tab(search, "result")), 10_000));
        return search;
    }

    static SearchResultFragment tab(FragmentActivity activity, String pageType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SearchResultFragment && pageType.equals(((SearchResultFragment) f).mPageType)) return (SearchResultFragment) f;
        return null;
    }

    static boolean loaded(SearchResultFragment f) {
        return f.getmAdapter() != null && f.getmAdapter().getItemCount() > 0;
    }

    /** The rows of a result list in its order: the members' nicks (from the backend), "promo" for a promo card, none for the empty card. */
    static List<String> nicks(SearchResultFragment f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.getmAdapter().getItemCount(); i++) {
            int type = f.getmAdapter().getItemViewType(i);
            if (type == SearchResultFragment.VIEW_PROMO) out.add("promo");
            else if (type != SearchResultFragment.VIEW_EMPTY) out.add(Device.backend().users.get(f.getmAdapter().getItemId(i)).fields.get("psNick"));
        }
        return out;
    }

    /** Taps the row of a member in a result list. */
    static void tap(Device device, SearchResultFragment list, String nick) {
        int row = nicks(list).indexOf(nick);
        list.mRecyclerView.scrollToPosition(row);
        device.waitFor(() -> list.mRecyclerView.findViewHolderForAdapterPosition(row) != null, 5000);
        list.mRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Taps the row of a member in a result list; returns the profile pager once its pages are there. */
    static ProfilListActivity openProfile(Device device, SearchResultFragment list, String nick) {
        tap(device, list, nick);
        ProfilListActivity profiles = device.waitFor(ProfilListActivity.class, 10_000);
        assertNotNull(profiles);
        assertTrue(device.waitFor(() -> page(profiles) != null && page(profiles).getView() != null, 10_000));
        return profiles;
    }

    /** The profile page the pager shows. */
    static ProfilViewDyna page(ProfilListActivity profiles) {
        if (profiles.profilPagerAdapter.getCount() == 0) return null;
        return (ProfilViewDyna) profiles.profilPagerAdapter.instantiateItem(profiles.profil_pager, profiles.profil_pager.getCurrentItem());
    }

    /** The text of a view of the profile page shown. */
    static String shown(ProfilListActivity profiles, int id) {
        return ((TextView) page(profiles).getView().findViewById(id)).getText().toString();
    }

    /** What the backend answers the logged-in user for one page of a list, as nicks ("promo" for a promo card). */
    static List<String> backendNicks(String type, int page) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Device.backend().url() + "application/search/" + type).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Bearer " + APIUtils.myApiToken(app()).getAccess_token());
            c.setDoOutput(true);
            c.getOutputStream().write(("page=" + page + "&searchfilter={}").getBytes(StandardCharsets.UTF_8));
            JsonObject o = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> out = new ArrayList<>();
            for (JsonElement u : o.getAsJsonArray("users"))
                out.add(u.getAsJsonObject().get("layoutType").getAsString().equals("userLayout") ? u.getAsJsonObject().get("nick").getAsString() : "promo");
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** All pages of a list, as the backend answers them. */
    static List<String> backendNicks(String type) {
        List<String> all = new ArrayList<>(), page;
        for (int p = 1; !(page = backendNicks(type, p)).isEmpty(); p++) all.addAll(page);
        return all;
    }

    /** The text of the latest toast (the app's own toast layout, or a plain one). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView own = t.getView() == null ? null : t.getView().findViewById(R.id.alert_text);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The first view under root showing this text. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static List<String> texts(View v) {
        return texts(v, new ArrayList<>());
    }

    /** A new active member of the backend. */
    static Model.User member(long uid, String nick, String sex, String birthday, String city) {
        Model.User u = new Model.User();
        u.uid = uid;
        u.email = nick.toLowerCase() + uid + "@example.hu";
        u.password = "Jelszo123";
        u.crid = "u" + uid;
        u.regDate = u.lastVisit = "2025-01-01 00:00";
        u.fields.put("psNick", nick);
        u.fields.put("piSex", sex);
        u.fields.put("birthday", birthday);
        u.fields.put("psSettlement", city);
        Device.backend().users.put(uid, u);
        return u;
    }

    /** Gives a member photos of these visibilities (0 everyone, 10 subscribers); the first is the profile photo. */
    static Model.User photos(Model.User u, int... visibility) {
        for (int v : visibility) {
            Model.Photo p = new Model.Photo();
            p.id = u.uid * 10 + u.photos.size();
            p.name = "c8E44AD-" + p.id + ".png";
            p.visibility = v;
            u.photos.add(p);
        }
        u.profilPhotoId = u.photos.get(0).id;
        return u;
    }
}
