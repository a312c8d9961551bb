// Stand-in for the Aliyun SLS Android SDK's LogException (library not served).
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
}
