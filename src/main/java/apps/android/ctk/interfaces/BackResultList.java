/*
 * Supplier-style interface where the implementer returns a ResultList and takes no arguments.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.ResultList;

public interface BackResultList {
	public ResultList backResultList();
}
