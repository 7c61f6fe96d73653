/*
 * Callback interface that passes one EditForm object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.EditForm;

public interface BackEditor
{
    void backEditor(EditForm editForm);
}
