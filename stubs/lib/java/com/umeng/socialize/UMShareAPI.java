// Stand-in for Umeng socialize's UMShareAPI (library not served): WeChat / QQ sign-in is a service this host
// lacks, so getPlatformInfo answers onError; only a test's setTestProfile gives the next sign-in a profile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> testProfile;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the profile (uid, openid, unionid, name, iconurl...) the next sign-in completes with. */
    public static void setTestProfile(Map<String, String> profile) {
        testProfile = profile;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = testProfile;
        testProfile = null;
        if (profile != null) {
            listener.onComplete(platform, 2, profile);
        } else {
            listener.onError(platform, 2, new IllegalStateException("此设备无法使用第三方登录"));
        }
    }
}
