/*
 * Holds one page of events together with the filter choices offered for it and the selected filter
 * id. Both lists start empty, so a reader gets an empty list rather than null unless a setter
 * stores null.
 */
package apps.android.ctk.data;

import java.util.ArrayList;
import java.util.List;

public class EventList {
    // EsemenyFragment reads the size and appends pages without a null check.
    private List<Event> eventList = new ArrayList<>();
    private List<EventFilter> eventFilterList = new ArrayList<>();
    private String selectFilter;

    public List<Event> getEventList() {
        return eventList;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    public List<EventFilter> getEventFilterList() {
        return eventFilterList;
    }

    public void setEventFilterList(List<EventFilter> eventFilterList) {
        this.eventFilterList = eventFilterList;
    }

    public String getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(String selectFilter) {
        this.selectFilter = selectFilter;
    }
}
