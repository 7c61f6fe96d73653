/*
 * Callback passing an Android View along with a ProfilDyna object.
 */
package apps.android.ctk.interfaces;

import android.view.View;

import apps.android.ctk.data.ProfilDyna;

public interface BackMyProfil
{
    void backMyProfil(View v, ProfilDyna profilDyna);
}
