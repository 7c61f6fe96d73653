/*
 * Callback interface that hands a single AlertData object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.AlertData;

public interface BackAlertData {
	void backAlertData(AlertData alertData);
}
