package com.adjust.sdk;

/** Stand-in for an Adjust event: its token. */
public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    @Override
    public String toString() {
        return "AdjustEvent(" + eventToken + ")";
    }
}
