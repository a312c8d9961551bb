// Stand-in for PlayerBase's AppContextAttach (library not served): holds the context given to PlayerLibrary.init.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class AppContextAttach {
    private static Context applicationContext;

    public static void attachApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
