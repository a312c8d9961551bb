// Stand-in for the Aliyun SLS Android SDK's PlainTextAKSKCredentialProvider (library not served); the
// stand-in client signs nothing, so the keys are not kept.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
