/*
 * Callback handing the implementer a single int margin value.
 */
package apps.android.ctk.interfaces;

public interface SetAdmobMargin {
	void setAdmobMargin(int margin);
}
