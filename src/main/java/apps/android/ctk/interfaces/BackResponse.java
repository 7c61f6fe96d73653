/*
 * Callback interface that delivers one DefaultResponse object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.DefaultResponse;

public interface BackResponse {
	void backResponse(DefaultResponse response);
}
