/*
 * Shows one membership event page in a WebView, using the optional "eventId" intent extra. The URL
 * is built and loaded in onRequestFinished from the company code and the event id. If the extra is
 * missing or empty, eventId stays null and StringBuilder writes the text "null" into the path.
 */
package daldevex.com.kgcdelivery_android.webview;

import android.content.Intent;
import android.os.Bundle;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseWebViewActivity;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

/**
 * 이벤트 웹뷰
 */

public class EventWebViewActivity extends BaseWebViewActivity {
    public String eventId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_webveiw);

        // 인텐트 정보 가져오기
        Intent parentIntent = getIntent();
        if(!CommonUtil.isEmpty(parentIntent.getStringExtra("eventId"))) {
            eventId = parentIntent.getStringExtra("eventId");
        }
        setupNavigation(this, false, getString(R.string.menu_hometown), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the base class flag finishYn to "N" each time the screen returns to the
        // foreground.
        finishYn = "N";
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();

        StringBuilder urlBuilder = new StringBuilder();
        String url = "https://app-membership.payco.com/membership/";

        // For example, eventId "123" gives ".../membership/<company code>/events/123.nhn".
        urlBuilder.append(url).append(Constants.getCompanyCd()).append("/events/").append(eventId).append(".nhn");
        url = urlBuilder.toString();
        webView.loadUrl(url);
    }

    @Override
    public void setupWebView() {
        super.setupWebView();
    }
}
