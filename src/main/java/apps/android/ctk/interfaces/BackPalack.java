/*
 * Callback interface that delivers one Palack object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.Palack;

public interface BackPalack {
	void backPalack(Palack palack);
}
