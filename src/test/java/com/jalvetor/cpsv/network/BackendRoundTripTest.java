/*
 * Runs the app's Retrofit API and its signing interceptor against a BackendServer that is created
 * before each test and stopped after it. The tests check three things: a signed request gets code
 * 1 while a request with an arbitrary Authorization value gets code 0; a request that fails on the
 * network is sent once and still carries its signature; and login accepts only the SMS code the
 * server last issued for the number.
 */
package com.jalvetor.cpsv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.ImgListBean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Signed requests and login by SMS code against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendRoundTripTest {
    private BackendServer server;
    private APIService api;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the server pick a free port, which port() returns for the base URL. The
        // app's salt is passed so that the signatures agree.
        server = new BackendServer(0, StringUtils.getString(R.string.encrypt_salt));
        api = ServiceGenerator.createApiService("http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedRequestIsAnsweredAndWrongSignatureRefused() throws Exception {
        // The call goes through the client that ServiceGenerator builds, so it is signed, and code
        // 1 in the Bean marks success.
        Bean<ImgListBean> signed = api.getSearchImg("笑").execute().body();
        assertEquals(1, signed.getCode());
        assertFalse(signed.getData().getEmoticons().isEmpty());

        // Sent with a bare OkHttpClient, so no interceptor signs it. A Date header is present but
        // the Authorization value does not match it, so the server has to refuse it on the
        // signature.
        Request forged = new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/xsp/emoticon/search?query=x")
                .header("Date", "" + System.currentTimeMillis())
                .header("Authorization", "bm90IHRoZSBzaWduYXR1cmU=")
                .build();
        String answer = new OkHttpClient().newCall(forged).execute().body().string();
        assertEquals(0, new Gson().fromJson(answer, Bean.class).getCode());
    }

    @Test
    public void aSignedRequestThatFailsIsNotResentUnsigned() throws Exception {
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpCommonParameterInterceptor())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    throw new IOException("connection reset");
                })
                .build();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/xsp/emoticon/r").build();
        assertThrows(IOException.class, () -> client.newCall(request).execute());
        assertEquals(1, sent.size());
        assertNotNull(sent.get(0).header("Authorization"));
    }

    @Test
    public void loginTakesOnlyTheSmsCode() throws Exception {
        String mobile = "13912345678";
        assertEquals(1, api.sendSMS(mobile).execute().body().getCode());

        // Appending a digit gives a code that cannot match the one issued. The refusal comes back
        // as code 0 with a non-empty message.
        Bean<UserInfo> wrong = api.login(mobile, server.lastSmsCode(mobile) + "0", null).execute().body();
        assertEquals(0, wrong.getCode());
        assertFalse(TextUtils.isEmpty(wrong.getMessage()));

        Bean<UserInfo> right = api.login(mobile, server.lastSmsCode(mobile), null).execute().body();
        assertEquals(1, right.getCode());
        // A correct code returns code 1 and a user that carries a token.
        assertNotNull(right.getData().getToken());
    }
}
