// Stand-in for Android-Image-Cropper's crop screen (not served here): crops at once in onCreate, with no UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the largest centred rectangle with the asked aspect ratio, scales it up to the asked
 * minimum size when smaller, and answers with a JPEG in the cache dir.
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "CTK-Crop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri result = crop((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    in.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0), in.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, result));
        } catch (Exception e) {
            Log.w(TAG, "crop failed: " + e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY, int minWidth, int minHeight) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        Bitmap image;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            if (stream == null) {
                throw new IOException("Cannot open " + source);
            }
            image = BitmapFactory.decodeStream(stream);
        }
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Without a ratio the whole image is kept.
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        // The window is always centred, since no user can move it. For example, a 4000x3000 image
        // at ratio 1:1 gives a 3000x3000 crop starting at x 500, y 0.
        Bitmap cropped = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

        // Scaled up with the ratio kept, so both sides reach their minimum.
        double scale = Math.max((double) minWidth / cropWidth, (double) minHeight / cropHeight);
        // The real library does not enlarge a crop to reach the minimum size; this stub does. For
        // example, a 300x300 crop with a 500x500 minimum becomes 500x500.
        if (scale > 1) {
            cropped = Bitmap.createScaledBitmap(cropped, (int) Math.ceil(cropWidth * scale), (int) Math.ceil(cropHeight * scale), true);
        }

        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        Log.v(TAG, "cropped " + width + "x" + height + " -> " + cropped.getWidth() + "x" + cropped.getHeight() + " " + file);
        return Uri.fromFile(file);
    }
}
