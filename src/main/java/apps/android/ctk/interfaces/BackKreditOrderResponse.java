/*
 * Callback interface that delivers a single KreditOrderResponse to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.KreditOrderResponse;

public interface BackKreditOrderResponse {
	void backKreditOrderResponse(KreditOrderResponse kreditOrderResponse);
}
