/*
 * Overloaded callback accepting either an Android View or a MenuItem, so one implementer handles
 * both.
 */
package apps.android.ctk.interfaces;

import android.view.MenuItem;
import android.view.View;

public interface CallViewElement {
	void callViewElement(View v);
	void callViewElement(MenuItem e);
}
