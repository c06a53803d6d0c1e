/*
 * Drives EventWebViewActivity's web view the way a page would, through its WebViewClient and
 * WebChromeClient. It checks what BaseWebViewActivity does with each address scheme, with
 * JavaScript alerts and confirms, and with file inputs. Each test starts StubServer with a known
 * road and lot address, opens the event page for EV00001 and waits for its first load. Addresses
 * are fed straight to shouldOverrideUrlLoading, and started intents, dialogs and evaluated scripts
 * are read back from Robolectric's shadows. Permission prompts are answered by granting on the
 * application, then building TedPermissionActivity from the request intent. tearDown waits with
 * Waits.quiet before stopping the server.
 */
package daldevex.com.kgcdelivery_android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.Waits;
import daldevex.com.kgcdelivery_android.intro.AppSchemeActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.permission.TedPermissionActivity;
import daldevex.com.kgcdelivery_android.webview.EventWebViewActivity;
import stubserver.StubServer;

/** What BaseWebViewActivity does with the addresses, alerts and file inputs of its page (the event page here). */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {
    private StubServer server;
    private EventWebViewActivity page;
    /**
     * Started intents are read from the application's shadow rather than the page's, because some
     * start from other activities such as TedPermissionActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AddrInfo addr = new AddrInfo();
        addr.setRoadAddr("경기도 수원시 팔달구 효원로 241");
        addr.setJibunAddr("경기도 수원시 팔달구 인계동 1111");
        // Assigned straight to the field, so each test starts from the same address with its codes
        // unset.
        MyApplication.instance.addrInfo = addr;
    }

    @After
    public void tearDown() throws Exception {
        Waits.quiet();
        server.stop();
    }

    private void openPage() throws InterruptedException {
        page = Robolectric.buildActivity(EventWebViewActivity.class,
                new Intent(app, EventWebViewActivity.class).putExtra("eventId", "EV00001")).setup().get();
        // The web view may not exist yet when setup returns, so the wait checks for it before
        // asking for the last loaded URL.
        Waits.until(() -> page.webView != null && shadowOf(page.webView).getLastLoadedUrl() != null);
    }

    private boolean open(String url) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Returns the client's decision: true means the app dealt with the address itself, false
        // lets the web view load it.
        return client.shouldOverrideUrlLoading(page.webView, url);
    }

    private Intent next() {
        // Each call removes the intent it returns, so a test sees started intents in order, and
        // null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // An appcompat dialog is read from its message TextView, a platform one through
        // Robolectric's alert-dialog shadow.
        return dialog instanceof AlertDialog ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                : shadowOf((android.app.AlertDialog) dialog).getMessage().toString();
    }

    /** Taps a button of the latest dialog (the app's own dialogs are platform ones, the page's appcompat ones). */
    private static void tap(int which) {
        Dialog dialog = dialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // The click only posts the listener; idling runs it, so the intent or callback it leads to
        // is there when the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays TedPermissionActivity as the system starts it for the intent the app sent. */
    private void answerPermission(Intent request) {
        assertEquals(TedPermissionActivity.class.getName(), request.getComponent().getClassName());
        // Building it runs its permission check at once. With the permission already granted, it
        // goes on to the action the app asked for, and next() then returns that action's intent.
        Robolectric.buildActivity(TedPermissionActivity.class, request).setup();
    }

    @Test
    public void telAsksForThePhonePermissionThenCalls() throws Exception {
        openPage();
        assertTrue(open("tel:0312281234"));
        Intent request = next();
        // The permissions to ask for travel in the request intent's permissions extra.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.getStringArrayExtra("permissions"));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermission(request);
        Intent call = next();
        // ACTION_CALL places the call without a dialer step, which is why CALL_PHONE has to be
        // granted first.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0312281234", call.getDataString());
    }

    @Test
    public void smsMailIntentAndStoreLinksLeaveTheWebView() throws Exception {
        openPage();
        // The percent-encoded body query becomes the sms_body extra, decoded to the Korean text
        // asserted below.
        assertTrue(open("sms:?body=%EC%A0%95%EA%B4%80%EC%9E%A5%20%EC%9D%B4%EB%B2%A4%ED%8A%B8"));
        Intent sms = next();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("정관장 이벤트", sms.getStringExtra("sms_body"));

        // mailto: is left to the web view (false) and starts nothing.
        assertFalse(open("mailto:help@example.com"));
        assertNull(next());

        // an app that is not installed: its store search
        assertTrue(open("intent://pay?x=1#Intent;scheme=ggpay;package=com.example.pay;end"));
        // The package is not installed under Robolectric, so the app opens a store search for the
        // name from the package= part instead of the intent's target.
        assertEquals("market://search?q=pname:com.example.pay", next().getDataString());

        // A store details address opens outside the web view as ACTION_VIEW with the same URL.
        assertTrue(open("https://play.google.com/store/apps/details?id=com.example.pay"));
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pay", store.getDataString());
        // other web addresses stay in the web view
        assertTrue(open("https://menu.payco.kr/view/kyg/shop?shopId=SH0001"));
        // true together with the same URL loaded into this web view means the app loads the page
        // itself rather than handing it out.
        assertEquals("https://menu.payco.kr/view/kyg/shop?shopId=SH0001", shadowOf(page.webView).getLastLoadedUrl());
        assertNull(next());
        // an https page of it loads no http content (its scripts would reach the bridge)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void bcodeLooksUpTheAddressCodesAndHandsThemToThePage() throws Exception {
        openPage();
        // bcode: makes the app look up codes for the current road address and pass the legal code
        // to the page through receivedDataFromApp.
        assertTrue(open("bcode:"));
        // Waiting on the stored legal code covers the asynchronous lookup; the administrative code
        // and the script sent to the page are checked once it is there.
        Waits.until(() -> "4111513700".equals(MyApplication.instance.addrInfo.getLegalCd()));
        assertEquals("4111573000", MyApplication.instance.addrInfo.getAdministrativeCd());
        assertEquals("receivedDataFromApp('4111513700')", shadowOf(page.webView).getLastEvaluatedJavascript());

        // an address Kakao doesn't know: the page gets nothing
        MyApplication.instance.addrInfo.setRoadAddr("경기도 가상시 없는로 1");
        // Evaluating an empty script resets the last evaluated JavaScript, so an empty value
        // afterwards shows that the failed lookup sent the page nothing.
        page.webView.evaluateJavascript("", null);
        assertTrue(open("bcode:"));
        // When nothing is found there is no state change to wait for, so quiet waits until the
        // request and its answer are done.
        Waits.quiet();
        // The earlier code is still there: a failed lookup leaves the saved address as it was.
        assertEquals("4111513700", MyApplication.instance.addrInfo.getLegalCd());
        assertEquals("", shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void deliveryAddrShareBrowserAndOtherAppPaths() throws Exception {
        openPage();
        // deliveryAddr asks TedPermissionActivity to check GPS too; once both location permissions
        // are granted, the app opens AppSchemeActivity with the same address.
        assertTrue(open("kgcdelivery://kgcapp/deliveryAddr"));
        Intent request = next();
        assertTrue(request.getBooleanExtra("need_gps_check", false));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        answerPermission(request);
        Intent addr = next();
        assertEquals(AppSchemeActivity.class.getName(), addr.getComponent().getClassName());
        assertEquals("kgcdelivery://kgcapp/deliveryAddr", addr.getDataString());
        assertTrue(MyApplication.instance.addrRequestedByWeb);

        assertTrue(open("kgcdelivery://kgcapp/share?ptype=event&code=EV00001"));
        // Share starts a chooser whose EXTRA_INTENT holds the real share intent, with a share link
        // built from ptype=event and code=EV00001.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.order-portal.example/customer/shareevent?eventId=EV00001", share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(open("kgcdelivery://kgcapp/browser?url=https%3A%2F%2Fwww.example.com%2Fnotice"));
        // The url parameter is URL-decoded and opened outside the app; without it the scheme is
        // not handled (false).
        assertEquals("https://www.example.com/notice", next().getDataString());
        assertFalse(open("kgcdelivery://kgcapp/browser"));

        assertTrue(open("kgcdelivery://kgcapp/push"));
        // Other kgcdelivery paths such as push are started as an intent carrying the same address.
        assertEquals("kgcdelivery://kgcapp/push", next().getDataString());
    }

    @Test
    public void couponDownIssuesTheCouponOnceForAMember() throws Exception {
        // Signed in, so the download goes to the server instead of the login prompt.
        TestSupport.signIn(server);
        openPage();
        assertTrue(open("kgcdelivery://kgcapp/couponDown?eventId=EV00001&couponId=CP0001"));
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertEquals(page.getString(R.string.info_coupon_download_success), message(dialog()));
        // The coupon is also checked in StubServer's membership data, so the dialog alone is not
        // taken as proof of issue.
        assertTrue(server.membership.memberships.get("1000001").getJSONArray("coupons").toString().contains("CP0001"));

        // The first dialog is kept so the wait below needs a new dialog, not the success one still
        // showing.
        Dialog first = dialog();
        assertTrue(open("kgcdelivery://kgcapp/couponDown?eventId=EV00001&couponId=CP0001"));
        Waits.until(() -> dialog() != first && dialog() instanceof android.app.AlertDialog);
        // On the repeated request the server refuses, and the dialog shows its Korean message
        // rather than an app string.
        assertEquals("이미 발급받은 쿠폰입니다.", message(dialog()));
    }

    @Test
    public void couponDownAsksAGuestToLogInAndNeedsBothIds() throws Exception {
        openPage();
        // Without couponId the app refuses the address (false) and shows the missing-parameter
        // message.
        assertFalse(open("kgcdelivery://kgcapp/couponDown?eventId=EV00001"));
        assertEquals(page.getString(R.string.info_parameter_is_empty), message(dialog()));

        assertTrue(open("kgcdelivery://kgcapp/couponDown?eventId=EV00001&couponId=CP0001"));
        // Both ids are present but no member is signed in, so the app asks for a login first.
        assertEquals(page.getString(R.string.info_need_login), message(dialog()));
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // cachedUri holds the event address rebuilt from eventId, event?idx=EV00001, not the
        // couponDown address that was opened.
        assertEquals("kgcdelivery://kgcapp/event?idx=EV00001", MyApplication.instance.cachedUri.toString());
    }

    @Test
    public void alertAndConfirmAnswerThePage() throws Exception {
        openPage();
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        AtomicBoolean confirmed = new AtomicBoolean();
        // The JsResult listener receives the result object; a confirm sets its result to true, so
        // confirmed records how the dialog was closed.
        assertTrue(chrome.onJsAlert(page.webView, null, "주문이 접수되었습니다", new JsResult(r -> confirmed.set(r.getResult()))));
        assertEquals("주문이 접수되었습니다", message(dialog()));
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.get());

        JsResult confirm = new JsResult(r -> confirmed.set(r.getResult()));
        assertTrue(chrome.onJsConfirm(page.webView, null, "삭제할까요?", confirm));
        tap(DialogInterface.BUTTON_NEGATIVE);
        // The negative button cancels the confirm, which the page receives as false.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void fileInputTakesGalleryOrCameraPicturesWithTheCameraPermission() throws Exception {
        openPage();
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> input = picked::set;

        // no camera permission: the page gets nothing and the user is offered the settings
        assertTrue(chrome.onShowFileChooser(page.webView, input, params(false)));
        // onShowFileChooser still returns true and takes the request, though no chooser is
        // started.
        assertNull(picked.get());
        assertEquals(page.getString(R.string.auth_confirm_camera_album_permission), message(dialog()));
        tap(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens this app's details page in the system settings, where the
        // camera can be allowed.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the roots of the first test's files folder; each test here has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Now that the camera is allowed, capture=false starts a chooser for a result, wrapped
        // around a GET_CONTENT intent.
        chrome.onShowFileChooser(page.webView, input, params(false));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult feeds the picked image back as the chooser's result data, which the app
        // hands to the page as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get());

        // capture=true goes straight to the camera, with the photo's target a content address from
        // the app's FileProvider.
        chrome.onShowFileChooser(page.webView, input, params(true));
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("daldevex.com.kgcdelivery_android.fileprovider", photo.getAuthority());
        // The camera returns no data; the app answers with the address it created for
        // EXTRA_OUTPUT.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, picked.get());
    }

    /**
     * Builds the file-input parameters a page would pass: several images allowed, with capture on
     * only when the test asks for the camera.
     */
    private static WebChromeClient.FileChooserParams params(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }
}
