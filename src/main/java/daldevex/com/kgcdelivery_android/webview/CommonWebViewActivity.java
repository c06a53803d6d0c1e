/*
 * Shows one of three web pages in a WebView, chosen by the integer page type passed in the intent:
 * 1 is the postal-code address search, 2 the usage agreement and 3 the location-service agreement.
 * onCreate reads the intent and sets the title, and finishes at once when there is no intent or no
 * type. The WebView is configured and loaded only later, in onRequestFinished. On the address
 * page, the page script sends the picked address back through WebBridge, which opens
 * DetailAddrActivity and closes this screen.
 */
package daldevex.com.kgcdelivery_android.webview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.deliveryaddr.DetailAddrActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹뷰 Activity
 */
public class CommonWebViewActivity extends BaseActivity {
    /**
     * Assigned in onCreate before any early finish, so onBackPressed and onRequestFinished can use
     * it.
     */
    public WebView webView = null;
    /**
     * Missing extra reads as 0, which ends the activity in onCreate. Values other than 1 to 3 get
     * no title and no page path.
     */
    public int pageType;
    /**
     * Optional raw query string, appended after "?" to the page path when both are non-empty.
     */
    public String queryValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        webView = findViewById(R.id.wv_webview);

        // intent 정보 가져오기
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        pageType = intent.getIntExtra("intentKeyPageType", 0);

        // Finishing here skips setupNavigation, so nothing further is set up for this instance.
        if (pageType == 0) {
            finish();
            return;
        }

        queryValue = intent.getStringExtra("intentKeyQueryValue");

        String titleName = null;
        // A type outside 1 to 3 leaves titleName null, which is passed on to setupNavigation as
        // is.
        switch (pageType) {
            case 2:
                titleName = getString(R.string.title_use_agreement);
                break;
            case 3:
                titleName = getString(R.string.title_location_service_agreement);
                break;
            case 1:
                titleName = getString(R.string.title_addr_set);
                break;
        }

        setupNavigation(this, false, titleName, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_left:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent on every back press on the address page, including ones that only
        // step back in the web history.
        if (pageType == 1) {    // 우편번호 검색 페이지에서 뒤로가기 > 인텐트 전달
            Intent intent = new Intent("intentKeyReload");
            sendBroadcast(intent);
        }

        // Web history is unwound one page per press before the activity itself is finished.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestFinished() {
        // 웹뷰 기본 설정
        WebSettings settings = webView.getSettings();
        // Pages call this as WebViewBridge.setAppData(json). Only the methods marked
        // @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(new WebBridge(), "WebViewBridge");

        // 디버깅 모드 설정
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setVerticalScrollBarEnabled(true);              // 스크롤 막대 표시
        settings.setJavaScriptEnabled(true);                    // 자바스크립트 허용
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);                    // 로컬 스토리지 설정
        // Compatibility mode lets the WebView decide per resource type whether plain-http content
        // loads inside an https page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 콜백 설정
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("url: " + url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                LogUtil.d("log: " + cm.message());
                // Returning true marks the console message as handled after it is logged.
                return true;
            }
        });

        // url 설정 후 로딩
        String path = null;
        switch (pageType) {
            case 1:
                path = "/zip_m.do";
                break;
            case 2:
                path = "/customer/agree.do";
                break;
            case 3:
                path = "/customer/locationBasedService.do";
                break;
        }

        // Example: type 1 with queryValue "a=1" gives "/zip_m.do?a=1". With an empty queryValue,
        // the bare path is used.
        if (!CommonUtil.isEmpty(path) && !CommonUtil.isEmpty(queryValue)) {

            LogUtil.d("queryValue : " + queryValue);

            StringBuilder builder = new StringBuilder(path);
            builder.append("?").append(queryValue);
            path = builder.toString();
        }

        LogUtil.d("webview path: " + path);
        String url = "https://app.shop-service.example" + path;

        if (CommonUtil.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 웹 JS to 네이티브 통신 클래스
     */
    public class WebBridge {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void setAppData(final String json) {
            LogUtil.d("json : " + json);

            if (CommonUtil.isEmpty(json)) {
                return;
            }

            try {
                final JSONObject object = new JSONObject(json);
                // getString throws JSONException when a key is absent; the catch below logs it, so
                // a partial address opens nothing.
                String dataType = object.getString("dataType");
                if ("ADDR".equals(dataType)) {
                    if (!object.has("address")) {
                        return;
                    }

                    AddrInfo addrInfo = new AddrInfo();
                    addrInfo.setZipCd(object.getString("zonecode"));
                    addrInfo.setAddrSelType(object.getString("userSelectedType"));
                    addrInfo.setRoadAddr(object.getString("roadAddress"));
                    addrInfo.setJibunAddr(object.getString("jibunAddress"));
                    addrInfo.setBuildingNm(object.getString("buildingName"));

                    // 배달지 주소 Activity 이동
                    Intent intent = new Intent(CommonWebViewActivity.this, DetailAddrActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addrInfo", addrInfo);
                    intent.putExtra("keyBundle", bundle);
                    // The address travels inside a Bundle under "keyBundle". CLEAR_TOP removes
                    // activities above an existing DetailAddrActivity, and finish() then closes
                    // this WebView.
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    finish();
                }
            } catch (JSONException e) {
                LogUtil.e(e.toString());
            }
        }
    }
}
