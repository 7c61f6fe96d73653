/*
 * Shows one user's profile in a ProfilViewDyna fragment and decides where back navigation leads.
 * onCreate uses a ProfilDyna serialized into the Intent's USERDATA bundle if one is there, and
 * otherwise fetches one with ProfilTask. Both routes end in onProfil, which stores the profile in
 * load_profil and puts the fragment in place. backProfilDyna returns that stored profile by user
 * id. The slide and banner-margin callbacks do nothing here.
 */
package apps.android.ctk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import apps.android.ctk.R;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.fragment.ProfilViewDyna;
import apps.android.ctk.interfaces.BackProfilDyna;
import apps.android.ctk.interfaces.OnProfilDyna;
import apps.android.ctk.interfaces.PagerSlide;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.task.ProfilTask;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.NotificationUtils;

public class ProfilActivity extends BaseActivity implements OnProfilDyna, SetAdmobMargin, PagerSlide, BackProfilDyna {
    public static String TAG = "Ctk-Profil";
    public static String ACTION = "profil-action";
    public static String BACK_INFO = "profil-back";
    public static String USERDATA = "profil-data";
    public static String USERID = "profil-userId";
    public static String chatBackFlag = "chatBack";

    /**
     * Values of the backTipus extra that onBackPressed turns into a list screen and a tab.
     */
    public static final String RANDIZNA="RANDIZNA";
    public static final String ESEMENY="ESEMENY";
    public static final String TETSZEM = "TETSZEM";

    RelativeLayout profil_page;
    RelativeLayout loading_page;

    String action = "";
    String backinfo = "";
    String backTipus = "";
    ProfilDyna load_profil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        profil_page = findViewById(R.id.profil_page);
        loading_page = findViewById(R.id.loading_page);

        // Falls back to 0 when the Intent has no USERID extra, and ProfilTask then receives that
        // 0.
        Long userId = getIntent().getLongExtra(USERID, 0L);
        loading_page.setVisibility(View.VISIBLE);
        profil_page.setVisibility(View.GONE);
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                profil_page.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        });
        action = getIntent().getStringExtra(ACTION);
        Bundle userdata = getIntent().getBundleExtra(USERDATA);
        backinfo = getIntent().getStringExtra(BACK_INFO);
        backTipus = getIntent().getStringExtra("backTipus");

        Log.v("ProfilViewDyna", "action: " + action+",Backinfo:"+backinfo+", Backtipus: "+backTipus);
        // A profile passed in the Intent skips the fetch entirely.
        if (userdata != null) load_profil = (ProfilDyna) userdata.getSerializable(USERDATA);

        if (load_profil != null && userdata != null) {
            onProfil(load_profil);
        } else {
            // A missing ACTION extra becomes "get"; this activity is both the context and the
            // OnProfilDyna callback.
            new ProfilTask(this, this, userId, (action == null) ? "get" : action).execute();
        }
        // If the Intent carries a notification type, it is reported through NotificationUtils when
        // the screen opens.
        String code = getIntent().getStringExtra("CTK-NOTIF-TYPE");
        if(code!=null){
            NotificationUtils.sendViewNotifAlert(this,code);
        }
    }

    @Override
    public void onProfil(ProfilDyna profil) {
        try {
            // A null profile shows an alert and leaves through onBackPressed, which includes the
            // backTipus redirect.
            if (profil == null){
                NotificationUtils.showAlertMsg(this,"Felhasználó adatlapja már nem elérhető!");
                onBackPressed();
            }else {
                // When the screen was opened from chat, the profile gets chatBackFlag set to true
                // before it is stored.
                if (backinfo != null && !backinfo.isEmpty() && backinfo.equals("chat")) {
                    profil.setFlag(chatBackFlag, true);
                }
                load_profil = profil;

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.profil_page, ProfilViewDyna.newInstance(profil.getUserId(), "onePage"), "profilPage");
                ft.addToBackStack("profilPage");
                // commitAllowingStateLoss does not throw if the result arrives after the state was
                // saved, but the change can be lost if the activity is recreated.
                ft.commitAllowingStateLoss();
                profil_page.setVisibility(View.VISIBLE);
                loading_page.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.v(TAG, "Error:" + e.getMessage());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        //This method is called when the up button is pressed.
        onBackPressed();
        // Returns false because the navigation is already handled by onBackPressed.
        return false;
    }

    @Override
    public void onBackPressed() {
       Log.v(TAG,"BACK PRESSED, back:");
        try {
            // Pops the fragment's back-stack entry or finishes. Any exception is logged so that
            // the finish and the redirect below still run.
            super.onBackPressed();
        } catch (Exception e) {
            Log.e(TAG, "Error:" + e.getMessage());
        }
        finish();
        if(backTipus!=null && !backTipus.isEmpty()){
            Intent intent= null;
            switch (backTipus){
                case TETSZEM:
                    intent = new Intent(this,LikeActivity.class);
                    intent.putExtra("LIKE_TAB", "like");
                    break;
                case RANDIZNA:
                    intent = new Intent(this,LikeActivity.class);
                    intent.putExtra("LIKE_TAB", "date");
                    break;
                case ESEMENY:
                    intent = new Intent(this,MsgListActivity.class);
                    intent.putExtra("MSG_TAB", "event");
                    break;
            }
            // NEW_TASK together with CLEAR_TASK clears the current task, so the chosen list screen
            // becomes the only activity in it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent, null);
        }
    }

    @Override
    public ProfilDyna backProfilDyna(long userId) {
        // Returns the stored profile only when the id matches. For example, with user 42 stored,
        // asking for 42 returns it and asking for 43 returns null.
        if(load_profil!=null && load_profil.getUserId()==userId){
            return load_profil;
        }
        return null;
    }

    @Override
    public void setAdmobMargin(int v) {

    }

    @Override
    public void slideLeft(Long userId) {

    }

    @Override
    public void slideRight(Long userId) {

    }

    @Override
    public boolean isSlideLeft(Long userId) {
        return false;
    }

    @Override
    public boolean isSlideRight(Long userId) {
        return false;
    }

}
