// Stand-in for the Aliyun SLS Android SDK's PostLogResult (library not served).
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
