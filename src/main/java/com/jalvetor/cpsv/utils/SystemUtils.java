/*
 * Reads the device's Android ID and the app's version name, returning an empty string when either
 * lookup fails.
 */
package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

public class SystemUtils {
	private static String TAG = "SystemUtils";

	public static String getAndroidId(Context context) {
		String ANDROID_ID = null;
		try{
			// Any exception is logged, and the null check below turns the result into "".
			ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch (Exception e){
			Log.e(TAG,e.getMessage());
		}
		if (ANDROID_ID == null) ANDROID_ID = "";
		return  ANDROID_ID;
	}

	public static String getVersionName(Context context){

		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG,e.getMessage());
		}
		return versionName;
	}

}
