/*
 * Callback reporting an int count plus an error string, with no other data.
 */
package apps.android.ctk.interfaces;

public interface BackFacebookAlbum {
	void backFacebookAlbum(int count, String error);
}
