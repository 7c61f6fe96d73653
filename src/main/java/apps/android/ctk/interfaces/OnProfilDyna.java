/*
 * Callback interface that delivers one ProfilDyna object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.ProfilDyna;

public interface OnProfilDyna {
	void onProfil(ProfilDyna profilDyna);
}
