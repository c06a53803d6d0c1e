package com.pridalio.android.paycologin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pridalio.android.paycologin.auth.AuthActionType;
import com.pridalio.android.paycologin.auth.AuthCallbackRequestCodeOffset;
import com.pridalio.android.paycologin.auth.AuthCallbackResultCodeOffset;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The login SDK's jobs against a local stand-in of the PAYCO servers, reached through the
 * stub.host system property.
 */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginTest {

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** State the token reply carries; null echoes the request's state. */
    private volatile String tokenReplyState;
    private int onetimeCodeCalls;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("stub.host", "http://localhost:" + server.getAddress().getPort());

        // Fresh SDK singletons: their caches outlive one test in the shared class loader.
        PaycoLoginManager.instance = null;
        UserPreference.instance = null;
        ServiceProviderPreference.instance = null;

        PaycoLoginManagerConfiguration configuration = new PaycoLoginManagerConfiguration();
        configuration.serviceProviderCode = "FRIENDS";
        configuration.clientId = "client-1";
        configuration.clientSecret = "secret-1";
        configuration.appName = "KGC";
        configuration.envType = EnvType.REAL;
        configuration.langType = LangType.KOREAN;
        PaycoLoginManager.getInstance().configuration = configuration;
        PaycoLoginInstance.getInstance().initialize(RuntimeEnvironment.getApplication());
        PaycoLoginManager.getInstance().sessionManager.statusCallback.loginListener = listener;
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.host");
        server.stop(0);
    }

    @Test
    public void webLoginExchangesCodeForTokenAndReportsLogin() throws Exception {
        PaycoLoginAuthWebViewActivity activity = startAuthScreen(new Intent().putExtra("authActionType", AuthActionType.LOGIN));
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("stub.host") + "/oauth2.0/authorize?"));
        assertEquals(activity.authState, Uri.parse(page).getQueryParameter("state"));
        assertEquals("1.5.6", Uri.parse(page).getQueryParameter("sdkVersion"));

        openInWebView(activity, "https://payco/oauth2.0/appCallback?code=C1&state=" + activity.authState
                + "&serviceExtra=" + Uri.encode("{\"memberKey\":\"m-1\"}"));

        Uri tokenRequest = Uri.parse("http://x" + request("/oauth2.0/token"));
        assertEquals("C1", tokenRequest.getQueryParameter("code"));
        assertEquals("secret-1", tokenRequest.getQueryParameter("client_secret"));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("RT", shadow.getResultIntent().getStringExtra("refresh_token"));
        assertEquals("AT", PaycoLoginInstance.accessToken);
        assertEquals("member@payco", PaycoLoginInstance.memberId);

        // As LoginActivity forwards the result.
        sessionManager().handleActivityResult(activity, AuthCallbackRequestCodeOffset.LOGIN.getRequestCode(),
                shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("m-1", listener.login.values.get("memberKey"));
    }

    @Test
    public void tokenReplyWithAnotherStateEndsInLoginError() throws Exception {
        tokenReplyState = "forged";
        PaycoLoginAuthWebViewActivity activity = startAuthScreen(new Intent().putExtra("authActionType", AuthActionType.LOGIN));

        openInWebView(activity, "https://payco/oauth2.0/appCallback?code=C1&state=" + activity.authState);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode(), shadow.getResultCode());
        assertEquals("", PaycoLoginInstance.accessToken);
        sessionManager().handleActivityResult(activity, AuthCallbackRequestCodeOffset.LOGIN.getRequestCode(),
                shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(listener.error);
        assertNull(listener.login);
    }

    @Test
    public void callbackWithAnotherStateFailsWithoutTokenRequest() throws Exception {
        PaycoLoginAuthWebViewActivity activity = startAuthScreen(new Intent().putExtra("authActionType", AuthActionType.LOGIN));

        openInWebView(activity, "https://payco/oauth2.0/appCallback?code=C1&state=forged");

        assertEquals(AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode(), shadowOf(activity).getResultCode());
        assertNull(request("/oauth2.0/token"));
    }

    @Test
    public void companionAppLoginGoesThroughTermsAgreement() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaycoLoginSessionManager.currentActivity = host;
        Intent reply = new Intent().putExtra("onetimeCode", "OTC").putExtra("id", "member@payco")
                .putExtra("clientId", "client-1").putExtra("clientPackageName", host.getPackageName())
                .putExtra("appName", "client-1");

        sessionManager().handleActivityResult(host, AuthCallbackRequestCodeOffset.ONETIME.getRequestCode(),
                AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getResultCode(), reply);
        drain();
        drain();

        // Return code 430 opens the terms screen, which loads the provision page for the terms token.
        JSONObject exchange = new JSONObject(request("/payco/member/getTokenByOnetimeCode.json").split(" ", 2)[1]);
        assertEquals("https://payco/agreement/appCallback", exchange.getJSONObject("terms").getString("nextUrl"));
        Intent terms = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AuthActionType.SERVICE_AGREEMENT, terms.getSerializableExtra("authActionType"));
        PaycoLoginAuthWebViewActivity agreement = startAuthScreen(terms);
        String page = shadowOf(agreement.webView).getLastLoadedUrl();
        assertTrue(page, page.contains("/viewServiceProvision.nhn?token=T1"));

        openInWebView(agreement, "https://payco/agreement/appCallback?serviceExtra=" + Uri.encode("{\"memberKey\":\"m-2\"}"));
        ShadowActivity shadow = shadowOf(agreement);
        sessionManager().handleActivityResult(host, AuthCallbackRequestCodeOffset.AGREEMENT.getRequestCode(),
                shadow.getResultCode(), shadow.getResultIntent());
        drain();

        assertEquals(2, onetimeCodeCalls);
        assertNotNull(listener.login);
        assertEquals("m-2", listener.login.values.get("memberKey"));
        assertEquals("AT", PaycoLoginInstance.accessToken);
        assertFalse(listener.error);
    }

    private static PaycoLoginSessionManager sessionManager() {
        return PaycoLoginManager.getInstance().sessionManager;
    }

    private PaycoLoginAuthWebViewActivity startAuthScreen(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaycoLoginAuthWebViewActivity.class).putExtras(extras);
        PaycoLoginAuthWebViewActivity activity = Robolectric.buildActivity(PaycoLoginAuthWebViewActivity.class, intent).setup().get();
        drain();
        return activity;
    }

    private void openInWebView(PaycoLoginAuthWebViewActivity activity, String url) throws Exception {
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
        drain();
    }

    /** Waits for the SDK's request thread, then runs what it posted to the main thread. */
    private static void drain() throws Exception {
        PaycoApiExecutor.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first request to the path, as "path?query body", or null. */
    private String request(String path) {
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(path + "?")) {
                    return request;
                }
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + (query == null ? "" : query) + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        String reply;
        try {
            if (path.equals("/payco/member/getThirdPartyYn.json")) {
                reply = "{\"thirdPartyYn\":\"N\"}";
            } else if (path.equals("/oauth2.0/token")) {
                String state = tokenReplyState != null ? tokenReplyState : Uri.parse("http://x/?" + query).getQueryParameter("state");
                reply = new JSONObject().put("state", state).put("access_token", "AT").put("refresh_token", "RT")
                        .put("expires_in", 3600).put("displayId", "member@payco").toString();
            } else if (path.equals("/payco/member/getTokenByOnetimeCode.json")) {
                JSONObject token = ++onetimeCodeCalls == 1 ? new JSONObject().put("termsToken", "T1")
                        : new JSONObject().put("access_token", "AT").put("refresh_token", "RT").put("displayId", "member@payco");
                reply = new JSONObject().put("returnCode", onetimeCodeCalls == 1 ? "430" : "0").put("token", token).toString();
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class RecordingListener implements OnLoginListener {
        PaycoLoginExtraResult login;
        boolean error;

        @Override
        public void onLogin(PaycoLoginExtraResult extraResult) {
            login = extraResult;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError() {
            error = true;
        }
    }
}
