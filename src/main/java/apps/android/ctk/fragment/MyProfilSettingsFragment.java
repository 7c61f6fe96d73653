/*
 * Builds the profile settings screen: a list of fixed rows, a logout button and the app version
 * label. The host activity must implement LoadingPage, which onAttach checks, and its loading
 * indicator is started and stopped around view setup under one key. Each row carries either an
 * Intent, which a tap starts directly, or a String tag that the row click handler maps to an
 * action. The only tag handled starts a feedback request that gets this fragment as its
 * BackResponse, so the result comes back through backResponse.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.SettingsRow;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.ui.BlockUserActivity;
import apps.android.ctk.ui.ChatActivity;
import apps.android.ctk.ui.LinkAssistActivity;
import apps.android.ctk.ui.MainActivity;
import apps.android.ctk.ui.MyProfilNotifyActivity;
import apps.android.ctk.ui.MyProfilPhoneActivity;
import apps.android.ctk.ui.MyProfilSettingsActivity;
import apps.android.ctk.ui.MyProfilSubscriptionActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.CallBackUtils;
import apps.android.ctk.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * use the {@link MyProfilSettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyProfilSettingsFragment extends Fragment implements BackResponse {

    /**
     * Set in onCreateView and shows the rows built by settingsRowList.
     */
    RecyclerView mRecyclerView;
    AdapterSettingsList mAdapter;
    /**
     * The host activity, cast in onAttach; it shows and hides the loading indicator.
     */
    LoadingPage loadingPage;
    NotificationUtils mNotificationUtils;
    Typeface font;
    Context mContext;

    public MyProfilSettingsFragment() {
        // Required empty public constructor
    }

    public static MyProfilSettingsFragment newInstance() {
        return new MyProfilSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so getContext() returns the host here; the font and
        // NotificationUtils are built once and reused by the views and the adapter.
        mContext = getContext();
        font = CTKUtils.getFontTypeface(mContext);
        mNotificationUtils = new NotificationUtils(mContext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach with a clear message if the host cannot show loading state, rather than
        // failing later in onCreateView.
        try {
            loadingPage = (LoadingPage) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LoadingPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mysettings, container, false);

        // Start and stop use the same key, so the host can pair them; the setup in between runs
        // synchronously, so the indicator spans only this work.
        loadingPage.loading_start("ctk-myprofil");

        mRecyclerView = rootView.findViewById(R.id.recycler_settingslist);
        // Rows are rebuilt each time the view is created; the adapter keeps this list as its data.
        mAdapter = new AdapterSettingsList(settingsRowList());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Button button = (Button) rootView.findViewById(R.id.buttonLogout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XmppConnectionManager.getInstance().logout();
                APIUtils.setTokenLogout(mContext);
                logoutIntent();
            }
        });

        TextView show_version = rootView.findViewById(R.id.show_version);
        show_version.setTypeface(font);
        show_version.setTextSize(getResources().getInteger(R.integer.font_small));
        show_version.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black25));
        // The label is "v" followed by the app_version string resource; for example "1.0" shows as
        // "v1.0".
        String version = "v" + getString(R.string.app_version);
        show_version.setText(version);
        show_version.setVisibility(View.VISIBLE);

        loadingPage.loading_stop("ctk-myprofil");

        return rootView;
    }

    /**
     * Starts MainActivity with a plain Intent and no flags; the current activity is not finished
     * here.
     */
    public void logoutIntent() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * The order added is the display order. Most rows carry an Intent to an activity, the feedback
     * row carries a String tag instead, and the last two carry whatever LinkAssistActivity
     * returns, which a tap acts on only if it is an Intent or the known tag.
     */
    public List<SettingsRow> settingsRowList() {
        List<SettingsRow> sRows = new ArrayList<>();
        Intent intent = new Intent(mContext, MyProfilSettingsActivity.class);
        sRows.add(new SettingsRow("fiokbeallitas", getString(R.string.settings_profil_title), intent));

        intent = new Intent(mContext, MyProfilSubscriptionActivity.class);
        sRows.add(new SettingsRow("elofizetes", getString(R.string.settings_subscription_title), intent));

        intent = new Intent(mContext, MyProfilNotifyActivity.class);
        sRows.add(new SettingsRow("ertesitesek", getString(R.string.settings_alert_title), intent));

        intent = new Intent(mContext, MyProfilPhoneActivity.class);
        sRows.add(new SettingsRow("telefonszam", getString(R.string.settings_phone_title), intent));

        intent = new Intent(mContext, BlockUserActivity.class);
        sRows.add(new SettingsRow("tiltolista", getString(R.string.settings_blockuser_title), intent));

        sRows.add(new SettingsRow("velemenybekerese", getString(R.string.settings_cb_title), "velemenyKeres"));

        // Opens ChatActivity with a fixed other-user id and a forced nickname passed as extras.
        intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("otherUserId", 11210L);   // ugyfelszolgalat id
        intent.putExtra("FORCE_NICK", "Ügyfélszolgálat");
        sRows.add(new SettingsRow("ugyfelszolgalat", getString(R.string.settings_ugyfelszolgalat_title), intent));

        sRows.add(new SettingsRow("adatvedelem", getString(R.string.menu_adatvedelem),
                LinkAssistActivity.getAdatvedelem(mContext)));
        sRows.add(new SettingsRow("aszf", getString(R.string.menu_aszf),
                LinkAssistActivity.getASzF(mContext)));

        return sRows;
    }

    @Override
    public void backResponse(DefaultResponse response) {
        NotificationUtils.showAlertMsg(mContext, "Véleményed, visszajelzésed elküldtük!\nKöszönjük");
    }

    /**
     * An inner class, so it can use the fragment's font, resources, getActivity() and
     * startActivity().
     */
    private class AdapterSettingsList extends RecyclerView.Adapter<MyProfilSettingsFragment.ViewSettings> {

        List<SettingsRow> settingsRowList = new ArrayList<>();

        public AdapterSettingsList(List<SettingsRow> settingsRowList) {
            this.settingsRowList = settingsRowList;
            notifyDataSetChanged();
        }

        @Override
        public MyProfilSettingsFragment.ViewSettings onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_mysettings_row, parent, false);
            final MyProfilSettingsFragment.ViewSettings viewContact = new MyProfilSettingsFragment.ViewSettings(view);

            // The listener is set once per created holder and reads the holder's adapter position
            // at click time, so a recycled view acts on the row it shows now.
            view.setOnClickListener(v -> {
                int adapterPosition = viewContact.getAdapterPosition();
                Object obj = settingsRowList.get(adapterPosition).getIntent();
                // A null payload, or a String other than the known tag, does nothing on tap.
                if(obj != null && obj instanceof Intent) {
                    startActivity((Intent) obj);
                } else if(obj != null && obj instanceof String) {
                    String adata = (String) obj;
                    switch (adata) {
                        case "velemenyKeres":
                            CallBackUtils.velemenyKerese(getContext(), MyProfilSettingsFragment.this);
                            break;
                    }
                }
            });
            return viewContact;
        }

        @Override
        public void onBindViewHolder(MyProfilSettingsFragment.ViewSettings holder, int position) {
            final SettingsRow sRow = settingsRowList.get(position);

            // Only the title is bound; font and size are set again on each bind because holders
            // are reused.
            holder.title.setText(sRow.getTitle());
            holder.title.setTypeface(font);
            holder.title.setTextSize(getResources().getInteger(R.integer.font_normal));
        }

        @Override
        public int getItemCount() {
            return settingsRowList.size();
        }
    }

    /**
     * Holder that keeps the title TextView of one fragment_mysettings_row view.
     */
    public static class ViewSettings extends RecyclerView.ViewHolder {

        TextView title;

        public ViewSettings(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.set_name);
        }
    }
}
