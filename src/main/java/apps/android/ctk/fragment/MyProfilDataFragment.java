/*
 * Shows the user's own profile data. onAttach casts the host activity to three callback
 * interfaces. onCreateView shows a loading indicator and starts a MyProfilTask, passing it the
 * inflated view and this fragment as the BackMyProfil callback. When backMyProfil is called, it
 * closes the indicator, stores the subscription flag and calls bindData, which fills in photos,
 * buttons and profile details. The loading key "ctk-myprofil" is shared by the start and stop
 * calls.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.data.ProfilDyna;
import apps.android.ctk.interfaces.BackMyProfil;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.SetAdmobMargin;
import apps.android.ctk.interfaces.SetTabIndex;
import apps.android.ctk.task.MyProfilTask;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.FelporgetActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.PreferenceUtils;
import apps.android.ctk.utils.ViewUtils;

import com.bumptech.glide.Glide;

public class MyProfilDataFragment extends Fragment implements BackMyProfil {
    /**
     * Captured in onCreate, which runs after onAttach, and used by bindData and the click
     * listeners.
     */
    Context mContext;
    /**
     * Host callbacks assigned in onAttach; onAttach runs before onCreateView, which already uses
     * loadingPage.
     */
    SetTabIndex photoTabIndex;
    SetAdmobMargin setAdmobMargin;
    LoadingPage loadingPage;

    public static MyProfilDataFragment newInstance() {
        MyProfilDataFragment fragment = new MyProfilDataFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofil, container, false);
        // Uses the same key as the loading_stop call in backMyProfil, pairing the two calls.
        loadingPage.loading_start("ctk-myprofil");
        // The task receives the view so it can pass it back with the loaded profile; the view is
        // returned at once, before any data arrives.
        MyProfilTask myProfilTask = new MyProfilTask(getContext(), view, this);
        myProfilTask.executeOnExecutor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each cast throws a ClassCastException naming the host when it lacks the interface, so a
        // wrong host fails when it attaches rather than at the first callback.
        try {
            photoTabIndex = (SetTabIndex) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNewsClickListener");
        }
        try {
            setAdmobMargin = (SetAdmobMargin) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetAdmobMargin");
        }
        try {
            loadingPage = (LoadingPage) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LoadingPage");
        }
    }

    @Override
    public void backMyProfil(View view, ProfilDyna profil) {
        // Runs once the profile is loaded and closes the indicator opened in onCreateView.
        loadingPage.loading_stop("ctk-myprofil");

        // Saves the profile's meSubscribed flag to preferences as the user's subscription state.
        PreferenceUtils.setUserSubscribe(mContext, profil.isFlag("meSubscribed"));
        PreferenceUtils.hasUserSubscribe(mContext);

        bindData(view, profil);
    }

    /**
     * Puts the main picture in the first slot and the first entry of the pictures list in the
     * second, shows the add-photo icon, wires the photo strip and both buttons, and leaves the
     * remaining profile fields to ViewUtils.viewProfil.
     */
    public void bindData(View view, ProfilDyna profil) {

        CTKUtils.getFontTypeface(mContext);

        String profilePicture = profil.getProfilePicture();
        // Stays empty when the list is null or empty, so the second slot is not loaded; for
        // pictures [a, b] only a is shown.
        String profilePictureX1 = "";
        if (profil.getPictures() != null && profil.getPictures().size() > 0) {
            profilePictureX1 = profil.getPictures().get(0);
        }
        ImageView imageView1 = (ImageView) view.findViewById(R.id.profil_pic1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.profil_pic2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.profil_pic3);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.add_photo_icon);
        // An empty URL skips Glide, so the slot keeps its layout default; otherwise a gradient
        // placeholder shows until the image loads.
        if (!profilePicture.isEmpty()) {
            Glide.with(mContext).load(profilePicture).placeholder(R.drawable.gradient).diskCacheStrategy(APIUtils.glideDiskCache).into(imageView1);
        }
        if (!profilePictureX1.isEmpty()) {
            Glide.with(mContext).load(profilePictureX1).placeholder(R.drawable.gradient).diskCacheStrategy(APIUtils.glideDiskCache).into(imageView2);
        }
        imageView4.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.profil_photos);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the photo strip asks the host to switch to tab 1.
                photoTabIndex.SetTabIndex(1);
            }
        });

        Button button = (Button) view.findViewById(R.id.cronosPlusButton);
        // Append the stored alert subscription info to the button label
        String alertSub = PreferenceUtils.getAlertSub(mContext);
        // For example, a label "Plus" with stored value "30 days" becomes "Plus (30 days)";
        // nothing is appended when the stored value is empty.
        if (!alertSub.isEmpty()) {
            button.setText(button.getText() + " (" + alertSub + ")");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the subscription screen with no extras.
                Intent intent = new Intent(mContext, ElofizetesActivity.class);
                startActivity(intent);
            }
        });

        button = (Button) view.findViewById(R.id.boostButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boost button opens FelporgetActivity, also with no extras.
                Intent intent = new Intent(mContext, FelporgetActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout viewProfilLayout = view.findViewById(R.id.viewProfilPage);
        // Renders the remaining profile fields into the viewProfilPage container through
        // ViewUtils, passing true as the last argument.
        ViewUtils.viewProfil(mContext, viewProfilLayout, profil, true);
    }
}
