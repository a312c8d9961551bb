// Stand-in for the Aliyun SLS Android SDK's LOGClient (library not served): a posted log group is kept in
// memory (postedGroups(), for tests) instead of being sent, and the callback answers success.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LOGClient {
    private static final List<LogGroup> POSTED = Collections.synchronizedList(new ArrayList<LogGroup>());

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
    }

    public static List<LogGroup> postedGroups() {
        return POSTED;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        POSTED.add(request.mLogGroup);
        if (SLSLog.isEnabled()) {
            android.util.Log.d("SLS", request.mProject + "/" + request.mLogStoreName + " " + request.mLogGroup.getLogs().size() + " log(s)");
        }
        callback.onSuccess(request, new PostLogResult());
    }
}
