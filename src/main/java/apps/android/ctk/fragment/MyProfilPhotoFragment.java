/*
 * Shows the user's own photos in a grid whose first cell is an "add photo" tile, and runs the flow
 * for adding a new photo. Each resume shows a loading indicator and starts MyPhotoListTask, which
 * reports back through BackPhotoGallery to fill the adapter. The add button checks permissions and
 * then opens a dialog that offers a Facebook picker or a chooser combining gallery apps and camera
 * apps. The picked or captured image reaches onActivityResult, is turned into a Uri and is handed
 * to AddPhotoActivity. The static photoFile is set while the chooser is built and read when the
 * result arrives, and the add_photo_click flag defers the add action until the list has loaded.
 */
package apps.android.ctk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.data.MyPhotoList;
import apps.android.ctk.data.Photo;
import apps.android.ctk.interfaces.BackPhotoGallery;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.task.MyPhotoListTask;
import apps.android.ctk.ui.AddPhotoActivity;
import apps.android.ctk.ui.FBImgPickerActivity;
import apps.android.ctk.ui.GalleryActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the fragment and as the BackPhotoGallery callback target that MyPhotoListTask reports to
 * once the photo list is fetched.
 */
public class MyProfilPhotoFragment extends Fragment implements BackPhotoGallery {

    private static final String TAG = "MYPHOTO";
    /**
     * Links the startActivityForResult call of the gallery option to the requestCode checks in
     * onActivityResult.
     */
    private static final int MYPHOTO_REQUEST_CODE = 23;
    /**
     * Argument key; when its boolean is true, the add-photo flow starts on its own once the
     * fragment is ready.
     */
    public static final String ADD_PHOTO_BUTTON_CLICK = "ctk-photo-add";

    public static String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String READ_MEDIA_PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;

    /**
     * Both the permission check and the system permission request use this whole array, so
     * grantResults indexes follow this order: camera, read storage, write storage, read media.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * Matched against requestCode in onRequestPermissionsResult.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final int REQUEST_CODE_PERMISSION = 25;

    LoadingPage loadingPage;
    Context mContext;
    PhotoAdapterList mAdapter;
    RecyclerView mRecyclerView;
    FloatingActionButton add_button;
    /**
     * Pending "add photo" request; set from the arguments or when a click fails the permission
     * check, and cleared only in BackPhotoGallery right before it replays the click.
     */
    Boolean add_photo_click = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyProfilPhotoFragment() {
    }

    /**
     * Passes the bundle as arguments, so the values survive re-creation through the empty
     * constructor.
     */
    public static MyProfilPhotoFragment newInstance(Bundle bundle) {
        MyProfilPhotoFragment fragment = new MyProfilPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The flag is only ever raised here, so a missing or false argument leaves it at its
        // default false.
        if (getArguments().getBoolean(ADD_PHOTO_BUTTON_CLICK)) add_photo_click = true;

    }

    /**
     * The host activity must implement LoadingPage; any other host fails right away with a
     * ClassCastException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            loadingPage = (LoadingPage) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LoadingPage");
        }
    }

    /**
     * Reloads the list on every resume, so returning from AddPhotoActivity or GalleryActivity
     * shows fresh data; the "ctk-myprofil" key must match the one in loading_stop inside
     * BackPhotoGallery.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "RESUME....Click:"+add_photo_click);
        loadingPage.loading_start("ctk-myprofil");
        new MyPhotoListTask(this.getContext(), this).executeOnExecutor();
    }

    /**
     * Builds the grid with a column count taken from resources and wires the add button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_myphotos, container, false);

        mRecyclerView = view.findViewById(R.id.recycler_myphotolist);
        mAdapter = new PhotoAdapterList();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        int mColumnCount = getResources().getInteger(R.integer.list_column_count);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, mColumnCount);
        mRecyclerView.setLayoutManager(layoutManager);

        final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.button_scale_anim);

        add_button = view.findViewById(R.id.add_myphoto);
        add_button.setContentDescription(mContext.getString(R.string.cdesc_uploadPhotoButton));
        // If the permission check passes, the button animates and the upload dialog opens;
        // otherwise the check has already fired the system request, and the flag is set so
        // BackPhotoGallery can repeat the click after the next list load.
        add_button.setOnClickListener(v -> {
            if (checkMultiplePermissions(REQUEST_CODE_PERMISSION,  mContext)) {
                ((FloatingActionButton) v).startAnimation(myAnim);
                choicePhotoMethod();
            } else {
                add_photo_click=true;
            }
        });
        // Replays the click at once when the flag is set and permissions are already granted; the
        // flag stays set here.
        if (add_photo_click)  {
            if (checkMultiplePermissions(REQUEST_CODE_PERMISSION, mContext)) add_button.callOnClick();
        }
        return view;
    }


    /**
     * Kitallzra lehet kattinta fénykép készítése alapján a profl fénykép módositására.
     *
     */
    @SuppressWarnings("deprecation")
    public void choicePhotoMethod() {

        // Inflates the upload dialog and styles its two options, each an icon-font glyph above a
        // text label, with the same color and sizes.
        View dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_upload_photo, null);

