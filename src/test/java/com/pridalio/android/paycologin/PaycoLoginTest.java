/*
 * Drives the PAYCO login SDK end to end under Robolectric. Each test builds the login or auth
 * screen, feeds it URLs, activity results or broadcasts, and checks what the SDK reports and what
 * the sign-in server recorded. The helpers carry the control path: tapPayco or open start a
 * screen, followPage and navigate push URLs into its WebViewClient, returnResult and report pass a
 * finished screen's result on, and drain or await let background requests finish so their
 * main-thread replies run. setUp puts a recording route in front of the app's SNS login and resets
 * the SDK's static state. Tests share the server, signIn and snsLogins through fields.
 */
package com.pridalio.android.paycologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridalio.android.paycologin.auth.AuthActionType;
import com.pridalio.android.paycologin.auth.AuthCallbackRequestCodeOffset;
import com.pridalio.android.paycologin.auth.AuthCallbackResultCodeOffset;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.SignIn;
import stubserver.StubServer;

/**
 * The login SDK's jobs, started as the app starts them (the login screen's PAYCO button, the PAYCO app's reply),
 * against the sign-in stand-in (stubserver.SignIn). Pages don't load under Robolectric: a test plays the web engine by
 * opening the page's URL on the stand-in and handing the URL it redirects to to the screen's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginTest {
    private static final String SNS_LOGIN = "POST /payco/secRequest2PaycoID/api/member/sns/payco/login";

    private StubServer server;
    private SignIn signIn;
    private Application app;
    /**
     * Set only by tapPayco. returnResult and the settle step read it, so a test that uses them
     * must tap first.
     */
    private LoginActivity login;
    /** What the app's own server was sent after an SDK login (LoginActivity's OnLoginListener.onLogin). */
    private final List<JSONObject> snsLogins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        signIn = server.signIn;
        // The generic handler is captured before the specific route is put, so the wrapper records
        // the call's parameters and then answers exactly as the generic route would.
        StubServer.Handler relay = server.routes.get(SNS_LOGIN.replace("/sns/payco/", "/sns/*/"));
        server.routes.put(SNS_LOGIN, call -> {
            snsLogins.add(call.params);
            return relay.handle(call);
        });
        app = RuntimeEnvironment.getApplication();
        // What a phone has: a signed app and the platform's crypto provider (PBKDF2WithHmacSHA1And8bit).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d0101010500")};
        // Guarded so that a provider installed by an earlier test in the same JVM is not added a
        // second time.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // Robolectric keeps statics from test to test where a phone starts a new process: the SDK's caches go and
        // the SDK is initialised again, as MyApplication does at start.
        UserPreference.instance = null;
        ServiceProviderPreference.instance = null;
        ProgressDialogHelper.isDialogShowing = false;
        NetworkStateUtils.dialogShowing = false;
        // Runs after the caches are nulled, so the SDK builds them fresh for this test's
        // application.
        PaycoLoginInstance.getInstance().initialize(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the host override that the offline test sets, so later tests do not inherit its
        // closed port.
        System.clearProperty("stub.host");
    }

    /** The login screen's PAYCO button, the SDK's web login, then the app's chain: main screen, signed in as the linked member. */
    @Test
    public void webLoginFromTheLoginScreenEndsOnMainSignedIn() throws Exception {
        ShadowActivity.IntentForResult started = tapPayco();
        // Without the PAYCO app installed, the tap opens the web screen under the LOGIN request
        // code; compare the ONETIME code that is expected once installLoginApp has run.
        assertEquals(AuthCallbackRequestCodeOffset.LOGIN.getRequestCode(), started.requestCode);
        PaycoLoginAuthWebViewActivity auth = open(started.intent);
        assertEquals("mobile_app", Uri.parse(shadowOf(auth.webView).getLastLoadedUrl()).getQueryParameter("viewType"));

        followPage(auth);
        returnResult(started, auth);

        // The auth screen's start is still queued on the login screen. Clearing it lets settle see
        // only what the app starts next.
        shadowOf(login).clearNextStartedActivities(); // the SDK's screen, handled above
        Intent main = StartApp.settle(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, snsLogins.size());
        // The token sent to the app's server must be one the sign-in service actually issued, and
        // its extraInfo must carry the member's idNo.
        assertTrue(signIn.accessTokens.contains(snsLogins.get(0).getString("accessToken")));
        assertEquals(signIn.idNo, snsLogins.get(0).getJSONObject("extraInfo").getString("idNo"));
        assertEquals(signIn.displayId, PaycoLoginInstance.memberId);
        assertTrue(PrefUtil.getBoolean("pref_login_status"));
        // The stored token number, read back decrypted, must map to the member the server knows.
        assertEquals("1000001", server.members.memberOf(PrefUtil.getEncryptedString("pref_payco_access_token_no")));
    }

    @Test
    public void webLoginEndsInErrorOnStateMismatchOrFailedExchangeAndInCancelOnBack() throws Exception {
        RecordingListener listener = listen();
        // The callback's state is not the screen's: no token is asked for.
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.LOGIN));
        // Kept so the first callback URL can be rewritten. Replacing the state with "forged" makes
        // it match neither screen.
        String firstState = auth.authState;
        String callback = redirectOf(shadowOf(auth.webView).getLastLoadedUrl());
        navigate(auth, callback.replace(firstState, "forged"));
        report(auth, AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode());
        // A code issued for another authorize request: the token reply carries that request's state.
        auth = open(authIntent(AuthActionType.LOGIN));
        // Reuses the first request's code under the second screen's state. The server issues one
        // token for it, but the SDK must drop that token, leaving accessToken empty.
        navigate(auth, callback.replace(firstState, auth.authState));
        report(auth, AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode());
        assertTrue(signIn.accessTokens.size() == 1 && PaycoLoginInstance.accessToken.isEmpty());
        // A code the service never issued: the exchange fails.
        auth = open(authIntent(AuthActionType.LOGIN));
        navigate(auth, "https://payco/oauth2.0/appCallback?code=unknown&state=" + auth.authState);
        report(auth, AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode());
        // One error per failed attempt above: the forged state, the foreign code and the unknown
        // code.
        assertEquals(3, listener.errors);
        // Back with no page history closes the screen.
        auth = open(authIntent(AuthActionType.LOGIN));
        // The title bar's left button acts as Back. With no page history the screen finishes with
        // RESULT_CANCELED.
        auth.titleMenuView.findViewById(com.pridalio.android.paycologin.R.id.com_pridalio_android_paycologin_titlebar_left_button_layout).performClick();
        report(auth, Activity.RESULT_CANCELED);
        assertEquals(1, listener.cancels);
        // None of the attempts reached onLogin.
        assertNull(listener.login);
    }

    @Test
    public void loginAppOnetimeCodeGoesThroughTermsAgreementToTheApp() throws Exception {
        installLoginApp();
        ShadowActivity.IntentForResult started = tapPayco();
        assertEquals(AuthCallbackRequestCodeOffset.ONETIME.getRequestCode(), started.requestCode);
        // With the app installed, the tap hands off to it by this action instead of opening the
        // web screen.
        assertEquals("com.nhnent.payapp.action.AUTH_LOGIN", started.intent.getAction());

        // The PAYCO app signs the user in and hands back a one-time code.
        shadowOf(login).receiveResult(started.intent, AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getResultCode(),
                new Intent().putExtra("onetimeCode", signIn.issueOnetimeCode()).putExtra("id", signIn.displayId)
                        .putExtra("clientId", started.intent.getStringExtra("clientId"))
                        .putExtra("clientPackageName", started.intent.getStringExtra("clientPackageName"))
                        .putExtra("appName", started.intent.getStringExtra("clientId")));
        // Lets the one-time code exchange finish and its reply run on the main thread before the
        // next started screen is read.
        drain();

        // The terms are not agreed yet ("430"): the agreement screen opens on the terms page.
        ShadowActivity.IntentForResult agreement = shadowOf(login).getNextStartedActivityForResult();
        // The agreement screen is started under AGREEMENT's request code, not LOGIN's, so its
        // result is routed back to the terms step.
        assertEquals(AuthCallbackRequestCodeOffset.AGREEMENT.getRequestCode(), agreement.requestCode);
        PaycoLoginAuthWebViewActivity auth = open(agreement.intent);
        followPage(auth);
        // Following the agreement page's redirect is what records the agreement on the server.
        assertTrue(signIn.termsAgreed);
        returnResult(agreement, auth);

        Waits.quiet();
        assertEquals(1, snsLogins.size());
        assertTrue(signIn.accessTokens.contains(snsLogins.get(0).getString("accessToken")));
        assertEquals(signIn.idNo, snsLogins.get(0).getJSONObject("extraInfo").getString("idNo"));
    }

    @Test
    public void loginAppReplyForAnotherAppOrWithUnknownCodeEndsInErrorAndCancelInCancel() throws Exception {
        installLoginApp();
        ShadowActivity.IntentForResult started = tapPayco();
        RecordingListener listener = listen();
        // The reply names another package as the client, so the SDK must refuse it.
        Intent reply = new Intent().putExtra("onetimeCode", signIn.issueOnetimeCode()).putExtra("id", signIn.displayId)
                .putExtra("clientId", signIn.clientId).putExtra("clientPackageName", "com.example.other")
                .putExtra("appName", signIn.clientId);
        shadowOf(login).receiveResult(started.intent, AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getResultCode(), reply);
        drain();
        assertEquals(1, listener.errors);

        // From here on, results are handed to the session manager directly rather than through the
        // login screen.
        PaycoLoginSessionManager sessionManager = PaycoLoginManager.getInstance().sessionManager;
        // handleActivityResult is called directly, so the activity the SDK reports to is set by
        // hand.
        PaycoLoginSessionManager.currentActivity = login; // as a new tap sets it
        // The same reply, now for this app's package but with a code the server never issued: the
        // exchange is tried and fails.
        reply.putExtra("clientPackageName", app.getPackageName()).putExtra("onetimeCode", "unknown");
        sessionManager.handleActivityResult(login, started.requestCode, AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getResultCode(), reply);
        drain();
        assertEquals(2, listener.errors);
        // A cancelled result with null data counts as a cancel, not as an error.
        sessionManager.handleActivityResult(login, started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, listener.cancels);
        // Neither failure path got a token issued on the server.
        assertTrue(listener.login == null && signIn.accessTokens.isEmpty());
    }

    @Test
    public void signUpViewLogsTheNewMemberIn() throws Exception {
        RecordingListener listener = listen();
        // As the SDK opens it (the sign-up zone dialog's relaunch).
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.JOIN));
        // The JOIN action opens the sign-up view type instead of mobile_app.
        assertEquals("app_join", Uri.parse(shadowOf(auth.webView).getLastLoadedUrl()).getQueryParameter("viewType"));

        followPage(auth);
        // Sign-up ends with RESULT_OK, which report hands over under JOIN's request code.
        report(auth, Activity.RESULT_OK);

        assertEquals(signIn.idNo, listener.login.values.get("idNo"));
        assertTrue(signIn.accessTokens.contains(PaycoLoginInstance.accessToken));
    }

    @Test
    public void zoneMismatchDialogRelaunchesWebLogin() throws Exception {
        installLoginApp();
        ShadowActivity.IntentForResult started = tapPayco();

        shadowOf(login).receiveResult(started.intent, AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getResultCode(),
                new Intent().putExtra("paycoIdEnvType", "ALPHA"));
        // The reply's ALPHA environment differs from the app's configured one. The message must
        // name the client-id key and both environments.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) shadowOf(dialog).getView()).getText().toString();
        assertTrue(message, message.contains("payco_client_id") && message.contains("ALPHA") && message.contains("REAL"));

        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult relaunch = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthCallbackRequestCodeOffset.LOGIN.getRequestCode(), relaunch.requestCode);
        assertEquals(AuthActionType.LOGIN, relaunch.intent.getSerializableExtra("authActionType"));
        // The relaunch clears currentActivity, which is why the steps below set it again.
        assertNull(PaycoLoginSessionManager.currentActivity);

        // Sign-up's dialog relaunches sign-up; finished in the PAYCO app, its one-time code logs the user in.
        RecordingListener listener = listen();
        // With the terms already agreed on the server, the one-time code login below needs no
        // agreement screen before the listener hears of it.
        signIn.termsAgreed = true;
        PaycoLoginSessionManager sessionManager = PaycoLoginManager.getInstance().sessionManager;
        PaycoLoginSessionManager.currentActivity = login; // as a new tap sets it
        // JOIN's request code. The dialog's relaunch must reuse it, as asserted after the click.
        int join = AuthCallbackRequestCodeOffset.JOIN.getRequestCode();
        sessionManager.handleActivityResult(login, join, AuthCallbackResultCodeOffset.ENV_MATCH_FAIL.getResultCode(),
                new Intent().putExtra("paycoIdEnvType", "ALPHA"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(join, shadowOf(login).getNextStartedActivityForResult().requestCode);
        sessionManager.handleActivityResult(login, join, AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.getResultCode(),
                new Intent().putExtra("onetimeCode", signIn.issueOnetimeCode()).putExtra("id", signIn.displayId)
                        .putExtra("clientId", signIn.clientId).putExtra("clientPackageName", app.getPackageName())
                        .putExtra("appName", signIn.clientId));
        drain();
        assertTrue(listener.login != null && signIn.accessTokens.contains(PaycoLoginInstance.accessToken));
    }

    @Test
    public void authViewTitleBarAndPageDialogs() throws Exception {
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.LOGIN));
        List<Boolean> answers = new ArrayList<>();
        JsResult alert = new JsResult(result -> answers.add(result.getResult()));
        JsResult confirm = new JsResult(result -> answers.add(result.getResult()));

        // The URL is empty; the test only checks that the dialog's buttons reach the JsResult.
        shadowOf(auth.webView).getWebChromeClient().onJsAlert(auth.webView, "", "alert", alert);
        click(AlertDialog.BUTTON_POSITIVE);
        shadowOf(auth.webView).getWebChromeClient().onJsConfirm(auth.webView, "", "confirm?", confirm);
        click(AlertDialog.BUTTON_NEGATIVE);
        // Only the alert's confirmation reaches the receiver. The confirm's negative button is
        // recorded as a cancel instead.
        assertEquals(List.of(true), answers);
        assertTrue(shadowOf(confirm).wasCancelled()); // Robolectric's JsResult records a cancel

        // A page that fails to load: the empty view and a dialog whose button closes the screen.
        shadowOf(auth.webView).getWebViewClient().onReceivedError(auth.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", server.host());
        assertEquals(View.VISIBLE, auth.findViewById(
                com.pridalio.android.paycologin.R.id.com_pridalio_android_paycologin_auth_webview_empty).getVisibility());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(com.pridalio.android.paycologin.R.string.com_pridalio_android_paycologin_webview_error_msg),
                ((TextView) shadowOf(error).getView()).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // The error dialog's button closes the screen with RESULT_CANCELED.
        assertResult(auth, Activity.RESULT_CANCELED);

        // The close button.
        auth = open(authIntent(AuthActionType.LOGIN));
        // The title bar's right icon is the close button.
        auth.titleMenuView.findViewById(com.pridalio.android.paycologin.R.id.com_pridalio_android_paycologin_main_right_icon_layout).performClick();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void authViewHandsPhoneNumberAndSmsCodeToThePageAfterAskingPermission() throws Exception {
        // The operator name and line number are what the screen reads when a page asks for the
        // phone number.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("SKTelecom");
        shadowOf(telephony).setLine1Number("01012345678");
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.LOGIN));

        // The phone sign-in page asks for the number; its start asks for the phone permission.
        navigate(auth, "payco://getPhoneNumber?callback=fillPhoneNumber");
        // A blank page start, then the phone sign-in page's start. The permission request is
        // expected only after these.
        shadowOf(auth.webView).getWebViewClient().onPageStarted(auth.webView, "about:blank", null);
        shadowOf(auth.webView).getWebViewClient().onPageStarted(auth.webView, server.host() + "/joinMobileIdForPay.nhn", null);
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(auth).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        // The screen's callback is invoked directly with the request code it asked with, since
        // granting in the shadow alone does not deliver a result.
        auth.onRequestPermissionsResult(shadowOf(auth).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Worked example: the line number "01012345678" reaches the page as "+821012345678", with
        // the leading 0 replaced by the +82 prefix.
        assertEquals("javascript:fillPhoneNumber(\"0\", \"+821012345678\");", shadowOf(auth.webView).getLastLoadedUrl());
        // A page of another site that asks for it gets nothing.
        auth.webView.loadUrl("https://www.example.com/");
        navigate(auth, "payco://getPhoneNumber?callback=fillPhoneNumber");
        // navigate still sees the URL taken over, but no javascript: call follows. The last loaded
        // URL therefore stays on the other site's page.
        assertEquals("https://www.example.com/", shadowOf(auth.webView).getLastLoadedUrl());

        // PAYCO's verification SMS: its code goes to the page.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("15446891", "[PAYCO] 인증번호 [123456]")}));
        // Idling delivers the broadcast to the screen. The six-digit code from the body is
        // expected to reach the page through fillSmsInfo.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:fillSmsInfo(\"0\", \"123456\");", shadowOf(auth.webView).getLastLoadedUrl());
    }

    @Test
    public void authViewOpensIntentLinksOrTheStoreAndMarketLinks() throws Exception {
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.LOGIN));

        navigate(auth, "intent://pay#Intent;scheme=cardapp;package=com.example.cardapp;end");
        assertEquals("market://details?id=com.example.cardapp", shadowOf(auth).getNextStartedActivity().getDataString());
        navigate(auth, "market://details?id=com.example.other");
        assertEquals("market://details?id=com.example.other", shadowOf(auth).getNextStartedActivity().getDataString());
    }

    @Test
    public void sessionIsStoredEncryptedRestoredAtStartAndClearedOnFailure() throws Exception {
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.LOGIN));
        followPage(auth);
        String token = PaycoLoginInstance.accessToken;
        assertTrue(signIn.accessTokens.contains(token));
        String stored = String.valueOf(app.getSharedPreferences("com.pridalio.android.paycologin", Context.MODE_PRIVATE).getAll().get("access_token"));
        // Stored encrypted: splitting on "]" gives three parts, and the plain token appears
        // nowhere in the value.
        assertTrue(stored, stored.split("]").length == 3 && !stored.contains(token));

        // restart drops only what is in memory, so the asserted values must come back from
        // storage.
        restart();
        assertEquals(token, PaycoLoginInstance.accessToken);
        assertEquals(signIn.displayId, PaycoLoginInstance.memberId);
        assertEquals(signIn.idNo, new JSONObject(PaycoLoginInstance.extraInfo).getString("idNo"));

        // A listener is installed so the failure has somewhere to report; its counts aren't
        // checked here.
        listen();
        // A LOGIN_FAIL result must wipe the stored session. After the next restart the token and
        // member id are empty.
        PaycoLoginManager.getInstance().sessionManager.handleActivityResult(auth,
                AuthCallbackRequestCodeOffset.LOGIN.getRequestCode(), AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode(), null);
        restart();
        assertEquals("", PaycoLoginInstance.accessToken);
        assertEquals("", PaycoLoginInstance.memberId);

        // The app's signing key can't be read: the session stays in memory, under no key of the code's own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[0];
        followPage(open(authIntent(AuthActionType.LOGIN)));
        assertTrue(signIn.accessTokens.contains(PaycoLoginInstance.accessToken));
        // Nothing is written under access_token, although the login succeeded in memory.
        assertNull(app.getSharedPreferences("com.pridalio.android.paycologin", Context.MODE_PRIVATE).getString("access_token", null));
    }

    @Test
    public void tokenCallShowsProgressThenNetworkDialogWhenOffline() throws Exception {
        PaycoLoginAuthWebViewActivity auth = open(authIntent(AuthActionType.LOGIN));
        String callback = redirectOf(shadowOf(auth.webView).getLastLoadedUrl());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Port 0 picks a free port. Closing the socket at the end of the try leaves a port that
        // nothing listens on, so requests to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("stub.host", "http://127.0.0.1:" + closed.getLocalPort());
        }

        // Called directly rather than through navigate, so the progress dialog can be checked
        // before drain runs the request.
        shadowOf(auth.webView).getWebViewClient().shouldOverrideUrlLoading(auth.webView, callback);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        drain();

        assertFalse(progress.isShowing());
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(com.pridalio.android.paycologin.R.string.com_pridalio_android_paycologin_network_state_not_available),
                ((TextView) shadowOf(offline).getView()).getText().toString());
        // The failure shows a dialog but does not finish the screen.
        assertFalse(auth.isFinishing());
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button resets the same static flag that setUp resets between tests.
        assertFalse(NetworkStateUtils.dialogShowing);
    }

    @Test
    public void loginUploadsTheDevicesAdvertisingIdWhenTheAppAsksForIt() throws Exception {
        // An app that opts in through its manifest's meta-data (this app's manifest doesn't).
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.nhn.paycologin.advertisingIdEnabled", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // A store package is installed, and the advertising-id path is expected to look for it.
        shadowOf(app.getPackageManager()).installPackage(store);
        // The device's advertising-id service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // enforceInterface throws if the caller's interface token differs, so only
                        // calls made through that interface are answered.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        // Transaction 1 is answered with the id string; any other transaction gets
                        // an int 0.
                        if (code == 1) {
                            reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                });

        followPage(open(authIntent(AuthActionType.LOGIN)));

        // The upload is not waited for by drain, so await polls until the server has recorded an
        // id.
        await(() -> signIn.advertisingId != null);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", signIn.advertisingId);
    }

    /** The login screen with the PAYCO button tapped: the screen it opened for a result. */
    private ShadowActivity.IntentForResult tapPayco() {
        // setup() takes the screen through create, start and resume, so the button's click handler
        // is live.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_payco).performClick();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    /** The PAYCO app is installed: it answers the auth-login action. */
    private void installLoginApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.nhnent.payapp";
        info.activityInfo.name = "com.nhnent.payapp.AuthLoginActivity";
        // Registered for the action alone, so a resolve query for AUTH_LOGIN finds the PAYCO app's
        // activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.nhnent.payapp.action.AUTH_LOGIN"), info);
    }

    private Intent authIntent(AuthActionType type) {
        // Only the action type is set. The screen's request code is chosen later by report, from
        // this same type.
        return new Intent(app, PaycoLoginAuthWebViewActivity.class).putExtra("authActionType", type);
    }

    /** The web login's listener, as the login screen sets it, recording what it is told. */
    private RecordingListener listen() {
        RecordingListener listener = new RecordingListener();
        // Replaces whatever listener the login screen set, so later reports land here.
        PaycoLoginManager.getInstance().sessionManager.statusCallback.loginListener = listener;
        return listener;
    }

    private PaycoLoginAuthWebViewActivity open(Intent intent) throws Exception {
        // drain follows setup so that work started while the screen comes up has finished before
        // the test reads it.
        PaycoLoginAuthWebViewActivity auth = Robolectric.buildActivity(PaycoLoginAuthWebViewActivity.class, intent).setup().get();
        drain();
        return auth;
    }

    /** Plays the web engine: opens the screen's page on the stand-in and follows its redirect back into the app. */
    private void followPage(PaycoLoginAuthWebViewActivity auth) throws Exception {
        navigate(auth, redirectOf(shadowOf(auth.webView).getLastLoadedUrl()));
    }

    private static String redirectOf(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Without this, the connection would follow the 302 and return the target page. The
        // Location header is the URL the web engine would load next.
        connection.setInstanceFollowRedirects(false);
        assertEquals(page, 302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private void navigate(PaycoLoginAuthWebViewActivity auth, String url) throws Exception {
        // true means the screen took the URL over itself instead of letting the web view load it.
        assertTrue(shadowOf(auth.webView).getWebViewClient().shouldOverrideUrlLoading(auth.webView, url));
        drain();
    }

    /** Hands the finished screen's result back to the login screen that started it. */
    private void returnResult(ShadowActivity.IntentForResult started, Activity screen) throws Exception {
        assertTrue(screen.isFinishing());
        // The result code and data are read from the finished screen, as the system would deliver
        // them.
        shadowOf(login).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        drain();
    }

    /** Taps a button of the dialog on top. */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the click posted, such as the dialog's dismissal and its listener's
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text of the SDK in the configured language, as its dialogs read it. */
    private String text(int id) {
        // Always KOREAN, matching the language the SDK's dialogs are expected to use in these
        // tests.
        return AuthLocaleUtils.getLocalizedString(app, LangType.KOREAN, id);
    }

    private static void assertResult(Activity screen, int resultCode) {
        assertTrue(screen.isFinishing());
        assertEquals(resultCode, shadowOf(screen).getResultCode());
    }

    /** Checks the finished auth screen's result and hands it to the SDK as the login screen's onActivityResult does. */
    private static void report(PaycoLoginAuthWebViewActivity auth, int resultCode) {
        assertResult(auth, resultCode);
        // Example: a JOIN screen's result goes under JOIN's request code; every other action type
        // goes under LOGIN's.
        int requestCode = (auth.actionType == AuthActionType.JOIN ? AuthCallbackRequestCodeOffset.JOIN
                : AuthCallbackRequestCodeOffset.LOGIN).getRequestCode();
        PaycoLoginManager.getInstance().sessionManager.handleActivityResult(auth, requestCode, resultCode,
                shadowOf(auth).getResultIntent());
    }

    /** A new process: the SDK's in-memory session goes, then MyApplication's start initialises it again. */
    private void restart() {
        // Only these statics are dropped. ServiceProviderPreference and the server's state carry
        // over, as stored data would.
        UserPreference.instance = null;
        PaycoLoginInstance.accessToken = "";
        PaycoLoginInstance.memberId = "";
        PaycoLoginInstance.extraInfo = "";
        PaycoLoginInstance.getInstance().initialize(app);
    }

    /** Waits for the SDK's request thread, then runs what it posted to the main thread (twice, for chained calls). */
    private static void drain() throws Exception {
        for (int i = 0; i < 2; i++) {
            // An empty task. get waits up to 10 seconds and throws TimeoutException, failing the
            // test, if the executor has not run it by then.
            PaycoApiExecutor.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main thread while background work (the app's requests, AsyncTasks) goes on, until done holds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 100 rounds of 50 ms, about 5 seconds. The final assert turns a timeout into a
        // test failure.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] smsPdu(String sender, String body) throws Exception {
        // Two bytes per character: the 21-character body becomes 42 bytes, the count written as
        // the last header byte.
        byte[] text = body.getBytes("UTF-16BE");
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // The sender length byte is the digit count (8 for "15446891"), not the byte count.
        pdu.write(new byte[]{0x00, 0x04, (byte) sender.length(), (byte) 0x81});
        // An odd digit count is padded with F so the digits pair up, e.g. "123" becomes "123F".
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each digit pair is written swapped: "15446891" gives 0x51, 0x44, 0x86, 0x19.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // The body length must fit one byte, so bodies up to 255 bytes encode correctly.
        pdu.write(new byte[]{0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00, (byte) text.length});
        pdu.write(text);
        return pdu.toByteArray();
    }

    private static final class RecordingListener implements OnLoginListener {
        /**
         * The last result passed to onLogin; it stays null until a login succeeds.
         */
        PaycoLoginExtraResult login;
        int errors;
        int cancels;

        @Override
        public void onLogin(PaycoLoginExtraResult extraResult) {
            login = extraResult;
        }

        @Override
        public void onCancel() {
            cancels++;
        }

        @Override
        public void onError() {
            errors++;
        }
    }
}
