/*
 * Two hooks, pageReload and tabReload, that take no arguments and return nothing.
 */
package apps.android.ctk.interfaces;

public interface TabReload {
	void pageReload();
	void tabReload();
}
