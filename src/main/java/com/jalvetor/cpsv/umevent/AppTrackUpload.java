/*
 * Single entry point for app event tracking: every event goes to Umeng, and also to the Aliyun log
 * store unless the channel is "dev". init must run first, because track uses the tracker it
 * creates.
 */
package com.jalvetor.cpsv.umevent;

import android.content.Context;

import com.jalvetor.cpsv.network.RequestHashMap;
import com.umeng.analytics.AnalyticsConfig;

public class AppTrackUpload {
    private static AliyunTract tracker;
    private static boolean debugMode;

    public static void init(Context context) {
        tracker = AliyunTract.getInstance(context);
        String channel = AnalyticsConfig.getChannel(context);
        // debugMode is only ever set to true here, never cleared.
        if ("dev".equals(channel)) {
            debugMode = true;
        }
    }


    public static void track(Context context, String eventaction, String eventtype, String eventvalue, String etype, String feedid, String topicid, RequestHashMap requestHashMap) {

        // A caller's map is filled in and reused, so its six event keys are overwritten; a null
        // map is replaced by a fresh one.
        if (requestHashMap == null) {
            requestHashMap = new RequestHashMap();
        }
        requestHashMap.put("eventaction", eventaction);
        requestHashMap.put("eventtype", eventtype);
        requestHashMap.put("eventvalue", eventvalue);
        requestHashMap.put("etype", etype);
        requestHashMap.put("feedid", feedid);
        requestHashMap.put("topicid", topicid);

        UmEventUtils.trackEvent(context,eventaction,eventtype,eventvalue);
        if (!debugMode) {
            tracker.upload(requestHashMap);
        }
    }

}
