// Stand-in for PlayerBase's PlayerLibrary (library not served): init keeps the application context.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    public static void init(Context context) {
        AppContextAttach.attachApplicationContext(context);
    }
}
