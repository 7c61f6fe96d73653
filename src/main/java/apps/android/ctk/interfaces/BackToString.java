/*
 * The implementer supplies two strings: one with no input, and one for a long id.
 */
package apps.android.ctk.interfaces;

public interface BackToString {
	String backToString();
	String backToTitle(long id);
}
