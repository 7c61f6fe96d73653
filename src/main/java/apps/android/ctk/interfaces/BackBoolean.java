/*
 * Callback taking a boxed Boolean, so a caller may pass null too.
 */
package apps.android.ctk.interfaces;

public interface BackBoolean {
	void onBackBoolean(Boolean value);
}
