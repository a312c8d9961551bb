/*
 * Both logging methods have empty bodies, so calls produce no output.
 */
package com.jalvetor.cpsv.utils;

public class LogUtil {

    public static void logInfo(String tag,String info){

    }

    public static void logDebug(String tag,String info){

    }

}
