/*
 * Two callbacks: one passes a SearchFilter, the other a ResultList with an int index.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.ResultList;
import apps.android.ctk.data.SearchFilter;

public interface OnSearch {
	void onFilter(SearchFilter sf);
	void onSearch(ResultList rl, int idx);
}
