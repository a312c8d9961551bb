// Stand-in for Umeng socialize's PlatformConfig (library not served): keeps the WeChat and QQ app keys.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;
    public static String weixinSecret;
    public static String qqZoneId;
    public static String qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
