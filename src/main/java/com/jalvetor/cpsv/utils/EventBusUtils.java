package com.jalvetor.cpsv.utils;

import de.greenrobot.event.EventBus;

public class EventBusUtils {

    /**
     * Registers only once, since EventBus throws on a second register of the same subscriber.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
