// Stand-in for Umeng socialize's PlatformConfig (library not served): the WeChat and QQ app keys are accepted and
// have no effect (the stand-in UMShareAPI reaches no platform).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
