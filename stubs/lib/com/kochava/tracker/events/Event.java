// Stand-in for the Kochava tracker (not served here): an event is built and then dropped, as nothing is sent.
package com.kochava.tracker.events;

public final class Event implements EventApi {

    private Event() {
    }

    public static EventApi buildWithEventType(EventType eventType) {
        return new Event();
    }

    @Override
    public EventApi setName(String name) {
        return this;
    }

    @Override
    public EventApi setPrice(double price) {
        return this;
    }

    @Override
    public void send() {
    }
}
