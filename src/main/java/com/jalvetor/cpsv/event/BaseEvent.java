/*
 * Declares a plain event type whose only state is a public, mutable event name.
 */
package com.jalvetor.cpsv.event;

public class BaseEvent {
    public String eventName;

}