        TextView popupIcon = dialogView.findViewById(R.id.addFbPhotoIcon);
        popupIcon.setTypeface(CTKUtils.getFontIconTypeface(mContext));
        popupIcon.setTextSize(mContext.getResources().getInteger(R.integer.icon_font_big));
        popupIcon.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
        popupIcon.setText(getString(R.string.icon_addfbphoto));

        TextView popupText = dialogView.findViewById(R.id.addFbPhotoIconText);
        popupText.setTypeface(CTKUtils.getFontTypeface(mContext));
        popupText.setTextSize(mContext.getResources().getInteger(R.integer.font_normal));
        popupText.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
        popupText.setText(getString(R.string.add_fbphoto_text));

        TextView popupIcon1 = dialogView.findViewById(R.id.addPhotoIcon);
        popupIcon1.setTypeface(CTKUtils.getFontIconTypeface(mContext));
        popupIcon1.setTextSize(mContext.getResources().getInteger(R.integer.icon_font_big));
        popupIcon1.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
        popupIcon1.setText(getString(R.string.icon_addgallery));


        TextView popupText1 = dialogView.findViewById(R.id.addPhotoIconText);
        popupText1.setTypeface(CTKUtils.getFontTypeface(mContext));
        popupText1.setTextSize(mContext.getResources().getInteger(R.integer.font_normal));
        popupText1.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
        popupText1.setText(getString(R.string.add_photo_text));

