/*
 * Callback delivering an EventList together with an int index from the caller.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.EventList;

public interface BackEventList
{
    void backEventList(EventList eventList, int idx);
}
