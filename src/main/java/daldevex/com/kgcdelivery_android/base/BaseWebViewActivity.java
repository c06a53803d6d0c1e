/*
 * Hosts the app's web pages in a WebView and routes every URL the WebView should not load itself
 * to phone, SMS, share, store, address, coupon and app-scheme flows. onRequestFinished looks up
 * the WebView and calls setupWebView, which attaches a JavaScript bridge, an AppWebViewClient and
 * an AppWebChromeClient, so webView is null until that callback. Activity fields carry state
 * between the nested classes: callUri passes a tel: URI from shouldOverrideUrlLoading to
 * onPermissionGranted, and filePathCallback, cameraImageUri and captureEnabled pass a file-input
 * request from onShowFileChooser to fileChooserLauncher. The static listener classes reach the
 * activity through AppWebViewClient.activity or the chrome client's activity field. onCreate
 * registers updateReceiver for a local update broadcast and onDestroy unregisters it.
 */
package daldevex.com.kgcdelivery_android.base;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridalio.android.logger.ToastLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Objects;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.AppSchemeActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.main.AppUpdatePopDlg;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.EtcRequest;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.permission.TedPermission;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PermissionUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webview 베이스 액티비티
 */
public class BaseWebViewActivity extends BaseActivity implements PermissionListener {
    /**
     * Assigned in onRequestFinished and null before that, which is why onBackPressed checks it
     * before asking for history.
     */
    public WebView webView;
    /**
     * Path fragment of the events main page: onBackPressed stops stepping back through WebView
     * history on it, and onPageFinished uses it to choose tab menu visibility while the event list
     * tab is selected.
     */
    public final String mainPagePath = "/membership/C10019/events.nhn";

    /**
     * Holds the tel: URI between the permission request started in shouldOverrideUrlLoading and
     * the dial in onPermissionGranted.
     */
    public Uri callUri;
    /**
     * Read only in the app-scheme fallback of shouldOverrideUrlLoading; true makes this activity
     * finish right after AppSchemeActivity is started.
     */
    public boolean finishAfterOpen = false;
    public String finishYn = "N";

    /**
     * The page's pending file-input callback; only one can be outstanding, so onShowFileChooser
     * answers an older one with null before storing a new one.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Output location handed to the camera intent as EXTRA_OUTPUT; a FileProvider content URI from
     * API 24 and a plain file URI below.
     */
    public Uri cameraImageUri = null;
    /**
     * Copied from the chooser params on each file request; true opens the camera directly, false
     * offers a gallery chooser with the camera as an extra choice.
     */
    public boolean captureEnabled;

