/*
 * Sends requests through WebHelper.post and the Volley queue to a real HttpServer on the loopback
 * interface. It then checks what the listener, the latest toast, the stored login and the request
 * body show. The server's handler stores each request body in received and answers with whatever
 * reply holds at that moment, so each test sets reply before calling post. success is filled by
 * the listener's success callback, and the failure callback throws an AssertionError.
 */
package com.zenmemex.hdm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.help.AESCipher;
import com.zenmemex.hdm.help.WebHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * WebHelper.post through HttpRequest and the Volley queue against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /** The key HttpRequest passes to AESCipher. */
    private static final String KEY = "YOUR_AES_KEY";
    /**
     * Passed to every post as the request tag.
     */
    private static final String TAG = "some_tag";

    private HttpServer server;
    private String url;
    /**
     * Both fields are volatile because the server's handler thread reads reply and writes
     * received, while the test thread sets reply and reads received.
     */
    private volatile String reply;
    private volatile String received;
    private JSONObject success;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // A bare Activity gives WebHelper a context to toast from and to start activities from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // encryption is a static flag, so it is reset here to keep one test's setting out of the
        // next test.
        ZenmemexApplication.encryption = false;
        server.stop(0);
    }

    private void post(Map<Object, Object> params) {
        WebHelper.post(null, activity, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject response, Map<Object, Object> p, String tag) {
                success = response;
            }

            @Override
            public void httpRequestFail(VolleyError error, String tag) {
                throw new AssertionError("request failed: " + error);
            }
        }, params, url, TAG);
    }

    private static Map<Object, Object> params() {
        Map<Object, Object> params = new HashMap<>();
        params.put("phone", "85312345678");
        // An Integer value checks that numbers reach the body as JSON numbers; getInt reads 3
        // back.
        params.put("count", 3);
        return params;
    }

    @Test
    public void handledCodeReachesListenerOtherCodeOnlyToasts() throws Exception {
        // retCode 01020 must reach the listener together with its data, and the request body must
        // carry both parameters.
        reply = "{\"retCode\":\"01020\",\"data\":{\"name\":\"x\"}}";
        post(params());
        AppHost.idleUntil(() -> success != null, 10000);
        assertEquals("01020", success.getString("retCode"));
        assertEquals("x", success.getJSONObject("data").getString("name"));
        JSONObject body = new JSONObject(received);
        assertEquals("85312345678", body.getString("phone"));
        assertEquals(3, body.getInt("count"));

        success = null;
        // With retCode 99999 the listener must not be called; the reply's retMsg is shown as a
        // toast instead.
        reply = "{\"retCode\":\"99999\",\"retMsg\":\"busy now\"}";
        post(params());
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("busy now", ShadowToast.getTextOfLatestToast());
        assertNull(success);
    }

    @Test
    public void endedSessionClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        // A login is stored first so the test can see it cleared.
        activity.getSharedPreferences("user", 0).edit().putBoolean("isLogin", true).putString("sessionToken", "T").commit();
        // retCode 00002 ends the session: the isLogin flag is cleared and the application starts
        // LoginActivity, and the listener is not called.
        reply = "{\"retCode\":\"00002\"}";
        post(params());
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("user", 0).getBoolean("isLogin", false));
        assertNull(success);
    }

    @Test
    public void encryptedBodyAndReply() throws Exception {
        ZenmemexApplication.encryption = true;
        // With encryption on, the reply's JSON is AES-encrypted with KEY and sent under content;
        // HttpRequest must decrypt it before the listener sees it.
        reply = new JSONObject().put("content",
                AESCipher.encryptAES("{\"retCode\":\"00000\",\"balance\":\"12.50\"}", KEY)).toString();
        post(params());
        AppHost.idleUntil(() -> success != null, 10000);
        assertEquals("00000", success.getString("retCode"));
        assertEquals("12.50", success.getString("balance"));

        JSONObject body = new JSONObject(received);
        // The encrypted request body holds only the content field; decrypting that field with KEY
        // gives back both parameters.
        assertEquals(1, body.length());
        JSONObject sent = new JSONObject(AESCipher.decryptAES(body.getString("content"), KEY));
        assertEquals("85312345678", sent.getString("phone"));
        assertEquals(3, sent.getInt("count"));
    }
}
