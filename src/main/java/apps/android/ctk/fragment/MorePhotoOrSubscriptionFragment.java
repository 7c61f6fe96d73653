/*
 * Shows a screen that offers two ways to get more photos: uploading one's own photo or buying a
 * subscription. The Bundle given to newInstance becomes the fragment's arguments, and onCreate
 * reads a user name and photo URL from it. onCreateView then inflates the layout, styles its
 * labels and buttons with the app font and colors, loads the photo as a circle, and wires each
 * button to start another activity. The arguments must be set before onCreate runs, which
 * newInstance does.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import apps.android.ctk.R;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.GalleryActivity;
import apps.android.ctk.ui.MyProfilActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MorePhotoOrSubscriptionFragment extends Fragment {

    /**
     * Name and photo URL taken from the arguments in onCreate and read again in onCreateView, so
     * onCreate has to run first.
     */
    String userName, userPhoto;

    /**
     * Sets the bundle as the fragment's arguments, so Android restores it when it recreates the
     * fragment; it should carry the two GalleryActivity keys read in onCreate.
     */
    public static MorePhotoOrSubscriptionFragment newInstance(Bundle bundle) {
        MorePhotoOrSubscriptionFragment fragment = new MorePhotoOrSubscriptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keys are the constants GalleryActivity defines; a key missing from the bundle leaves the
        // field null.
        userName = bundle.getString(GalleryActivity.GALLERY_USERNAME);
        userPhoto= bundle.getString(GalleryActivity.GALLERY_USERPHOTO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_morephoto, container, false);
        // The typeface is fetched once and shared by every label and button styled below.
        Typeface typeface = CTKUtils.getFontTypeface(getContext());

        TextView textView = (TextView) view.findViewById(R.id.label_top);
        textView.setTypeface(typeface);
        // Sizes come from integer resources and go to setTextSize, which reads them as scaled
        // pixels, so they follow the user's font scale.
        textView.setTextSize(getResources().getInteger(R.integer.font_big));
        textView.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black56));
        textView.setText(textView.getText());

        textView = (TextView) view.findViewById(R.id.label_between);
        textView.setTypeface(typeface);
        textView.setTextSize(getResources().getInteger(R.integer.font_big));
        textView.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black56));

        ImageView imageView = (ImageView) view.findViewById(R.id.userPhoto);
        // Glide loads the URL asynchronously, crops the result to a circle and caches it on disk
        // as APIUtils.glideDiskCache sets.
        Glide.with(getContext())
                .load(userPhoto)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(APIUtils.glideDiskCache)
                .into(imageView);

        textView = (TextView) view.findViewById(R.id.userName);
        textView.setText(userName);
        textView.setTypeface(typeface);
        textView.setTextSize(getResources().getInteger(R.integer.font_big));

        textView = (TextView) view.findViewById(R.id.label_middle);
        textView.setTypeface(typeface);
        textView.setTextSize(getResources().getInteger(R.integer.font_normal));
        textView.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.black56));

        Button button = (Button) view.findViewById(R.id.buttonUploadPic);
        button.setTypeface(typeface);
        button.setTextSize(getResources().getInteger(R.integer.font_normal));
        button.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
        button.setBackgroundColor(CTKUtils.getColorWrapper(getContext(), R.color.ctkGreen));
        // The icon is tinted white to match the label, placed left of the text with an 8 px gap,
        // and the padding is 20 px on the left, top and bottom and 0 on the right.
        Drawable leftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_add_photo);
        leftDrawable.setTint(CTKUtils.getColorWrapper(getContext(), R.color.white));
        button.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        button.setCompoundDrawablePadding(8);
        button.setPadding(20, 20, 0, 20);
        // Opens the own profile on the photos tab, ready to add a photo
        button.setOnClickListener((View v) -> {
            Context context = getContext();
            Intent intent = new Intent(context, MyProfilActivity.class);
            // Tab index 1 plus the add-photo flag are the extras MyProfilActivity receives; the
            // flag uses a literal key rather than a constant.
            intent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
            intent.putExtra("ctk-addPhoto", true);
            getActivity().startActivity(intent);
        });

        // The subscription button repeats the upload button's styling with a different background
        // color and icon, reusing the same button and drawable variables.
        button = (Button) view.findViewById(R.id.buttonSubscription);
        button.setTypeface(typeface);
        button.setTextSize(getResources().getInteger(R.integer.font_normal));
        button.setTextColor(CTKUtils.getColorWrapper(getContext(), R.color.white));
        button.setBackgroundColor(CTKUtils.getColorWrapper(getContext(), R.color.pinkyred));
        leftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_subscription);
        leftDrawable.setTint(CTKUtils.getColorWrapper(getContext(), R.color.white));
        button.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        button.setCompoundDrawablePadding(8);
        button.setPadding(20, 20, 0, 20);
        button.setOnClickListener((View v) -> {
            Context context = getContext();
            Intent intent = new Intent(context, ElofizetesActivity.class);
            // The extra names the action that led to the subscription screen, and its value is
            // passed through as a plain string.
            intent.putExtra("CtkSubAction", "fototilt");
            getActivity().startActivity(intent);
        });

        return view;
    }
}
