/*
 * Callback taking an original path string and a Bitmap, and it may throw IOException.
 */
package apps.android.ctk.interfaces;

import android.graphics.Bitmap;

import java.io.IOException;

public interface UploadPhoto
{
    public void BackPhoto(String pathOriginal, Bitmap image) throws IOException;
}