        // Facebook photo hozzáadás
        LinearLayout fbButton = dialogView.findViewById(R.id.addFbButton);
        // Starts the Facebook picker without a request code, so its outcome never passes through
        // onActivityResult.
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectFbPhoto = new Intent(mContext, FBImgPickerActivity.class);
                startActivity(selectFbPhoto);
            }
        });

        // Galéria fotó választás
        LinearLayout galleryButton = dialogView.findViewById(R.id.addPhotoButton);
        // Builds the chooser on a separate named thread, since getPickImageIntent queries the
        // package manager and creates the camera target file; exceptions are only printed.
        galleryButton.setOnClickListener(view -> {
            Thread ct = new Thread(() -> {
                try {
                    startActivityForResult(getPickImageIntent(mContext), MYPHOTO_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            ct.setName("CTK ADD PHOTO THREAD");
            ct.start();

        });

        // EditorUtils supplies the builder with the title, content view, background color and text
        // color; the cancel button only dismisses the dialog.
        AlertDialog.Builder builder = EditorUtils.createDialog(mContext, "Új fotó feltöltése", dialogView,
                CTKUtils.getColorWrapper(mContext, R.color.white),
                CTKUtils.getColorWrapper(mContext, R.color.black87)
        );


        //========== Léptetés az előző ablakhoz
        builder.setNegativeButton( getString(R.string.cancelButtonLabel), (dialog, which) -> dialog.cancel());

        AlertDialog dialog = builder.create();

        // Corner kerrékre vágva
        dialog.getWindow().setBackgroundDrawable(
                mContext.getDrawable(R.drawable.dialog_radius));
        // Képernyő méret
        dialog.show();
        // Copies the shown dialog's current window attributes and overrides only width and height,
        // so the dialog spans the screen width and keeps its other settings.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

    }


    /**
     * Engedélykérés eredményének kezelése.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Indexes 0 to 2 are the camera, read-storage and write-storage results, in the
                // order of PERMISSIONS.
                if (grantResults.length > 1) {
                    if ((grantResults[0] != PackageManager.PERMISSION_GRANTED) || (grantResults[1] != PackageManager.PERMISSION_GRANTED) || (grantResults[2] != PackageManager.PERMISSION_GRANTED)) {
                        /* VAGY : a felhasználó visszautasította az engedélykérést!
                         vagy : a felhasználó a "persistent revoking"-ot használta,
                         és soha ne kérdezzen rá. vagy engedélyezze! azaz a "Don't ask again" bepipálva!
                         */
                        shouldShowRequestPermissionRationale(CAMERA_PERMISSION);
                        shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE_PERMISSION);
                        shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE_PERMISSION);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    /**
     * Returns true when hasPermissions passes; otherwise it fires the asynchronous system request
     * with reqCode and returns false, and the user must trigger the action again.
     */
    private boolean checkMultiplePermissions(int reqCode, Context context) {
        if (!hasPermissions(context, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, reqCode);
            return false;
        } else
            return true;
    }

    /**
     * Ha érvényesek a kért engedélyezések
     */
    private boolean hasPermissions(Context context, String... permissions) {
        // ORs the result for each permission, so the method returns true once any single
        // permission in the list is granted; for example, camera granted and the rest denied gives
        // true. A null context, a null array or an empty array gives false.
        boolean permission_flag = false;
        if (context != null && permissions != null) {
            for (String s : permissions) {
                Log.v(TAG, "PERMISSION CHECK:"+s);
                permission_flag = permission_flag | (context.checkSelfPermission(s) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return permission_flag;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoUri is reset on every call so that a Uri from an earlier result is never sent to
        // the editor again.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "Activity Result"+requestCode+", Result Code:"+resultCode);
        photoUri = null;

        // With an Intent returned, the image comes either as a bitmap in the "data" extra or as a
        // Uri; with no Intent but RESULT_OK, the camera wrote to photoFile. A cancelled result
        // with no Intent does nothing.
        if ((data != null) && (requestCode == MYPHOTO_REQUEST_CODE)) {
            Log.v(TAG, "USE PHOTO SELECT");
            Bundle bundle = data.getExtras();
            // A bitmap in the "data" extra is saved to a temp file through CTKUtils.createTmpFile;
            // if that throws an IOException, photoUri stays null and the "no picture" alert
            // follows.
            if ((bundle != null && !bundle.isEmpty()) && (bundle.get("data") != null)) { // use camera
                Log.v(TAG, "USE CAMERA, Create tmp file");
                try {
                    checkMultiplePermissions(REQUEST_CODE_PERMISSION, getContext());
                    photoUri = CTKUtils.createTmpFile(mContext, (Bitmap) bundle.get("data"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else { // use photo gallery
                Log.v(TAG, "use photo gallery,  DATA IN DATA");
                photoUri = data.getData();
                // If there is no data Uri but the result is OK, the file given as EXTRA_OUTPUT is
                // used instead.
                if ((photoUri == null) && (resultCode == Activity.RESULT_OK) && (photoFile != null)) photoUri = Uri.fromFile(photoFile);
                Log.v(TAG, "use photo gallery,  DATA IN DATA "+ ((photoUri != null) ? photoUri.toString() : "NULL"));
            }
            if (photoUri != null) {
                Log.v(TAG, "MEG VAN A KIVÁLASZTOTT KÉP");
                getPhotoEditor(mContext, photoUri);
            } else {
                NotificationUtils.showAlertMsg(mContext, getString(R.string.no_picture_selected));
            }

        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == MYPHOTO_REQUEST_CODE)) {
            Log.v(TAG, "KAMERA KÉP MENTÉSE");
            if (photoFile != null) {
                Uri selectedImage = Uri.fromFile(photoFile);
                getPhotoEditor(mContext, selectedImage);
            } else {
                NotificationUtils.showAlertMsg(mContext, getString(R.string.no_picture_selected));
            }

        }

    }

    /**
     * Fotó szerkesztő hívása
     */
    public static void getPhotoEditor(Context context, Uri uri) {
        // Opens AddPhotoActivity with the image Uri as its intent data; being static, it works
        // with any Context.
        Intent myintent = new Intent(context, AddPhotoActivity.class);
        myintent.setData(uri);
        context.startActivity(myintent);
    }

    /**
     * Static so the file created while the chooser is built is still there when onActivityResult
     * runs, even on a new fragment instance in the same process.
     */
    static File photoFile;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Holds the Uri resolved by the latest onActivityResult call.
     */
    public  Uri photoUri;

    /**
     * Képválasztó paraméterezése: kép|kamera
     */
    public static Intent getPickImageIntent(Context context) {
        // Collects one package-targeted intent per handling app, first for gallery picking and
        // then for the camera. The last entry becomes the chooser's main target and the rest go in
        // EXTRA_INITIAL_INTENTS. For example, two gallery apps and one camera app give a list of
        // three: the camera intent is the main target and the two gallery intents are the extras.
        // If no app matches, null is returned.
        Intent chooserIntent = null;
        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        pickIntent.putExtra("return-data", true);
        intentList = addIntentsToList(context, intentList, pickIntent);
        // The camera is offered only when the device reports a camera feature; the capture file is
        // created only when some activity resolves ACTION_IMAGE_CAPTURE.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePhotoIntent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    photoFile = CTKUtils.createImageFile(context);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "ADD PHOTO ERROR:"+ex.getMessage());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The FileProvider authority string must match a provider declared in the
                    // manifest, or getUriForFile throws. When photoFile is null, no EXTRA_OUTPUT
                    // is set, and ACTION_IMAGE_CAPTURE then returns a small bitmap in the "data"
                    // extra, which onActivityResult handles.
                    Uri photoURI = FileProvider.getUriForFile(context,
                            "com.android.ctk.FileProvider",
                            photoFile);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
            }
            intentList = addIntentsToList(context, intentList, takePhotoIntent);
        }

        Log.v(TAG, "CHOICE PHOTO LIST SIZE:"+intentList.size());
        if (intentList.size() > 0) {
            // remove() takes the last intent out, so the main target does not also appear among
            // the initial intents.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "Kép kiválasztás");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        }

        return chooserIntent;
    }

    /**
     * A megadott intentet kezelő alkalmazásokra célzott intentek hozzáadása a listához
     */
    private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        // Adds a copy of the intent to the given list for each activity that can handle it, each
        // copy pinned with setPackage, and returns the same list object.
        List<ResolveInfo> resInfo;

        // On API 33 and later, the ResolveInfoFlags overload is used; older versions take the int
        // flags overload. Both query with no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0));
        } else {
            resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        }

        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
        }

        return list;
    }

    /**
     * Called by MyPhotoListTask, where a null list means the fetch failed. The loader is stopped
     * on both paths. On success, the data is replaced and the whole grid redrawn, then a pending
     * add request is cleared before the click is replayed, so it fires once.
     */
    @Override
    public void BackPhotoGallery(MyPhotoList photoList) {
        loadingPage.loading_stop("ctk-myprofil");
        if (photoList == null) {
            NotificationUtils.showAlertMsg(getContext(), getString(R.string.alert_error_network));
        } else {
            mAdapter.myPhotoList = photoList;
            mAdapter.notifyDataSetChanged();
            if (add_photo_click) {
                add_photo_click = false;
                add_button.callOnClick();
            }
        }
    }

    /**
     * Position 0 is always the add tile, and position p of 1 or more shows photo p-1; for example,
     * position 3 binds getPhotos().get(2).
     */
    private class PhotoAdapterList extends RecyclerView.Adapter<PhotoViewList> {

        MyPhotoList myPhotoList;

        @Override
        public PhotoViewList onCreateViewHolder(ViewGroup viewgroup, int position) {
            final View myGroup = getActivity().getLayoutInflater().inflate(R.layout.fragment_myphoto_cell, viewgroup, false);
            PhotoViewList photoViewList = new PhotoViewList(myGroup);
            // The position is read at click time, so it reflects the current data. Tapping the add
            // tile behaves like the floating button, and tapping photo p opens GalleryActivity at
            // index p-1 with the edit and allow flags on.
            myGroup.setOnClickListener(v -> {
                int pos = photoViewList.getAdapterPosition();
                if (pos == 0) {
                    add_button.callOnClick();
                } else {
                    Intent galleryIntent = new Intent( mContext, GalleryActivity.class);
                    galleryIntent.putExtra(GalleryActivity.GALLERY_INDEX, pos-1);
                    galleryIntent.putExtra(GalleryActivity.GALLERY_EDIT, true);
                    galleryIntent.putExtra(GalleryActivity.GALLERY_ALLOW, true);
                    startActivity(galleryIntent);
                }
            });
            return photoViewList;
        }

        @Override
        public void onBindViewHolder(PhotoViewList photoViewList, int position) {
            // Betűtípusok betöltése
            Typeface icons = CTKUtils.getFontTypeface(mContext);
            Typeface icons_icon_font = CTKUtils.getFontIconTypeface(mContext);
            // Recycled holders keep their earlier state, so the add tile clears the image and
            // hides every overlay a photo cell may have shown.
            if (position == 0) {
                photoViewList.photo.setVisibility(View.VISIBLE);
                photoViewList.photo.setImageBitmap(null);
                photoViewList.photo.setBackgroundColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
                photoViewList.moderalas_label.setVisibility(View.GONE);
                photoViewList.add_icon.setVisibility(View.VISIBLE);
                photoViewList.settings_icon.setVisibility(View.GONE);
                photoViewList.is_profil.setVisibility(View.GONE);
            } else {
                Photo photo = myPhotoList.getPhotos().get(position - 1);
                photoViewList.photo.setVisibility(View.VISIBLE);
                @SuppressWarnings("ConstantConditions") RequestBuilder photoRequest = Glide.with(mContext)
                        .load(photo.getPhoto()).diskCacheStrategy(APIUtils.glideDiskCache);
                photoViewList.photo.setAdjustViewBounds(true);
                photoViewList.is_profil.setVisibility(View.GONE);
                photoViewList.add_icon.setVisibility(View.GONE);
                photoViewList.settings_icon.setVisibility(View.VISIBLE);
                photoRequest.into(photoViewList.photo);
                // The profile marker, an "x" glyph in the icon font, appears only when this
                // photo's index equals the profile index and the list is not flagged as a
                // silhouette.
                if ((photo.getPhotoIndex().equals(myPhotoList.getProfilPhotoIndex())) && (!myPhotoList.getIsSiluette())) {
                    photoViewList.is_profil.setVisibility(View.VISIBLE);
                    photoViewList.is_profil.setTypeface(icons_icon_font);
                    photoViewList.is_profil.setText("x");
                    photoViewList.is_profil.setTextSize(16);
                }
                // Moderated photos are fully opaque; the others are dimmed to alpha 80 of 255 and
                // show the moderation label, and both branches set these values because holders
                // are reused.
                if (photo.getIsModeral()) {
                    photoViewList.photo.setImageAlpha(255);
                    photoViewList.moderalas_label.setVisibility(View.GONE);
                }
                else {
                    photoViewList.photo.setImageAlpha(80);
                    photoViewList.moderalas_label.setVisibility(View.VISIBLE);
                    photoViewList.moderalas_label.setTypeface(icons);
                    photoViewList.moderalas_label.setTextSize(getResources().getInteger(R.integer.font_normal));
                }
            }
        }

        /**
         * Counts one cell for the add tile plus one per photo: 4 photos give 5 cells, and a list
         * not yet loaded gives the add tile alone.
         */
        @Override
        public int getItemCount() {
            return (myPhotoList == null) ? 1 : (1 + myPhotoList.getPhotos().size());
        }
    }

    /**
     * Profilkép cella kialakítás
     */

    public static class PhotoViewList extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated cell and reused on every bind; the class is static
         * and holds no reference to the fragment.
         */
        ImageView photo, add_icon, settings_icon;
        TextView moderalas_label, is_profil;

        public PhotoViewList(View view) {
            super(view);
            photo = view.findViewById(R.id.myphoto);
            moderalas_label = view.findViewById(R.id.moderal_label);
            is_profil = view.findViewById(R.id.is_profil);
            add_icon = view.findViewById(R.id.add_photo_icon);
            settings_icon = view.findViewById(R.id.icon_settings);
        }
    }
}
