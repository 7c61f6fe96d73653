// Stand-in for the Kochava tracker (not served here): the event types the app sends.
package com.kochava.tracker.events;

public enum EventType {
    REGISTRATION_COMPLETE,
    PURCHASE
}
