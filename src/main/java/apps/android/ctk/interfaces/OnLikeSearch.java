/*
 * Callback delivering a LikeResultList together with a message string and an int index.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.LikeResultList;

public interface OnLikeSearch {
	void onLikeSearch(LikeResultList lrl, String msg, int idx);
}
