/*
 * Adds shared headers to every outgoing request and, for GET and POST only, an Authorization
 * signature over the path, the Date header and the sorted parameters. The salt, screen size,
 * channel and device id are read once when the class loads, so resources and the application
 * instance must be ready before the first interceptor is built. Later changes to
 * GlobalParams.systemInfo are not seen. For each request, the token comes from Preferences and
 * Date is the current time in milliseconds, used both as a header and in the signed text.
 */
package com.jalvetor.cpsv.network;

import android.os.Build;

import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.GlobalParams;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.utils.EncryptUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.StringUtils;
import com.kk.taurus.playerbase.config.AppContextAttach;
import com.umeng.commonsdk.utils.UMUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCommonParameterInterceptor implements Interceptor {
    private static final String encryptSalt = StringUtils.getString(R.string.encrypt_salt);
    private static final String screenSize = ScreenUtils.getScreenWidth(JalveTorApplication.getAppInstance().getApplicationContext()) + "*" + ScreenUtils.getScreenHeight(JalveTorApplication.getAppInstance().getApplicationContext());
    /**
     * The channel is looked up twice and stored as an empty string when null, because OkHttp
     * rejects a null header value.
     */
    private static final String channel = UMUtils.getChannelByXML(AppContextAttach.getApplicationContext()) == null ? "" : UMUtils.getChannelByXML(AppContextAttach.getApplicationContext());
    private static final String deviceId;

    static {
        // Copied once at class load; null becomes empty for the same reason as the channel.
        String systemInfo = GlobalParams.systemInfo;
        deviceId = systemInfo == null ? "" : systemInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();

        // Customize the request
        requestBuilder.addHeader("Cache-Control", "no-cache");
        // addHeader throws IllegalArgumentException for characters not allowed in a header; the
        // request then goes out without a token.
        try {
            // A missing user or token leaves the header off; getUserInfo is called up to three
            // times.
            if (Preferences.getUserInfo() != null && Preferences.getUserInfo().getToken() != null) {
                requestBuilder.addHeader("token", Preferences.getUserInfo().getToken());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        requestBuilder.addHeader("platform", "2");
        // Captured once so the Date header and the signed text carry the same value.
        String date = String.valueOf(System.currentTimeMillis());

        //添加header头
        try {
            // If any addHeader in this block throws, the headers after it are skipped and the
            // request still continues.
            requestBuilder.addHeader("sourceversion", "" + 10000);
            requestBuilder.addHeader("appversion", "1.0.0");
            requestBuilder.addHeader("screensize", screenSize);
            requestBuilder.addHeader("device", Build.BRAND != null ? Build.BRAND : "");
            requestBuilder.addHeader("osversion", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
            requestBuilder.addHeader("appchannel", channel);
            requestBuilder.addHeader("deviceid", deviceId);
            requestBuilder.addHeader("Date", date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // 签名：路径 + 排序后的header + 排序后的参数 + 盐
        String method = original.method();
        // Only Date is signed; the token and device headers are sent but are not part of the
        // signature.
        List<String> headers = new ArrayList<>();
        List<String> par = new ArrayList<>();
        headers.add("Date:" + date);
        Collections.sort(headers);
        HttpUrl originalUrl = original.url();
        String encodedPath = originalUrl.encodedPath();
        // Other methods such as PUT or DELETE get no Authorization header.
        if ("GET".equals(method)) {
            Set<String> sets = originalUrl.queryParameterNames();
            // TreeSet keeps each name once. queryParameter returns the first decoded value, so a
            // repeated name is signed once, and a name without a value gives "name:null".
            sets = new TreeSet<>(sets);
            for (String s : sets) {
                String parameterValue = originalUrl.queryParameter(s);
                String param = s + ":" + parameterValue;
                par.add(param);
            }
            // This sort orders the joined "name:value" strings, which can differ from name order:
            // names a and a0 end up as "a0:…" before "a:…", since '0' sorts below ':'.
            Collections.sort(par);
            StringBuilder builder = new StringBuilder();
            // No separator goes between path, headers and parameters. For example, path
            // /xsp/feed/share, Date 1000 and feedId=5 give "/xsp/feed/shareDate:1000feedId:5"
            // followed by the salt.
            builder.append(encodedPath);
            for (int i = 0; i < headers.size(); i++) {
                if (i == headers.size() - 1) {
                    builder.append(headers.get(i));
                } else {
                    builder.append(headers.get(i));
                    builder.append(",");
                }
            }
            for (int i = 0; i < par.size(); i++) {
                if (i == par.size() - 1) {
                    builder.append(par.get(i));
                } else {
                    builder.append(par.get(i));
                    builder.append(",");
                }
            }
            builder.append(encryptSalt);
            String signText = builder.toString().trim();
            String signature = EncryptUtils.encrypt(signText).trim();
            requestBuilder.addHeader("Authorization", signature);
        } else if ("POST".equals(method)) {

            // Precondition: a POST body must be the FormBody that @FormUrlEncoded produces. name
            // and value return decoded strings, and repeated names stay separate entries.
            FormBody originalBody = ((FormBody) original.body());
            for (int i = 0; i < originalBody.size(); i++) {
                String param = originalBody.name(i) + ":" + originalBody.value(i);
                par.add(param);
            }
            Collections.sort(par);
            StringBuilder builder = new StringBuilder();
            builder.append(encodedPath);
            for (int i = 0; i < headers.size(); i++) {
                if (i == headers.size() - 1) {
                    builder.append(headers.get(i));
                } else {
                    builder.append(headers.get(i));
                    builder.append(",");
                }
            }
            for (int i = 0; i < par.size(); i++) {
                if (i == par.size() - 1) {
                    builder.append(par.get(i));
                } else {
                    builder.append(par.get(i));
                    builder.append(",");
                }
            }
            builder.append(encryptSalt);
            String signText = builder.toString().trim();
            String signature = EncryptUtils.encrypt(signText).trim();
            requestBuilder.addHeader("Authorization", signature);
        }
        Request request = requestBuilder.build();
        // If sending the signed request throws, the failure propagates; the unsigned original is
        // never sent.
        return chain.proceed(request);

    }

}
