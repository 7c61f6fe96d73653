/*
 * Callback receiving an EditForm together with a String command in one call.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.EditForm;

public interface FormButtonHandler {
	void FormButton(EditForm ef, String cmd);
}
