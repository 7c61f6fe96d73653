// Stand-in for the Kochava tracker (not served here): the event builder interface the app calls.
package com.kochava.tracker.events;

public interface EventApi {
    EventApi setName(String name);

    EventApi setPrice(double price);

    void send();
}
