/*
 * Callback passing an int tab index, with a method sharing the interface's name.
 */
package apps.android.ctk.interfaces;

public interface SetTabIndex {
	void SetTabIndex(int tabIdx);
}
