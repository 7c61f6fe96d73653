/*
 * Callback interface that hands a single String value to its implementer.
 */
package apps.android.ctk.interfaces;

public interface BackString {
	void backString(String value);
}
