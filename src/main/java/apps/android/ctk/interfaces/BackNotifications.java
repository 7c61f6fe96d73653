/*
 * Callback interface that delivers one MyNotifications object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.MyNotifications;

public interface BackNotifications {
	void backNotifications(MyNotifications myNotifications);
}
