/*
 * Callback interface that delivers one MySubscription object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.MySubscription;

public interface BackMySub {
	void backMySub(MySubscription mySubscription);
}
