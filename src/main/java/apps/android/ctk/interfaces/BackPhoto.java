/*
 * Callback passing a Bitmap, and the implementer may throw IOException to the caller.
 */
package apps.android.ctk.interfaces;

import android.graphics.Bitmap;

import java.io.IOException;

public interface BackPhoto {
	void BackPhoto(Bitmap image) throws IOException;
}