    /**
     * Recomputed on every page start from the loaded URL, so it always describes the page
     * currently loading.
     */
    public boolean isKonaCardPage;


    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; onShowFileChooser launches camera or chooser intents through it
     * and the result is delivered to a WebViewCallbacks instance.
     */
    public final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new WebViewCallbacks(1, this)
    );

    /**
     * Hands a URL to another app and returns whether the WebView's own load should be cancelled.
     * intent: URLs are parsed and opened, or sent to a store search when nothing resolves and a
     * package is named; the payment scheme opens in a cleared task with store fallbacks; any other
     * URL is opened as it is, with a toast when no app takes it. False comes back only when an
     * intent: URL fails to parse or its view intent finds no activity.
     */
    public static boolean openExternalUrl(BaseWebViewActivity activity, String url) {
        LogUtil.i("shouldOverrideUrlLoading :: AppScheme 실패, 외부 브라우저로 이동 하는 URL 주소:: " + url);
        if (url.startsWith("intent")) {
            boolean isFailure = false;
            Intent intent = null;
            try {
                // URI_INTENT_SCHEME reads the intent:...#Intent;...;end form, including the
                // package and data it names.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                LogUtil.i("URI SYNTAX ERROR: " + e.getMessage());
                isFailure = true;
            }
            // On a parse failure intent is still null, so returning here keeps the resolve call
            // below from using it.
            if (isFailure) {
                return false;
            }

            //인스톨되어 있지 않은 앱의 경우는 패키지 이름으로 마켓 검색으로 연결을 유도한다.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                // Reached when no installed activity resolves the intent. For example a URL naming
                // package=com.example.app opens a store search for pname:com.example.app; without
                // a package it falls through and still tries the view intent below.
                String packageName = intent.getPackage();
                if (packageName != null) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                    CommonUtil.addBrowsableCategory(marketIntent);
                    activity.startActivity(marketIntent);
                    return true;
                }
            }

            //정상적으로 앱이 있고 intent 객체도 유효한 경우에는 구동을 시켜준다.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, intent.getData());
            // Only the parsed intent's data URI is reused, in a new ACTION_VIEW intent with
            // CommonUtil.addBrowsableCategory applied; the parsed intent's own action, extras and
            // component are not carried over.
            try {
                CommonUtil.addBrowsableCategory(viewIntent);
                activity.startActivity(viewIntent);
                return true;
            } catch (ActivityNotFoundException ex) {
                LogUtil.i("ActivityNotFoundException: " + ex.getMessage());
                return false;
            }
        } else if (url.startsWith("ggcard://payment")) {
            // The payment scheme starts in a new, cleared task; if that throws, the card app's
            // store listing is tried, and if no store app can open that, the store's https page.
            try {
                Intent ggCardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ggCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CommonUtil.addBrowsableCategory(ggCardIntent);
                activity.startActivity(ggCardIntent);
            } catch (Exception e) {
                try {
                    Intent ggCardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gov.gyeonggi.ggcard"));
                    CommonUtil.addBrowsableCategory(ggCardIntent);
                    activity.startActivity(ggCardIntent);
                } catch (ActivityNotFoundException ex) {
                    // Last fallback uses an https address, which a browser can open when no store
                    // app is installed.
                    Intent ggCardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=gov.gyeonggi.ggcard"));
                    CommonUtil.addBrowsableCategory(ggCardIntent);
                    activity.startActivity(ggCardIntent);
                }
            }
        } else {
            // Any other scheme is opened directly; a failure only shows a toast asking the user to
            // install the app, and true is still returned so the WebView does not load the URL.
            try {
                Intent ggCardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ggCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CommonUtil.addBrowsableCategory(ggCardIntent);
                activity.startActivity(ggCardIntent);
            } catch (Exception e) {
                Toast.makeText(activity, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    /**
     * A refused call permission takes no action here; callUri keeps its value.
     */
    @Override
    public final void onPermissionRefused() {}

    /**
     * Answer to the CALL_PHONE request started for tel: links; the call is placed with
     * ACTION_CALL, which needs the permission just granted. The gpsOn flag plays no part for
     * calls.
     */
    @Override
    public final void onPermissionGranted(boolean gpsOn) {
        if (callUri != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, callUri);
            startActivity(intent);
        }
    }

    /**
     * Steps back through WebView history when there is any, except on the main pages (URL
     * containing /view/kyg/main or mainPagePath), where back leaves the activity. For example an
     * event detail page goes back one page, while the events main page closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack() && !webView.getUrl().contains("/view/kyg/main")
                && !webView.getUrl().contains(mainPagePath)) {
            LogUtil.i("goBackonBackPressed");
            webView.goBack();
            return;
        }
        LogUtil.i("super.goBackonBackPressed");
        super.onBackPressed();
    }

    /**
     * The left navigation icon acts like the hardware back key, so it follows the same WebView
     * history rule; other views are handled by BaseActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_nav_left) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    /**
     * pushNoticeFlag starts as Y here; PAGE_INFO messages from the page replace it with their
     * isMain value. The receiver registered here must be unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushNoticeFlag = "Y";
        LocalBroadcastManager.getInstance(this).registerReceiver(this.updateReceiver, new IntentFilter("broadcastUpdateNotice"));
    }

    /**
     * Listens for the local broadcastUpdateNotice action and shows an AppUpdatePopDlg whose
     * callback is a WebViewCallbacks instance bound to this activity.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtil.i(Objects.toString(intent));
            AppUpdatePopDlg updateDlg = new AppUpdatePopDlg(BaseWebViewActivity.this, false,
                    new WebViewCallbacks(0, BaseWebViewActivity.this)
            );
            updateDlg.show();
        }
    };

    /**
     * Unregisters before super.onDestroy, because the anonymous receiver holds a reference to this
     * activity and would otherwise stay registered in LocalBroadcastManager after the activity is
     * gone.
     */
    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateReceiver);
        super.onDestroy();
    }

    /**
     * Called from the bridge for PAGE_INFO messages with the whole parsed object; does nothing
     * here and subclasses may override it. It runs on the bridge's thread, not the UI thread.
     */
    public void onPageInfo(JSONObject jsonObject) {}

    /**
     * 뷰 준비
     */
    @Override
    public void onRequestFinished() {
        // The WebView is first looked up here and configured right after, so nothing may use
        // webView before this callback has run.
        webView = findViewById(R.id.wv_webview);
        setupWebView();
    }

    /**
     * Enables JavaScript, DOM storage and script-opened windows, blocks mixed content, accepts
     * first- and third-party cookies, tags the user agent and attaches the bridge and both
     * clients. It assumes webView is already set.
     */
    public void setupWebView() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Page scripts call the bridge as window.WebViewBridge; only methods annotated with
        // @JavascriptInterface are exposed to them.
        webView.addJavascriptInterface(new WebBridge(), "WebViewBridge");

        WebSettings webSettings = webView.getSettings();
        // Remote WebView debugging follows the build's debuggable flag, so builds without that
        // flag cannot be inspected.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = webView.getSettings().getUserAgentString();
        // The endsWith check keeps a repeated setup from appending the suffix twice; a user agent
        // already ending in " KYG_APP" is left unchanged.
        if (!userAgent.endsWith(" KYG_APP")) {
            userAgent += " KYG_APP";
            webSettings.setUserAgentString(userAgent);
        }
        // HTTPS pages are not allowed to load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are a per-WebView setting, so this call needs the view itself.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.setWebChromeClient(new AppWebChromeClient(this));

        webView.setWebViewClient(new AppWebViewClient());
    }

    /**
     * Methods exposed to page JavaScript; the WebView calls them on a background thread, not the
     * UI thread, so anything they touch on the activity runs on that thread.
     */
    public class WebBridge {
        /**
         * Asks for a new access token through PaycoIDRequest; the reply goes to a WebViewCallbacks
         * instance tied to this bridge.
         */
        @JavascriptInterface
        public void refreshAccessToken() {
            Log.e("refreshAccessToken", "renewAccessToken");
            PaycoIDRequest.requestToken(context, new WebViewCallbacks(2, this));
        }

        /**
         * Parses the page's JSON and dispatches on dataType, ignoring case: NEED_LOGIN opens
         * login, EVENT_LINK and STORE_INFO open the event or shop screen with the id as an extra,
         * PAGE_INFO updates pushNoticeFlag and calls onPageInfo. For example
         * {"dataType":"STORE_INFO","id":"123"} starts MainActivity with shopId 123. Unknown types
         * do nothing.
         */
        @JavascriptInterface
        public void setAppData(final String data) {
            LogUtil.i(data);
            // Null or empty input is dropped before parsing.
            if (CommonUtil.isEmpty(data)) {
                return;
            }

            JSONObject jObject = null;
            try {
                jObject = new JSONObject(data);
                // A missing dataType, id or isMain key makes getString throw JSONException, which
                // is only logged, so a malformed message causes no navigation.
                String dataType = jObject.getString("dataType");
                if ("NEED_LOGIN".equalsIgnoreCase(dataType)) {
                    // CLEAR_TOP reuses a login screen already in the task, removing the screens
                    // above it, instead of stacking a new one.
                    startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if ("EVENT_LINK".equalsIgnoreCase(dataType)) {
                    String eventId = jObject.getString("id");
                    if (CommonUtil.isEmpty(eventId)) {
                        return;
                    }
                    Intent intent = new Intent(context, HomeTownMainActivity.class);
                    intent.putExtra("eventId", eventId);
                    BaseWebViewActivity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if ("STORE_INFO".equalsIgnoreCase(dataType)) {
                    String shopId = jObject.getString("id");
                    if (CommonUtil.isEmpty(shopId)) {
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("shopId", shopId);
                    BaseWebViewActivity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if ("PAGE_INFO".equalsIgnoreCase(dataType)) {
                    // The page's isMain string is stored as it is, replacing the Y set in
                    // onCreate, before onPageInfo sees the same object.
                    pushNoticeFlag = jObject.getString("isMain");
                    BaseWebViewActivity.this.onPageInfo(jObject);
                }
            } catch (JSONException e) {
                LogUtil.i(e.toString());
            }
        }
    }


    /**
     * Inner class so it can reach the activity's fields and helpers directly; its activity field
     * gives the static listener classes below the same access.
     */
    public class AppWebViewClient extends WebViewClient {
        // Hosting activity, reached by the listener classes of this client
        public final BaseWebViewActivity activity = BaseWebViewActivity.this;

        /**
         * Returns true when the app deals with the URL itself. about:blank does nothing and
         * returns true. Non-http(s) URLs go to the bcode:, mailto:, tel:, sms:, link-share and
         * app-scheme handlers, else to openExternalUrl. http(s) links to stores, a download page
         * or .apk files also go to openExternalUrl; other http(s) URLs are loaded with
         * view.loadUrl and true is returned, so the load happens through that call.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts as true, which is what about:blank ends up returning since no branch changes
            // it.
            boolean result = true;

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            LogUtil.i("shouldOverrideUrlLoading Enter :: URL: " + url + "  /  scheme: " + scheme);

            if (url != null && !url.equals("about:blank")) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    if (url.startsWith("bcode:")) {
                        String addressIds;

                        // Prefers the stored road address and uses the getJibunAddr value when the
                        // road address is empty; the search reply is handled by a WebViewCallbacks
                        // instance.
                        if (!CommonUtil.isEmpty(MyApplication.instance.loadAddrInfo().getRoadAddr())) {
                            addressIds = MyApplication.instance.loadAddrInfo().getRoadAddr();
                        } else {
                            addressIds = MyApplication.instance.loadAddrInfo().getJibunAddr();
                        }
                        WebViewCallbacks callback = new WebViewCallbacks(3, this);
                        EtcRequest.requestAddressSearch(context, callback, addressIds);
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        // False lets the WebView carry on with the mailto: URL itself.
                        return false;

                    } else if (url.startsWith("tel:")) {
                        // Starts a CALL_PHONE permission request with this activity as listener
                        // and stores the URI in callUri; the call itself is placed in
                        // onPermissionGranted.
                        String message = getString(R.string.info_no_permission_to_phone_call);
                        TedPermission.Builder builder = TedPermission.create(context);
                        builder.permissions = new String[]{Manifest.permission.CALL_PHONE};
                        builder.denyMessage = message;
                        builder.listener = BaseWebViewActivity.this;
                        builder.needRationale = false;
                        builder.startPermissionRequest();
                        callUri = uri;

                        return true;
                    } else if (url.startsWith("sms:")) {
                        // The body is the raw query with every "body=" removed, or empty when
                        // there is no query, and the address is the scheme-specific part before
                        // the first "?".
                        String query = uri.getQuery();
                        String body = query == null ? "" : query.replace("body=", "");
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", uri.getSchemeSpecificPart().split("\\?")[0]);
                        sendIntent.putExtra("sms_body", body);
                        startActivity(sendIntent);

                        return true;

                    } else if (url.contains("kakaolink:")) {
                        // Reads the URL as intent:<target>#Intent;...;end; and opens the target.
                        // Without "#Intent;" false is returned and the WebView keeps the URL.
                        final String intentInfo = "#Intent;";
                        int intentLen = intentInfo.length();
                        final int startIndex = url.indexOf(intentInfo);
                        final String endInfo = ";end;";
                        final int endIndex = url.indexOf(endInfo);

                        if (startIndex < 0) {
                            return false;
                        }
                        try {
                            final String sendUrl = url.substring("intent:".length(), startIndex);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sendUrl));
                            CommonUtil.addBrowsableCategory(intent);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            final String tempUrl = "market://details?id=";
                            // When no app takes the target, the text between "#Intent;" and
                            // ";end;" (or the URL's end) is reduced to its package= value; for the
                            // example above the store page for com.example.app opens.
                            String packageNameLink = url.substring(startIndex + intentLen, (endIndex < 0) ? url.length() : endIndex);
                            packageNameLink = packageNameLink.replaceAll(".*package=([^;]*).*", "$1");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tempUrl + packageNameLink));
                            CommonUtil.addBrowsableCategory(intent);
                            startActivity(intent);
                        }

                        return true;

                    } else if (url.contains(getString(R.string.app_scheme_host))) {
                        // URLs containing the app-scheme host are routed by path, ignoring case:
                        // /deliveryAddr, /couponDown, /share, /browser, and any other path goes to
                        // AppSchemeActivity.
                        String path = uri.getPath();
                        if (path.equalsIgnoreCase("/deliveryAddr")) {
                            // Location permission comes first; DeliveryAddrPermissionListener then
                            // opens AppSchemeActivity with this URI, but only when GPS is on.
                            PermissionUtil.requestLocationPermission(context,
                                    new DeliveryAddrPermissionListener(this, uri), null, false, true, false);
                        } else if (path.equalsIgnoreCase("/couponDown")) {
                            // eventId and couponId are both required; when either is empty a
                            // dialog is shown and false lets the WebView keep the URL.
                            String eventId = uri.getQueryParameter("eventId");
                            String couponId = uri.getQueryParameter("couponId");
                            if (CommonUtil.isEmpty(eventId) || CommonUtil.isEmpty(couponId)) {
                                CommonUtil.createConfirmDialog(context
                                        , getString(R.string.info_parameter_is_empty)
                                ).show();
                                return false;
                            }
                            // A logged-in user gets the coupon request sent at once with auth
                            // params and a progress indicator, which CouponDownloadListener hides;
                            // otherwise a login prompt is shown.
                            if (PrefUtil.getBoolean("pref_login_status")) {
                                showProgress(context);
                                // 쿠폰 다운로드
                                CouponDownloadListener listener = new CouponDownloadListener(this);
                                Request request = new Request(API.PaycoMembershipServer.eventCouponIssue);
                                PaycoMembershipRequest.addAuthParams(request);
                                request.addParam(eventId, "eventId");
                                request.addParam(couponId, "couponId");
                                NetworkTask.send(context, request, listener);
                            } else {
                                CommonUtil.buildDialog(context,
                                        getString(R.string.info_need_login),
                                        getString(R.string.btn_cancel),
                                        null, getString(R.string.btn_confirm),
                                        new CouponLoginListener(this, eventId)).show();
                            }
                        } else if (path.equalsIgnoreCase("/share")) {
                            // ptype event, in any case, gives the shareevent path with
                            // eventId=code; any other or missing ptype gives shareshop with
                            // shopId=code. For example ptype=event&code=7 yields a link ending in
                            // shareevent?eventId=7, shared as plain text through the system
                            // chooser.
                            String pType = uri.getQueryParameter("ptype");
                            String code = uri.getQueryParameter("code");
                            StringBuilder sb = new StringBuilder("https://app.order-portal.example/customer/");
                            if ("event".equalsIgnoreCase(pType)) {
                                sb.append("shareevent");
                            } else {
                                sb.append("shareshop");
                            }
                            sb.append("?");
                            if ("event".equalsIgnoreCase(pType)) {
                                sb.append("eventId");
                            } else {
                                sb.append("shopId");
                            }
                            sb.append("=").append(code);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, sb.toString());
                            share.setType("text/plain");
                            Intent shareIntentChooser = Intent.createChooser(share, null);
                            startActivity(shareIntentChooser);
                            return true;
                        } else if (path.equalsIgnoreCase("/browser")) {
                            // Opens the url query parameter in an external app; when it is empty,
                            // false lets the WebView keep the original URL.
                            String webUrl = uri.getQueryParameter("url");
                            if (!CommonUtil.isEmpty(webUrl)) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(webUrl));
                                CommonUtil.addBrowsableCategory(browserIntent);
                                startActivity(browserIntent);
                            } else {
                                return false;
                            }
                        } else {
                            // Any other path hands the whole URI to AppSchemeActivity.
                            Intent intent = new Intent(context, AppSchemeActivity.class);
                            intent.setData(uri);
                            startActivity(intent);
                            if (finishAfterOpen) {
                                finish();
                            }
                        }
                        return true;

                    }
                    // Non-http(s) URLs that matched no handler above leave the WebView, and
                    // openExternalUrl decides the return value.
                    result = openExternalUrl(BaseWebViewActivity.this, url);
                } else {
                    // Store links, the listed download page and .apk files also leave the WebView.
                    if (url.contains("play.google.com") || url.contains("market.android.com") ||
                        url.contains("m.ahnlab.com/kr/site/download") || url.endsWith(".apk")) {
                        result = openExternalUrl(BaseWebViewActivity.this, url);
                    } else {
                        view.loadUrl(url);
                    }
                }
            }

            return result;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.i("onPageStarted");
            // Compares the start URL with the card site's https address and resets the flag to
            // false for every other page.
            if (url.contains("https://www.konacard.co.kr")) {
                isKonaCardPage = true;
            } else {
                isKonaCardPage = false;
            }
        }

        /**
         * Hides progress for every finished page, reports main-page visits to ToastLogger with the
         * decoded URL, and sets the navigation and tab bars. The partner-shop rule runs last and,
         * when both views exist, sets both bars, overriding the event-tab rule's choice.
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
            LogUtil.i("onPageFinished: " + url);
            if (url.contains("/view/kyg/main")) {
                ToastLogger.setUserField("serverType", "REAL");
                ToastLogger.setUserField("phoneType", "AOS");
                ToastLogger.setUserField("apiType", "WebView");
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch only
                    // satisfies the checked exception.
                    ToastLogger.info("url: " + URLDecoder.decode(url, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (needsLogin) {
                needsLogin = false;
            }
            if (selectedTab == NAV_EVENT_LIST) {
                if (url.contains(mainPagePath)) {
                    tabMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    tabMenuLayout.setVisibility(View.GONE);
                }
            }
            if (url.contains("partner-shop.example")) {
                if (navLayout != null && tabMenuLayout != null) {
                    navLayout.setVisibility(View.GONE);
                    tabMenuLayout.setVisibility(View.GONE);
                }
            } else {
                if (navLayout != null && tabMenuLayout != null) {
                    navLayout.setVisibility(View.VISIBLE);
                    tabMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Hides progress so the indicator does not stay up after a failed load; the error itself
         * is only logged.
         */
        @Override
        public final void onReceivedError(final WebView view, WebResourceRequest request
                , WebResourceError error
        ) {
            super.onReceivedError(view, request, error);
            hideProgress();
            LogUtil.i("webResRequestError :: " + request);
            LogUtil.i("webResErrorCode :: " + error);
        }

        /**
         * Logged only; unlike onReceivedError, the progress indicator is left to onPageFinished.
         */
        @Override
        public final void onReceivedHttpError(final WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtil.i("webResRequestHttpError :: " + request);
            LogUtil.i("webResErrorHttpResponse :: " + errorResponse);
        }

        /**
         * The default WebViewClient handling cancels the load, so pages with certificate errors
         * are not shown; the details are then logged.
         */
        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            LogUtil.i("webResErrorHandler :: " + handler);
            LogUtil.i("webResSslError :: " + error);
        }

        /**
         * Logs every resource request with its headers and returns null, so the WebView fetches
         * each resource itself.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            LogUtil.i("shouldInterceptRequest Enter :: " + request.getUrl());
            LogUtil.i("shouldInterceptRequest Headers:: " + request.getRequestHeaders().toString());

            return null;
        }
    }

    /**
     * Static class with an explicit activity reference; it answers JavaScript dialogs with native
     * AlertDialogs and serves file inputs through the activity's shared chooser fields.
     */
    static final class AppWebChromeClient extends WebChromeClient {
        public final BaseWebViewActivity activity;

        public AppWebChromeClient(BaseWebViewActivity activity) {
            this.activity = activity;
        }

        /**
         * Returning true marks each console message as handled, so it goes to LogUtil only.
         */
        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.i(consoleMessage.message());
            return true;
        }

        /**
         * The page's script waits until OK confirms the JsResult; the dialog cannot be cancelled,
         * so back and outside taps cannot close it unanswered. Returning false when the dialog did
         * not show leaves the alert to the WebView's default handling.
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new AlertOkListener(result));
            Dialog dialog = builder.create();
            dialog.show();
            return dialog.isShowing();
        }

        /**
         * Same as onJsAlert plus a Cancel button; confirm() in the page returns true for OK and
         * false for Cancel.
         */
        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new ConfirmOkListener(result));
            builder.setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(result));
            Dialog dialog = builder.create();
            dialog.show();
            return dialog.isShowing();
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * Returns true in every path, so the app owns the callback and must answer it. With camera
         * permission a JPEG named IMG_ plus a yyyyMMddHHmmss timestamp is prepared in app-private
         * files and a chooser or the camera is launched; without it the callback is answered with
         * null and an app-settings dialog is shown.
         */
        @Override
        public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (this.activity.filePathCallback != null) {
                this.activity.filePathCallback.onReceiveValue(null);
                this.activity.filePathCallback = null;
            }
            this.activity.filePathCallback = filePathCallback;
            this.activity.captureEnabled = fileChooserParams.isCaptureEnabled();
            if (ContextCompat.checkSelfPermission(this.activity.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = new File(this.activity.getFilesDir(), "IMG_" + CommonUtil.formatDate("yyyyMMddHHmmss", new Date()) + ".jpg");
                // From API 24 file URIs may not be handed to other apps, so a content URI from the
                // <package>.fileprovider authority is used; older versions take the plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.activity.cameraImageUri = FileProvider.getUriForFile(this.activity, this.activity.getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                } else {
                    this.activity.cameraImageUri = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.activity.cameraImageUri);
                // Without a capture request the user picks through a chooser: gallery images
                // (several allowed) plus the camera intent as an initial option. With capture the
                // camera opens directly.
                if (!this.activity.captureEnabled) {
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    Intent chooserIntent = Intent.createChooser(intent, "사진 가져올 방법을 선택하세요.");
                    chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
                    this.activity.fileChooserLauncher.launch(chooserIntent);
                } else {
                    this.activity.fileChooserLauncher.launch(takePictureIntent);
                }
            } else {
                // Answering with null right away keeps the page's file input from waiting on a
                // callback that would never be called.
                if (this.activity.filePathCallback != null) {
                    this.activity.filePathCallback.onReceiveValue(null);
                    this.activity.filePathCallback = null;
                }
                CommonUtil.buildDialog(this.activity.context, this.activity.getString(R.string.auth_confirm_camera_album_permission), this.activity.getString(R.string.btn_close), null, this.activity.getString(R.string.btn_setting), new GoToAppSettingsListener(this)).show();
            }
            return true;
        }
    }

    /**
     * OK button of an alert; confirming releases the page's script.
     */
    static final class AlertOkListener implements DialogInterface.OnClickListener {
        public final JsResult result;

        public AlertOkListener(JsResult result) {
            this.result = result;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.result.confirm();
        }
    }

    /**
     * OK button of a confirm dialog; confirm() makes the page's confirm() return true.
     */
    static final class ConfirmOkListener implements DialogInterface.OnClickListener {
        public final JsResult result;

        public ConfirmOkListener(JsResult result) {
            this.result = result;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.result.confirm();
        }
    }

    /**
     * Cancel button of a confirm dialog; cancel() makes the page's confirm() return false.
     */
    static final class ConfirmCancelListener implements DialogInterface.OnClickListener {
        public final JsResult result;

        public ConfirmCancelListener(JsResult result) {
            this.result = result;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.result.cancel();
        }
    }

    /**
     * Result of the location request for /deliveryAddr. Refusal shows a dialog leading to location
     * settings; a grant with GPS on opens AppSchemeActivity with the original URI; a grant with
     * GPS off shows a dialog leading to the same settings.
     */
    static final class DeliveryAddrPermissionListener implements PermissionListener {
        public final AppWebViewClient webViewClient;
        public final Uri uri;

        public DeliveryAddrPermissionListener(AppWebViewClient webViewClient, Uri uri) {
            this.webViewClient = webViewClient;
            this.uri = uri;
        }

        @Override
        public final void onPermissionRefused() {
            CommonUtil.buildDialog(this.webViewClient.activity.context, this.webViewClient.activity.getString(R.string.info_location_permission_is_not_allowed), this.webViewClient.activity.getString(R.string.btn_close), null, this.webViewClient.activity.getString(R.string.tedpermission_setting), new LocationDeniedSettingsListener(this)).show();
        }

        @Override
        public final void onPermissionGranted(boolean gpsOn) {
            if (gpsOn) {
                // addrRequestedByWeb is set to true before AppSchemeActivity is started with the
                // stored URI.
                MyApplication.instance.addrRequestedByWeb = true;
                Intent intent = new Intent(this.webViewClient.activity.context, AppSchemeActivity.class);
                intent.setData(this.uri);
                this.webViewClient.activity.startActivity(intent);
                return;
            }
            CommonUtil.buildDialog(this.webViewClient.activity.context, this.webViewClient.activity.getString(R.string.info_gps_is_off), this.webViewClient.activity.getString(R.string.btn_close), null, this.webViewClient.activity.getString(R.string.tedpermission_setting), new GpsOffSettingsListener(this)).show();
        }
    }

    /**
     * Settings button of the GPS-off dialog; opens the system location source settings.
     */
    static final class GpsOffSettingsListener implements DialogInterface.OnClickListener {
        public final DeliveryAddrPermissionListener permissionListener;

        public GpsOffSettingsListener(DeliveryAddrPermissionListener permissionListener) {
            this.permissionListener = permissionListener;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.permissionListener.webViewClient.activity.startActivity(new Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Settings button of the location-refused dialog; opens the same location source settings
     * screen as GpsOffSettingsListener.
     */
    static final class LocationDeniedSettingsListener implements DialogInterface.OnClickListener {
        public final DeliveryAddrPermissionListener permissionListener;

        public LocationDeniedSettingsListener(DeliveryAddrPermissionListener permissionListener) {
            this.permissionListener = permissionListener;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.permissionListener.webViewClient.activity.startActivity(new Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Handles the coupon issue reply. Success needs a parsed JSON object whose code is 0, e.g.
     * {"code":0} shows the success dialog; {"code":3,"message":"m"} shows m; a reply with no code
     * shows its message or, without one, the system error text, as does a reply that cannot be
     * parsed.
     */
    static final class CouponDownloadListener implements OnHttpConnectionListener {
        public final AppWebViewClient webViewClient;

        public CouponDownloadListener(AppWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
        }

        @Override
        public final void onResponse(Response response) {
            String errMsg;
            // The progress indicator shown before the request is hidden first, whatever the
            // outcome.
            this.webViewClient.activity.hideProgress();
            Context context = this.webViewClient.activity.context;
            JSONObject jObject = (JSONObject) PaycoMembershipResponse.parseResponse(response);
            if (jObject == null) {
                errMsg = context.getString(R.string.info_system_error);
            } else {
                errMsg = "";
                try {
                    if (!jObject.has("code") || jObject.getInt("code") != 0) {
                        errMsg = jObject.has("message") ? jObject.getString("message") : context.getString(R.string.info_system_error);
                    }
                } catch (JSONException e) {
                    LogUtil.i(e.getMessage());
                }
            }
            if (CommonUtil.isEmpty(errMsg)) {
                CommonUtil.createConfirmDialog(this.webViewClient.activity.context, this.webViewClient.activity.getString(R.string.info_coupon_download_success)).show();
            } else {
                CommonUtil.createConfirmDialog(this.webViewClient.activity.context, errMsg).show();
            }
        }
    }

    /**
     * Confirm button of the login prompt: stores a URI of the form <scheme
     * url>/event?idx=<eventId> in MyApplication.cachedUri, then opens LoginActivity.
     */
    static final class CouponLoginListener implements DialogInterface.OnClickListener {
        public final AppWebViewClient webViewClient;
        public final String eventId;

        public CouponLoginListener(AppWebViewClient webViewClient, String eventId) {
            this.webViewClient = webViewClient;
            this.eventId = eventId;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            MyApplication.instance.cachedUri = Uri.parse(Constants.getInstance().buildSchemeUrl(this.webViewClient.activity.context) + "/event?idx=" + this.eventId);
            this.webViewClient.activity.startActivity(new Intent(this.webViewClient.activity, LoginActivity.class));
        }
    }
}
