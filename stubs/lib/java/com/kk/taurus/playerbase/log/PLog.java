// Stand-in for PlayerBase's PLog (library not served): hands on to android.util.Log.
package com.kk.taurus.playerbase.log;

import android.util.Log;

public class PLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
