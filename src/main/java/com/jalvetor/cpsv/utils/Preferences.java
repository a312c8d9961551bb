/*
 * Persists app settings and the signed-in user in one shared preferences file named "Kupi".
 * Strings and booleans are stored directly, while objects are stored as Gson JSON by putObject and
 * read back by getObject. The current UserInfo is also held in the static cachedUser, which
 * getUserInfo fills lazily and which saveUserInfo and clearUserInfo keep in step.
 */
package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.bean.UserInfo;
import com.google.gson.Gson;

// +----------------------------------------------------------------------
// | Description:     缓存管理类 persistent properties
// +----------------------------------------------------------------------

public class Preferences {

    /**
     * Serializes the Gson object reads and writes in getObject and putObject within this process;
     * the plain string and boolean accessors do not take it.
     */
    private static Object lock = new Object();

    /**
     * 读取对象
     *
     * @param field   字段
     * @param classzz 类名
     * @return Object
     */

    public static <T> T getObject(String field, Class<T> classzz) {
        synchronized (lock) {
            try {
                // Missing or blank JSON returns null, and a parse failure is logged and also
                // returns null, so null does not tell absent from unreadable.
                String json = Preferences.getPreferences().getString(field, null);
                if (json == null || json.trim().length() <= 0) return null;

                Gson gson = new Gson();
                return gson.fromJson(json, classzz);
            } catch (Exception e) {
                Log.i("KupiShare", e.getMessage());
                return null;
            }
        }
    }

    /**
     * 读取指定字段的值
     *
     * @param field        要获取的字段
     * @param defaultValue 默认值
     * @return String
     */
    public static String getString(String field, String defaultValue) {
        return Preferences.getPreferences().getString(field, defaultValue);
    }

    /**
     * Removes the user record and the per-user counters and settings, then drops the cached copy,
     * so the next getUserInfo reads storage again and gets null.
     */
    public static void clearUserInfo(){
        remove("User_Info");
        remove("personal_comment_praise_comment_count");
        remove("personal_publish_praise_comment_count");
        remove("personal_comment_count");
        remove("personal_praise_count");
        remove("personal_fans_count");
        remove("personal_attention_count");
        remove("personal_other_people_fans_count");
        remove("personal_other_people_attention_count");
        remove("red_dot_is_show");
        remove("person_danmu_is_open");
        cachedUser = null;
    }

    private static UserInfo cachedUser;
    public static void saveUserInfo(UserInfo userInfo) {
        // The cache is set before persisting, so getUserInfo returns this object at once, even
        // when putObject skips it for a null or empty toString.
        cachedUser = userInfo;
        Preferences.putObject("User_Info", userInfo);
    }


    /**
     * 移除指定的字段
     *
     * @param field 字段
     */
    public static void remove(String field) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.remove(field);
        // apply writes in the background, while setBoolean and putString use commit and block
        // until written.
        editor.apply();
    }

    /**
     * 设置bool值
     *
     * @param key   字段
     * @param value 值
     */
    public static void setBoolean(String key, Boolean value) {
        Preferences.getEditor().putBoolean(key, value).commit();
    }

    /**
     * 存储对象
     *
     * @param key 字段
     * @param obj 值
     */
    public static void putObject(String key, Object obj) {
        // Null objects, or ones whose toString is empty, are skipped and leave any earlier value
        // under key in place.
        if (obj == null || TextUtils.isEmpty(obj.toString())) {
            return;
        }

        synchronized (lock) {
            Gson gson = new Gson();
            SharedPreferences.Editor editor = Preferences.getEditor();
            editor.putString(key, gson.toJson(obj));
            editor.apply();
        }
    }

    public static String getDanmuSetting(){
        return Preferences.getPreferences().getString("person_danmu_is_open",  "1");
    }

    public static void setDanmuSetting(String open){
        Preferences.getEditor().putString("person_danmu_is_open", open).commit();
    }

    /**
     * 存储字段和指定的值
     *
     * @param field 字段
     * @param value 值
     */
    public static void putString(String field, String value) {
        Preferences.getEditor().putString(field, value).commit();
    }

    /**
     * 获取Editor
     *
     * @return SharedPreferences.Editor
     */
    public static SharedPreferences.Editor getEditor() {
        return Preferences.getPreferences().edit();
    }

    /**
     * 获取SharedPreferences
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences() {
        // Each call asks the application for the same named file; MODE_MULTI_PROCESS makes the
        // platform reload it when another process may have changed it.
        return JalveTorApplication.getAppInstance().getSharedPreferences("Kupi", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID，未登录时为 "0"
     */
    public static String getUserId() {
        // Returns "0" when no user is stored or when the stored user has an empty id.
        UserInfo info = getUserInfo();
        if (info == null) return "0";
        return TextUtils.isEmpty(getUserInfo().getId()) ? "0" : getUserInfo().getId();
    }


    public static UserInfo getUserInfo() {
        // Loads from storage only while the cache is empty; if nothing is stored it stays null and
        // the next call reads again.
        if (cachedUser == null){
            cachedUser = getObject("User_Info", UserInfo.class);
        }
        return cachedUser;
    }

}
