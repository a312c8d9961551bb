/*
 * Keeps one shared LOGClient and turns tracking maps into posted log entries. Building the object
 * starts an asynchronous lookup of the device's public IP; the answer reaches the Handler and is
 * stored in clientIp. The client is then configured from string resources read in the field
 * initializers. Each upload merges a fixed set of device and user fields with the caller's map
 * into one log and posts it asynchronously. The success or failure reply comes back to the same
 * Handler, which takes no further action on it.
 */
package com.jalvetor.cpsv.umevent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.GlobalParams;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.StringUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts event logs to the Aliyun log service. The endpoint, project, log store and keys are read
 * through StringUtils.getString when the object is built.
 */
public class AliyunTract {
    //endpoint:project所在地域的服务入口
    private String endpoint = StringUtils.getString(R.string.aliyun_log_endpoint);

    // 日志所属的project名字
    private String project = StringUtils.getString(R.string.aliyun_log_project);


    // Project下面的日志库名字
    private String logStore =StringUtils.getString(R.string.aliyun_log_logstore);

    /**
     * Field initializers run before the constructor body, so these values are already read when
     * init hands them to the credential provider and client.
     */
    private String accessKeyId = StringUtils.getString(R.string.aliyun_log_access_key_id);

    private String accessKeySecret = StringUtils.getString(R.string.aliyun_log_access_key_secret);

    /**
     * Created once in init and reused by every upload.
     */
    private LOGClient client;

    private static AliyunTract instance;
    private List<HashMap<String, String>> pendingLogs = new ArrayList<HashMap<String, String>>();
    /**
     * 获取类的实例
     */
    public static AliyunTract getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunTract(context);
        }
        return instance;
    }

    /**
     * Built with the no-argument constructor, this Handler is bound to the Looper of the thread
     * that creates the instance, so that thread must have one, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取到网络出口IP
                case 1530101:
                    // Until this message arrives, or if the lookup never answers, clientIp stays
                    // null and uploads are tagged "noip".
                    clientIp = (String) msg.obj;
                    break;

                // Post results from upload arrive here as what 9 or 10 and are accepted without
                // further handling.
                case 9:
                    break;
                case 10:

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public AliyunTract(Context context) {
        init(context);
        SLSLog.enableLog();// 打开debug日志
    }

    public String clientIp;

    private void init(final Context context) {
        // Any exception from starting the IP lookup is printed and swallowed so the log client is
        // still created; clientIp then stays null.
        try {
            // 异步获取当前设备的网络出口IP,当获取完成之后，会通过handler返回主线程
            IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", handler);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // 移动端是不安全环境，不建议直接使用阿里云主账号ak，sk的方式。建议使用STS方式。
        PlainTextAKSKCredentialProvider credentialProvider =
                new PlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        conf.setCachable(true);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.enableLog();// 打开debug日志
        client = new LOGClient(context, endpoint, credentialProvider, conf);
    }

    public void upload(HashMap<String, String> map) {


        // The second argument is the IP if known, otherwise the literal "noip", so logs sent
        // before the lookup finishes still carry a value.
        LogGroup logGroup = new LogGroup("android", TextUtils.isEmpty(clientIp)?"noip":clientIp);

        Log log=buildBaseLog();
        // A null or empty map still uploads the base fields alone.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                log.PutContent(entry.getKey(), entry.getValue());
            }
        }

        logGroup.PutLog(log);


        try {
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);

            // The callbacks forward only a what code to the handler, plus the exception message on
            // failure.
            client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {

                @Override
                public void onFailure(PostLogRequest request,
                              LogException exception) {
                    Message message = Message.obtain(handler);
                    message.what = 9;
                    message.obj = exception.getMessage();
                    message.sendToTarget();
                }

                @Override
                public void onSuccess(PostLogRequest request,
                              PostLogResult result) {
                    Message message = Message.obtain(handler);
                    message.what = 10;
                    message.sendToTarget();
                }
            });
        } catch (LogException e) {
            // A LogException while building or queueing the request is printed and that event is
            // dropped.
            e.printStackTrace();
        }
    }

    /**
     * 建立日志基础信息
     */
    private Log buildBaseLog() {
        Log log = new Log();
        log.PutContent("uid", Preferences.getUserId());
        log.PutContent("clientip", clientIp);
        // A missing systemInfo is sent as an empty string rather than left out.
        log.PutContent("deviceid",StringUtils.isEmpty(GlobalParams.systemInfo)?"":GlobalParams.systemInfo);
        log.PutContent("appchannel", AnalyticsConfig.getChannel(JalveTorApplication.getAppInstance()));
        log.PutContent("appfrom", "android");
        // The version name is a fixed literal, not read from the package.
        log.PutContent("versionname", "1.0.0");
        log.PutContent("os", Build.VERSION.RELEASE);
        return log;
    }
}
