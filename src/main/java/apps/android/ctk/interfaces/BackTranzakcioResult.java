/*
 * Callback interface that delivers one TranzakcioInfoResult to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.TranzakcioInfoResult;

public interface BackTranzakcioResult {
	void backTranzakcioResult(TranzakcioInfoResult tranzakcioInfoResult);
}
