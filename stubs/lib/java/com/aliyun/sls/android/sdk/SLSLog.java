// Stand-in for the Aliyun SLS Android SDK's SLSLog (library not served): turns on the client's debug log.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static boolean isEnabled() {
        return enabled;
    }
}
