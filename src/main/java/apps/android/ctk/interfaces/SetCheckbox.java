/*
 * Callback taking three strings, type, key and title, in that order.
 */
package apps.android.ctk.interfaces;

public interface SetCheckbox {
	void setCheckbox(String type, String key, String title);
}
