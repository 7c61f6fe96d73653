/*
 * Lookup interface where, given a long uid, the implementer returns a ProfilDyna.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.ProfilDyna;

public interface BackProfilDyna {
	ProfilDyna backProfilDyna(long uid);
}
