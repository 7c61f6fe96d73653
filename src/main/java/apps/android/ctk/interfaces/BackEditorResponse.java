/*
 * Callback interface that passes one EditResponse object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.EditResponse;

public interface BackEditorResponse {
	void backEditorResponse(EditResponse editResponse);
}
