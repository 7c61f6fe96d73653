/*
 * Callback interface that delivers one SubscriptionList to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.SubscriptionList;

public interface BackSubscription {
	void backSubscription(SubscriptionList list);
}
