/*
 * Callback interface that delivers one ProfilList object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.ProfilList;

public interface OnProfilList {
	void onProfilList(ProfilList pl);
}
