package com.jalvetor.cpsv.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.jalvetor.cpsv.JalveTorApplication;

public class StringUtils {

    public static String getString(int strResId) {
        return JalveTorApplication.getAppInstance().getString(strResId);
    }
    /**
     * 格式化字符串
     *
     * @param strResId
     * @param args
     * @return
     */
    public static String getFormattedString(@StringRes int strResId, Object... args) {
        // With no arguments the resource text is returned as it stands.
        if (args == null || args.length == 0) {
            return getString(strResId);
        }
        String baseString = getString(strResId);
        // String.format uses the default locale, so number formatting can differ by device
        // language.
        return String.format(baseString, args);
    }
    /**
     * 判断字符串是否为空
     *
     * @param string 需要判定的字符串
     * @return 返回boolean类型，为空返回true，不为空返回false
     */
    public static boolean isEmpty(String string) {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(string);
    }
}
