package apps.android.ctk.interfaces;

import android.view.MenuItem;

/**
 * Callback interface that hands one Android MenuItem to its implementer.
 */
public interface SetMenuItem {
	void setMenuItem(MenuItem m);
}
