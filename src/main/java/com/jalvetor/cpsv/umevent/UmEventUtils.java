/*
 * Reports one Umeng event whose id is the first argument and whose single attribute maps the
 * second argument to the third; for example, ("play", "type", "click") gives event "play" with
 * type=click.
 */
package com.jalvetor.cpsv.umevent;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmEventUtils {

    /**
     * 友盟统计事件埋点
     */
    public static void trackEvent(Context context, String timelogNameTrackKey, String timelogNameTrackJasonKey, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put(timelogNameTrackJasonKey, name);
        MobclickAgent.onEvent(context, timelogNameTrackKey, map);

    }

}
