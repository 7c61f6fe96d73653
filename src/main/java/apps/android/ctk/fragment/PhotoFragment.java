/*
 * Shows one gallery photo in a fragment: view mode loads it with Glide and adds pinch-zoom, while
 * edit mode also reveals an admin panel to change its visibility, make it the profile photo or
 * delete it. The photo and the edit flag travel in the arguments built by newInstance, are read
 * back in onCreate, and bindData, called from onCreateView, builds the screen from them. The host
 * activity must implement the three nested callback interfaces, as onAttach enforces; they supply
 * the visibility labels and the profile-photo check, and they receive each change. The two static
 * helpers use no fragment fields and take everything they need as parameters.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.EditResponse;
import apps.android.ctk.data.Photo;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.ui.GalleryActivity;
import apps.android.ctk.ui.MyProfilActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NotificationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoViewAttacher;

// Instances of this class are fragments representing a single
// object in our collection.
public class PhotoFragment extends Fragment{
    /**
     * Bundle key under which newInstance stores the serialized Photo and onCreate reads it back.
     */
    public static String PHOTO_VAR = "CTK-PROFIL-PHOTO";

    /**
     * Set in onCreate from getContext and used by bindData and by every click and network
     * callback.
     */
    Context mContext;
    Photo mPhoto;
    BackProfilIndex backProfilIndex;
    SetImageSettings setImageSettings;
    getVisibilityMap visibilityMap;
    /**
     * Chooses between zoomable view mode (false) and the admin edit panel (true); read from the
     * arguments in onCreate.
     */
    Boolean isEdit = false;

    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Supplies visibility keys mapped to their labels; the insertion order of the LinkedHashMap is
     * the order of the dialog choices, and every key must parse with Integer.valueOf or the dialog
     * code throws NumberFormatException.
     */
    public interface getVisibilityMap{
        LinkedHashMap<String,String> getVisibilityMap();
    }
    /**
     * Returns true when the photo at the given index is the profile photo; bindData uses the
     * answer for the button colour and for the visibility save.
     */
    public interface BackProfilIndex{
        boolean backProfilIndex(int index);
    }
    /**
     * Receives the photo index, its new visibility key and the profile flag after each change that
     * is saved to the server.
     */
    public interface SetImageSettings{
        public void setImageSettings(int index, int visibility, boolean profilPhoto);
    }

    /**
     * The photo and flag go into the arguments Bundle rather than fields, so onCreate can read
     * them back after the fragment is recreated.
     */
    public static PhotoFragment newInstance(Photo photo, boolean isEdit) {
        Bundle args = new Bundle();
        args.putSerializable(PHOTO_VAR, photo);
        args.putBoolean(GalleryActivity.GALLERY_EDIT, isEdit);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast is rethrown with a message naming the missing interface, so attaching fails at
        // once if the host lacks any of the three.
        try {
            visibilityMap = (getVisibilityMap) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement getVisibilityMap");
        }
        try {
            backProfilIndex = (BackProfilIndex) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BackProfilIndex");
        }
        try {
            setImageSettings = (SetImageSettings) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetImageSettings");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("LOFASZ");
        mContext = getContext();
        // getArguments is not null-checked, so the fragment must be created through newInstance.
        Bundle bundle = getArguments();
        mPhoto = (Photo) bundle.getSerializable(PHOTO_VAR);
        isEdit = bundle.getBoolean(GalleryActivity.GALLERY_EDIT);
       // The analytics event depends on the mode.
       if(isEdit){
            AnalyticsUtils.sendEvent(mContext, "sajat_foto");
        }else{
            AnalyticsUtils.sendEvent(mContext, "profil_photo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return this.bindData(inflater.inflate(R.layout.fragment_photo, container, false));
    }
    /**
     * Sends the visibility and profile flag as an asynchronous request; both inner callbacks are
     * empty, so the caller gets no result back.
     */
    public static void savePhotoVisibility(Context context, long imageId, int isVisibility, boolean isProfilPhoto){
        ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context)
                .savePhotoVisibilty(true, imageId, isVisibility, isProfilPhoto)
                .enqueue(new AlertHandlerCallBack<EditResponse>(context, new Callback<EditResponse>() {
                    @Override
                    public void onResponse(Call<EditResponse> call, Response<EditResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<EditResponse> call, Throwable t) {
                    }
                }));
    }
    /**
     * Builds a single-choice dialog for the TextView passed as view and opens it on each tap of
     * that view; visibilityKey arrives as a stored key value, not a list position.
     */
    public static void getVisibilityDialog(Context context, View view, Photo photo, SetImageSettings setImageSettings, LinkedHashMap<String,String> visibilityMap, int visibilityKey, boolean isProfilPhoto) {
        AlertDialog.Builder visibilitElement_builder = new AlertDialog.Builder(context, R.style.AppDialogTheme);
        // Resolved once here and applied to the dialog buttons in the show listener.
        int pinkyred = CTKUtils.getColorWrapper(context, R.color.pinkyred);

        TextView visibilitElement_title = new TextView(context);
        visibilitElement_title.setText(context.getString(R.string.galleryVisibilityTitle));
        visibilitElement_title.setTypeface(CTKUtils.getFontTypeface(context));
        visibilitElement_title.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        visibilitElement_title.setTextColor(CTKUtils.getColorWrapper(context, R.color.white));
        visibilitElement_title.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.colorPrimaryDark));
        visibilitElement_title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        visibilitElement_title.setPadding(context.getResources().getInteger(R.integer.formedit_padding_size), context.getResources().getInteger(R.integer.formedit_padding_height), context.getResources().getInteger(R.integer.formedit_padding_size), context.getResources().getInteger(R.integer.formedit_padding_height));
        visibilitElement_builder.setCustomTitle(visibilitElement_title);

        // Collect the labels and turn the visibility key into its list position
        final String[] visibilitElement_visibilityList = new String[visibilityMap.size()];
        // The loop fills the label array in map order and swaps the key for its position; with
        // keys "0", "2", "5" and visibilityKey 2, the key "2" is met at i = 1, so choice 1 starts
        // checked. If no key matches, the original value is kept as the position.
        int i = 0;
        Iterator it = visibilityMap.keySet().iterator();
        while(it.hasNext()){
            String key = (String) it.next();
            visibilitElement_visibilityList[i] = (String) visibilityMap.get(key);
            if(Integer.valueOf(key) == visibilityKey)
                visibilityKey = i;
            i++;
        }
        // A final copy is needed because the lambda cannot capture visibilityKey, which the loop
        // reassigns.
        final int visibilitElement_key = visibilityKey;

        // The cast throws unless the view is a TextView; removing its key listener stops key input
        // on it, so a tap only opens the dialog.
        final TextView element_view = (TextView) view;
        element_view.setKeyListener(null);
        visibilitElement_builder.setSingleChoiceItems(visibilitElement_visibilityList, visibilitElement_key, (DialogInterface.OnClickListener) (dialog, i2) -> {
            // Maps the tapped position back to its key through the same LinkedHashMap order used
            // for the labels; position 1 in the example above yields key "2", so tmpVisibilityKey
            // is 2.
            int tmpVisibilityKey = Integer.valueOf((String) (new ArrayList<String>(visibilityMap.keySet())).get(i2)).intValue();
            Log.v("PhotoFragment", "VISIBILITY ELEMENT SELECT KEYS:" + tmpVisibilityKey + ", hanyadik:" + i2);
            element_view.setText(visibilitElement_visibilityList[i2]);
            // The choice is saved to the server, then reported to the host, then the dialog
            // closes; the label is already updated locally.
            savePhotoVisibility(context, photo.getImageId(), tmpVisibilityKey, isProfilPhoto);
            setImageSettings.setImageSettings(photo.getPhotoIndex(), tmpVisibilityKey, isProfilPhoto);
            dialog.cancel();
        });

        AlertDialog visibilitElement_dialog = visibilitElement_builder.create();
        // -2 and -1 are the DialogInterface values for the negative and positive buttons, which
        // get the accent colour once the dialog is shown.
        visibilitElement_dialog.setOnShowListener((DialogInterface.OnShowListener) (dialog) -> {
            visibilitElement_dialog.getButton(-2).setTextColor(pinkyred);
            visibilitElement_dialog.getButton(-1).setTextColor(pinkyred);
        });
        // The dialog is built once and shown again on each click, so it keeps the choice list made
        // here.
        element_view.setOnClickListener(v -> visibilitElement_dialog.show());
    }
    /**
     * Binds the photo into the inflated view and, only in edit mode, sets up the admin panel; it
     * needs mContext, mPhoto and the host callbacks from onAttach and onCreate.
     */
    public View bindData(View rootView) {
        Typeface fontIconTypeface = CTKUtils.getFontIconTypeface(this.mContext);

        final ImageView photo = rootView.findViewById(R.id.photo);

        // skipMemoryCache makes each bind bypass Glide's memory cache, so only the disk strategy
        // from APIUtils applies.
        Glide.with(mContext)
                .load(mPhoto.getPhoto())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Zoom is attached only in view mode, and only once the drawable is ready,
                        // so the attacher works on the loaded image.
                        if(!PhotoFragment.this.isEdit) {
                            PhotoViewAttacher pAttacher;
                            pAttacher = new PhotoViewAttacher(photo);
                            pAttacher.setScaleType(ImageView.ScaleType.CENTER);

                            pAttacher.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
                                @Override
                                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                                    float scale1 = pAttacher.getScale();
                                    // The parent may take edge drags only while the scale is below
                                    // 1.004, that is, about unzoomed, so swipes pass to the parent
                                    // then, while a zoomed image keeps its pan gestures.
                                    pAttacher.setAllowParentInterceptOnEdge(scale1 < 1.004F);
                                }
                            });
                            pAttacher.update();
                        }
                        // Returning false lets Glide go on and deliver the drawable to the
                        // ImageView itself.
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .diskCacheStrategy(APIUtils.glideDiskCache)
                .into(photo);
        if(this.isEdit) {
            Typeface fontTypeface = CTKUtils.getFontTypeface(this.mContext);
            LinearLayout adminPanel = rootView.findViewById(R.id.gallery_admin_panel);
            adminPanel.setVisibility(View.VISIBLE);
            TextView moderal_label = rootView.findViewById(R.id.moderal_label);
            // A moderated photo is fully opaque; any other is drawn at alpha 160 of 255 with the
            // label shown.
            if(this.mPhoto.getIsModeral()){
                photo.setImageAlpha(255);
                moderal_label.setVisibility(View.GONE);
            }else {
                photo.setImageAlpha(160);
                moderal_label.setVisibility(View.VISIBLE);
                moderal_label.setTypeface(fontTypeface);
                moderal_label.setTextColor(CTKUtils.getColorWrapper(this.mContext, R.color.white));
                moderal_label.setTextSize(getResources().getInteger(R.integer.font_big));
            }

            TextView visibilitTitle = rootView.findViewById(R.id.visibilityTitle);
            visibilitTitle.setTypeface(fontTypeface);
            visibilitTitle.setTextSize(getResources().getInteger(R.integer.font_normal));

            TextView visibility = rootView.findViewById(R.id.galleryVisibility);
            LinkedHashMap<String, String> visibilitiHashMap = visibilityMap.getVisibilityMap();
            visibility.setTextColor(CTKUtils.getColorWrapper(this.mContext, R.color.colorAccent));
            visibility.setTypeface(fontTypeface);
            visibility.setTextSize(getResources().getInteger(R.integer.font_normal));
            visibility.setText(this.mPhoto.getVisibilityTitle());
            // Asked once per bind; the answer feeds both the visibility dialog and the colour of
            // the profile button.
            boolean isProfilPhoto = backProfilIndex.backProfilIndex(this.mPhoto.getPhotoIndex());
            // Wires the visibility dialog onto this TextView, with the stored key as the starting
            // choice.
            getVisibilityDialog(this.mContext, visibility, this.mPhoto, setImageSettings, visibilitiHashMap, this.mPhoto.getIsVisibility(), isProfilPhoto);

            final TextView button_set_profil = rootView.findViewById(R.id.button_set_profil);
            button_set_profil.setTypeface(fontIconTypeface);
            button_set_profil.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            button_set_profil.setTextColor(isProfilPhoto ? CTKUtils.getColorWrapper(this.mContext, R.color.profilAccent) : CTKUtils.getColorWrapper(this.mContext, R.color.white));
            // Making this the profile photo keeps its current visibility and sends the profile
            // flag as true, then recolours the button locally without waiting for the server.
            button_set_profil.setOnClickListener(v -> {
                NotificationUtils.showAlertMsg(this.mContext, "Ez lesz a profilképem");
                PhotoFragment.savePhotoVisibility(this.mContext, this.mPhoto.getImageId(), this.mPhoto.getIsVisibility(), true);
                setImageSettings.setImageSettings(this.mPhoto.getPhotoIndex(), this.mPhoto.getIsVisibility(), true);
                button_set_profil.setTextColor(CTKUtils.getColorWrapper(this.mContext, R.color.profilAccent));
            });

            final TextView button_delete_img = rootView.findViewById(R.id.button_delete_img);
            button_delete_img.setTypeface(fontIconTypeface);
            button_delete_img.setTextSize(getResources().getInteger(R.integer.icon_font_big));
            // Deletion first asks for confirmation; only the positive button sends the delete
            // request.
            button_delete_img.setOnClickListener(v -> {
                DialogInterface.OnClickListener dialogClickListener= new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(PhotoFragment.this.mContext), PhotoFragment.this.mContext)
                                        .deletePhoto(PhotoFragment.this.mPhoto.getImageId())
                                        .enqueue(new AlertHandlerCallBack<Boolean>(PhotoFragment.this.mContext, new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                response.headers();
                                                // Only a 200 status is acted on: the Boolean body
                                                // picks the message, and either way the profile
                                                // screen opens on tab 1. Other codes do nothing
                                                // here.
                                                if (response.code() == 200) {
                                                    if(response.body()){
                                                        NotificationUtils.showAlertMsg(PhotoFragment.this.mContext, "Fotó törlése sikerült!");
                                                    }else {
                                                        NotificationUtils.showAlertMsg(PhotoFragment.this.mContext, "Fotó törlése nem sikerült!");
                                                    }
                                                    Intent intent = new Intent(PhotoFragment.this.mContext, MyProfilActivity.class);
                                                    intent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
                                                    PhotoFragment.this.mContext.startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Boolean> call, Throwable t) {
                                                NotificationUtils.showAlertMsg(PhotoFragment.this.mContext, "Fotó törlése nem sikerült!");
                                                Intent intent = new Intent(PhotoFragment.this.mContext, MyProfilActivity.class);
                                                intent.putExtra("TAB", 1);
                                                startActivity(intent);
                                            }
                                        }));
                            break;

                            // Choosing no does nothing beyond closing the confirmation.
                            case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        }
                    }
                };
                NotificationUtils.showYesOrNoMsg(this.mContext, "Fotó törlése", "Valóban törölni akarod a kiválasztott képet?", dialogClickListener);
            });
        }
        return rootView;
    }
}
