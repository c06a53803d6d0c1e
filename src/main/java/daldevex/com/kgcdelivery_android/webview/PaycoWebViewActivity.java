/*
 * Hosts account and membership web pages in a WebView and reacts to where they end up. The page
 * type from the starting intent picks the title and the first URL. Most types load a fixed URL
 * with a callbackUrl query. Types 4, 5, 8, 9 and 13 first fetch a ticket or token through
 * NetworkTask; onResponse then builds the URL from it. Each finished page is checked in
 * onPageFinished, and reaching the relay callback URL stores results, launches the next screen or
 * closes the activity.
 */
package daldevex.com.kgcdelivery_android.webview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.mypage.MemberInfoActivity;
import daldevex.com.kgcdelivery_android.mypage.WithdrawActivity;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoWebViewActivity extends BaseActivity {

    /**
     * Read from the "type" extra (default 1); onPageFinished can overwrite it when the user moves
     * to another known page, which changes later title and callback handling.
     */
    public int pageType;
    /**
     * Loaded as-is, without appended parameters, only for type 7.
     */
    public String pageUrl;
    /**
     * From the "idx" extra; used as the notice or event id in the URL for types 11 and 14, and
     * sent as orderNo for the receipt token in type 9.
     */
    public String index;

    public WebView webView;
    /**
     * Stays true until onPageFinished dismisses a non-null progressHud. While it is true,
     * onPageStarted keeps resetting finishOnBack.
     */
    public boolean progressShown = true;

    // true면 back key로 바로 종료하고, false면 웹뷰 히스토리를 먼저 되돌린다. default = true.
    // 첫 페이지 로딩 시작 시 URL의 호스트에 따라 값이 정해진다.
    public boolean finishOnBack = true;

    @Override
    public final void onResponse(Response response) {
        super.onResponse(response);

        // Both stay null for responses whose api matches no branch, so nothing is loaded for them.
        String openUrl = null;
        String extraParams = null;

        API api = response.api;
        // The three ticket APIs differ only in the page opened. Each passes "ticket=<ticket>" as
        // params, which loadWebPage appends after "?".
        if (api == API.PaycoIDServer.changePasswordTicket) {
            String ticket = PaycoIDResponse.getTicket(response);
            extraParams = "ticket=" + ticket;

            openUrl = "https://id.account-portal.example/change-password";
        }
        else if (api == API.PaycoIDServer.changeCellphoneTicket) {
            String ticket = PaycoIDResponse.getTicket(response);
            extraParams = "ticket=" + ticket;

            openUrl = "https://id.account-portal.example/change-cellphone-number";
        }
        else if (api == API.PaycoIDServer.confirmPasswordTicket) {
            String ticket = PaycoIDResponse.getTicket(response);
            extraParams = "ticket=" + ticket;

            openUrl = "https://id.account-portal.example/confirm-password";
        }
        else if (api == API.PaycoMembershipServer.tokenReceipt) {
            // The token branch leaves the params as the bare token string. loadWebPage sends it as
            // a Bearer header for type 9, not as a query.
            String jsonStr = PaycoMembershipResponse.getResultString(response);

            // token 획득 후 해당 token으로 영수증 페이지 조회한다.
            JSONObject jsonObj = null;
            // If the result string is null, the receipt page is still loaded with null params.
            // Unparsable JSON or a missing "token" key gives a null token.
            if (jsonStr != null) {
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                }
                String token = null;
                if (jsonObj != null) {
                    if (jsonObj.has("token")) {
                        try {
                            token = jsonObj.getString("token");
                        } catch (JSONException e) {
                        }
                    }
                }

                extraParams = token;
            }
            openUrl = "https://app-membership.payco.com/membership/receipt.nhn";
        }

        if (openUrl != null) {
            loadWebPage(openUrl, extraParams);
        }
    }

    @Override
    public final void onBackPressed() {
        // finishOnBack is true while the current host is the ID portal, so back closes at once
        // instead of stepping through its history.
        if(finishOnBack) {
            finish();
        }
        else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The toolbar's left icon behaves like the hardware back key; other views fall through
            // to the base handler.
            case R.id.iv_nav_left:
                onBackPressed();
                return;
        }

        super.onClick(v);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payco_webview);

        Intent intent = getIntent();
        // pageType must be set before getPageTitle below, because the title is chosen from it.
        pageType = intent.getIntExtra("type", 1);
        pageUrl = intent.getStringExtra("url");
        index = intent.getStringExtra("idx");

        webView = findViewById(R.id.wv_webview);

        String title = getPageTitle();
        setupNavigation(this, false, title, 0);
    }

    @Override
    public final void onDestroy() {

        // Detaching the WebView from its parent before destroy() keeps the destroyed view out of
        // the layout; nulling the field makes later null checks skip it.
        super.onDestroy();

        if(webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if(parent != null) {
                parent.removeView(webView);
            }
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public final void onRequestFinished() {
        // url stays empty for page types without a case, and the final length check then loads
        // nothing.
        String url = "";
        String params = "";
        switch (pageType) {
            case 1: // 페이코 회원가입
            {
                String inviteCodeIdx = null;
                // An invite link cached by the application adds a recommendation code. A cached
                // URI with path "/inviteCode" and query "idx=42" gives params
                // "callbackUrl=<encoded callback>&recommendationCode=42". Other paths, or an empty
                // idx, give only callbackUrl.
                Uri cachedUri = MyApplication.instance.cachedUri;
                if (cachedUri != null) {
                    if ("/inviteCode".equalsIgnoreCase(cachedUri.getPath())) {
                        inviteCodeIdx = cachedUri.getQueryParameter("idx");
                    }
                }

                String callbackUrl = "https://app.order-hub.example/relay/complete";

                params = "callbackUrl=" + CommonUtil.urlEncode(callbackUrl);
                if (!CommonUtil.isEmpty(inviteCodeIdx)) {
                    params += String.format("&recommendationCode=%s", CommonUtil.urlEncode(inviteCodeIdx));
                }

                url = "https://id.account-portal.example/join";
            }
            break;

            case 2: // 아이디 찾기
            {
                String callbackUrl = "https://app.order-hub.example/relay/complete";
                params = "callbackUrl=" + CommonUtil.urlEncode(callbackUrl);
                url = "https://id.account-portal.example/find-id";
            }
            break;

            case 3: // 비밀번호 찾기
            {
                String callbackUrl = "https://app.order-hub.example/relay/complete";
                params = "callbackUrl=" + CommonUtil.urlEncode(callbackUrl);
                url = "https://id.account-portal.example/reset-password";
            }
            break;

            case 4: // 비밀번호 변경
            case 5: // 전화번호 변경
            case 8: // 회원정보 보기/수정 접근시
            case 9: // 영수증 조회
            case 13: // 회원탈퇴 접근시
            {
                try {
                    requestTicket();
                } catch (JSONException e) {
                }
                return;
            }

            case 6: // 로그인
            {
                String callbackUrl = "https://app.order-hub.example/relay/complete";
                JSONObject tempJsonObj =  new JSONObject();
                try {
                    // {"viewAutoLogin":false} is sent with the fixed state "kgcLogin".
                    // onPageFinished only accepts a callback carrying that state or
                    // "kcSnsConnect".
                    tempJsonObj.put("viewAutoLogin", false);

                    String loginExtraJson = tempJsonObj.toString();

                    // loginExtraJson은 URL-safe Base64(패딩, 줄바꿈 없음)로 인코딩해 전달한다.
                    String loginJsonEncodeStr = new String(Base64.encode(loginExtraJson.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
                    params = "redirect_uri=" + CommonUtil.urlEncode(callbackUrl)
                            + "&state=kgcLogin&loginExtraJson=" + loginJsonEncodeStr;
                } catch (JSONException e) {
                }

                url = "https://id.account-portal.example/oauth2/authorize";
            }
            break;

            case 7: // SNS 회원가입
                url = pageUrl;
                break;

            case 11: // 공지사항
            {
                // An empty or null index opens the notice list; otherwise the single notice with
                // that id, as "content/<client>/<index>.nhn".
                if (CommonUtil.isEmpty(index)) {
                    url = "https://app-membership.payco.com/membership/article/notice/YOUR_CLIENT_ID.nhn";
                }
                else {
                    url = "https://app-membership.payco.com/membership/article/notice/content/YOUR_CLIENT_ID/" + index + ".nhn";
                }
            }
            break;

            case 12: // 자주묻는 질문
            {
                url = "https://app-membership.payco.com/membership/article/faq/YOUR_CLIENT_ID.nhn";
            }
            break;

            case 14: // 이벤트
            {
                url = "https://app-membership.payco.com/membership/YOUR_CLIENT_ID/events/" + index + ".nhn";
            }
            break;
        }
        if (url.length() > 0) {
            loadWebPage(url, params);
        }
    }

    /**
     * Types 8 and 13 share the password-confirmation title. Any type with no case returns null.
     */
    public final String getPageTitle() {

        String title = null;

        switch (pageType) {
            case 1:
                title = getString(R.string.title_register);
                break;
            case 2:
                title = getString(R.string.title_search_id);
                break;
            case 3:
                title = getString(R.string.title_search_pwd);
                break;
            case 4:
                title = getString(R.string.title_edit_pwd);
                break;
            case 5:
                title = getString(R.string.title_edit_phone);
                break;
            case 6:
                title = getString(R.string.title_login);
                break;
            case 7:
                title = getString(R.string.title_sns_register);
                break;
            case 8:
            case 13:
                title = getString(R.string.title_confirm_pwd);
                break;
            case 9:
                title = getString(R.string.title_receipt);
                break;
            case 11:
                title = getString(R.string.title_notice);
                break;
            case 12:
                title = getString(R.string.title_faq);
                break;
            case 14:
                title = getString(R.string.tab_hometown);
                break;
        }

        return title;
    }

    /**
     * Each request carries its auth and parameters, and passes this activity as the listener, so
     * the reply arrives in onResponse. addParam takes the value first and the parameter name
     * second.
     */
    public final void requestTicket() throws JSONException {
        switch (pageType) {
            case 4: // 비밀번호 변경
            {
                Request request = new Request(API.PaycoIDServer.changePasswordTicket);
                PaycoIDRequest.addAuthorization(request, true);

                request.addParam("https://app.order-hub.example/relay/complete", "callbackUrl");
                NetworkTask.send(context, request, this);
            }
            break;

            case 5: // 전화번호 변경
            {
                Request request = new Request(API.PaycoIDServer.changeCellphoneTicket);
                PaycoIDRequest.addAuthorization(request, true);

                request.addParam("https://app.order-hub.example/relay/complete", "callbackUrl");
                // Only the phone-number change sends popupYn=N in addition to the callback URL.
                request.addParam("N", "popupYn");
                NetworkTask.send(context, request, this);
            }
            break;

            case 8: // 회원정보 보기/수정 접근시
            case 13: // 회원탈퇴 접근시
            {
                Request request = new Request(API.PaycoIDServer.confirmPasswordTicket);
                PaycoIDRequest.addAuthorization(request, true);

                request.addParam("https://app.order-hub.example/relay/complete", "callbackUrl");
                NetworkTask.send(context, request, this);
            }
            break;

            case 9: // 영수증 조회
            {
                Request request = new Request(API.PaycoMembershipServer.tokenReceipt);
                // The receipt token uses membership auth params, not the ID authorization header,
                // and is keyed by the order number in index.
                PaycoMembershipRequest.addAuthParams(request);
                request.addParam(index, "orderNo");
                NetworkTask.send(context, request, this);
            }
            break;
        }
    }

    private static boolean isCallbackUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "app.order-hub.example".equalsIgnoreCase(uri.getHost())
                && (uri.getPort() == -1 || uri.getPort() == 443)
                && "/relay/complete".equals(uri.getPath());
    }

    public final void loadWebPage(String url, String params) {

        WebSettings settings = webView.getSettings();
        // Remote debugging of page contents is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // HTTP subresources on HTTPS pages are blocked.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Settings and both clients are set again on every call. The newest clients replace the
        // earlier ones, and all of them share the activity's fields.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks each console message as handled, so the WebView does not
                // pass it to its default logging.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Host matching is a substring test on the full URL. A start on the ID portal
                // makes back close the activity; any other start makes back walk the WebView
                // history first.
                if(progressShown) {
                    String hosts = "https://id.account-portal.example";
                    if(url.contains(hosts)) {
                        finishOnBack = true;
                    }
                    else {
                        finishOnBack = false;
                    }
                }

                // A page whose URL contains "/login/select" closes the activity at once.
                if (url.contains("/login/select")) {
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                error.getDescription().toString();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // 중복 progress dismiss 방지
                if(progressShown) {
                    // Only the first finish with a live progressHud dismisses it. Later page loads
                    // in the same WebView skip this block.
                    if (progressHud != null) {
                        progressHud.dismiss();
                        progressHud = null;
                        progressShown = false;
                    }
                }

                if (isCallbackUrl(url)) {

                    Uri uri = Uri.parse(url);

                    if (pageType == 6) { // 로그인

                        String code = uri.getQueryParameter("code");
                        String state = uri.getQueryParameter("state");
                        // The OAuth code is stored encrypted and also returned to the caller as
                        // "oauthCode" with RESULT_OK. A callback with any other state leaves the
                        // activity open.
                        if ("kgcLogin".equals(state) || "kcSnsConnect".equals(state)) {
                            PrefUtil.putEncryptedString("pref_payco_oauth_token", code);
                            Intent intent = new Intent();
                            intent.putExtra("oauthCode", code);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    else if (pageType == 1) { // 회원가입
                        // Sign-up stores the code from the callback, which may be null, and marks
                        // registration done before closing.
                        String code = uri.getQueryParameter("code");
                        PrefUtil.putBoolean("pref_register_status", true);
                        PrefUtil.putEncryptedString("pref_payco_oauth_token", code);
                        finish();
                    }
                    else if (pageType == 7) { // SNS 회원가입
                        // SNS sign-up only sets the registration flag and keeps the activity open.
                        PrefUtil.putBoolean("pref_register_status", true);
                    }
                    else if (pageType == 2 || pageType == 3 || pageType == 4 || pageType == 5) { // 아이디 찾기 / 비밀번호 찾기 / 비밀번호 변경 / 전화번호 변경
                        finish();
                    }
                    else if (pageType == 8 || pageType == 13) { // 회원정보 접근시
                        // Both branches pass pwd_confirmed=true to the chosen screen. CLEAR_TOP
                        // brings an existing instance of it to the top instead of stacking a new
                        // one.
                        Intent intent = new Intent(PaycoWebViewActivity.this, MemberInfoActivity.class);
                        if (pageType == 8) { // 개인정보 접근
                            intent.setClass(PaycoWebViewActivity.this, MemberInfoActivity.class);
                            intent.putExtra("pwd_confirmed", true);
                        }
                        else { // 회원탈퇴
                            intent.setClass(PaycoWebViewActivity.this, WithdrawActivity.class);
                            intent.putExtra("pwd_confirmed", true);
                        }
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                }
                else if (url.contains("/find-id/certification")) { // 아이디 찾기

                    pageType = 2;
                    setTitle(PaycoWebViewActivity.this.getPageTitle());
                }
                else if (url.contains("/reset-password/profile-form")) { // 비밀번호 찾기

                    pageType = 3;
                    setTitle(PaycoWebViewActivity.this.getPageTitle());
                }
                else if (url.contains("/join")) { // 회원가입 접근

                    pageType = 1;
                    setTitle(PaycoWebViewActivity.this.getPageTitle());
                }
                else if (url.contains("/oauth2/authorize")) { // 로그인 페이지

                    pageType = 6;
                    setTitle(PaycoWebViewActivity.this.getPageTitle());
                }
            }

            // Both overloads defer to the default client, so links open inside this WebView rather
            // than in another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The progress indicator shown here is dismissed by the first onPageFinished.
        showProgress(context);

        if (pageType == 7) {

            webView.loadUrl(url); // sns 회원가입
        }
        else if (pageType == 9) {

            // For the receipt, params is the token from onResponse and is sent as "Authorization:
            // Bearer <token>".
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + params);
            webView.loadUrl(url, headers);
        }
        else {

            // The base URL must have no query, because "?" is added unconditionally. Type 2, for
            // example, gives ".../find-id?callbackUrl=<encoded>&appYn=Y&logoYn=N&titleYn=N".
            url += "?";
            url += params;
            url += "&appYn=Y&logoYn=N&titleYn=N"; // 앱 모드, 로고와 타이틀 숨김
            webView.loadUrl(url);
        }
    }
}
