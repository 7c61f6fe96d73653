// Stand-in for the Kochava tracker (not served here): send() only adds the event to SENT, so a test can see the app's events.
package com.kochava.tracker.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event implements EventApi {

    public static final List<Event> SENT = new CopyOnWriteArrayList<>();

    private final EventType eventType;
    private String name;
    private Double price;

    private Event(EventType eventType) {
        this.eventType = eventType;
    }

    public static EventApi buildWithEventType(EventType eventType) {
        return new Event(eventType);
    }

    @Override
    public EventApi setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public EventApi setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public void send() {
        SENT.add(this);
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getName() {
        return name;
    }

    /** null when no price was set. */
    public Double getPrice() {
        return price;
    }
}
