/*
 * Creates a new BaseEvent on every call to createEvent.
 */
package com.jalvetor.cpsv.utils;

import com.jalvetor.cpsv.event.BaseEvent;

public class EventFactory {
    public static BaseEvent createEvent() {
        return new BaseEvent();
    }
}
