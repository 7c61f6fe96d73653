/*
 * Callback passing a MyPhotoList, whose only method is named like the interface.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.MyPhotoList;

public interface BackPhotoGallery {
	void BackPhotoGallery(MyPhotoList mp);
}
