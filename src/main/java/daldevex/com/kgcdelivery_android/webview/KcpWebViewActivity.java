/*
 * Opens order-related web pages in a WebView, by the "type" extra: 1 is the order result, 2 is
 * writing a star review, 3 is viewing reviews and 4 is a brand page. Types 2 and 3 mirror the
 * string titles; types 1 and 4 follow their menu and brand titles. Types 1 to 3 first request an
 * order token in onRequestFinished. onResponse then builds the page URL and loads it with the
 * token, company code and access token as request headers. Type 4 loads loadPath and loadParams
 * directly, and onBackPressed treats each type differently.
 */
package daldevex.com.kgcdelivery_android.webview;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseWebViewActivity;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KcpResponse;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KCP 웹뷰 Activity
 */
public class KcpWebViewActivity extends BaseWebViewActivity {
    public static final int defaultType = 0;
    public int pageType;
    public String pageKey;
    public String shopId;
    public String fromPageKey;
    public String loadPath;
    public String loadParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcp_webview);

        // 인텐트 정보 가져오기
        Intent parentIntent = getIntent();
        // Missing extra defaults to 1, the order result page.
        pageType = parentIntent.getIntExtra("type", 1);
        pageKey = parentIntent.getStringExtra("pageKey");
        shopId =  parentIntent.getStringExtra("shopId");
        fromPageKey = parentIntent.getStringExtra("fromPageKey");
        loadPath =  parentIntent.getStringExtra("loadPath");
        loadParams =  parentIntent.getStringExtra("loadParams");

        finishAfterOpen = true;

        // 액션바 설정
        if (pageType == 1) {
            setupNavigation(this, true, getTitleText(), 0);
        } else {
            setupNavigation(this, false, getTitleText(), 0);
        }

    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();

        // Types 1, 2 and 3 all take the same token request; the inner check repeats the same set.
        if (pageType == 1   // 주문 결과 페이지
                || pageType == 2 // 별 주기 리뷰 작성
                || pageType == 3) { // 리뷰 확인
            // 토큰 발급 후 페이지 호출
            if (pageType == 1 || pageType == 3
                    || pageType == 2) {
                showProgress(context);

                // 주문 토큰 발급 API 호출
                Request request = new Request(API.KcpServer.orderToken);
                // addParam takes the value first and the parameter name second.
                request.addParam(pageKey, "orderNo");
                request.addParam(PrefUtil.getEncryptedString("pref_payco_member_no"), "partnerUserId");
                // Passing this routes the reply to onResponse, which also hides the progress shown
                // above.
                NetworkTask.send(context, request, this);
            }

        } else if (pageType == 4) {   // 브랜드관 페이지
            webView.loadUrl("https://menu.payco.kr" + loadPath + "?" + loadParams);
        }
    }

    @Override
    public void onResponse(final Response response) {
        super.onResponse(response);

        // Only the order-token reply is handled here; every other API response goes to the base
        // class alone.
        if (response.api == API.KcpServer.orderToken) {
            hideProgress();

            String orderToken = null;
            // A null result or a body without "token" leaves orderToken null and leads to the
            // error branch.
            String responseData = KcpResponse.parseResponseData(response);

            if (responseData != null) {
                try {
                    JSONObject object = new JSONObject(responseData);
                    orderToken = object.getString("token");
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            // 토큰값 없음 > 에러 팝업
            if (CommonUtil.isEmpty(orderToken)) {
                if(!CommonUtil.isEmpty(response.message)) {
                    Dialog dialog = CommonUtil.createConfirmDialog(context, response.message);
                    dialog.show();
                }

            } else {
                String url = null;
                String query = null;

                // Example: type 1 with pageKey "A1" and fromPageKey "M" gives
                // "/ord/orderResult?orderNo=A1&t=M". Types 2 and 3 also add shopId and the stored
                // member number as userId.
                if (pageType == 1) {
                    query = "/ord/orderResult?orderNo=" + pageKey + "&t=" + fromPageKey;
                } else if (pageType == 2) {
                    query = "/view/kyg/review/add?orderNo=" + pageKey + "&shopId=" + shopId
                            + "&t=" + fromPageKey + "&userId=" + PrefUtil.getEncryptedString("pref_payco_member_no");
                } else if (pageType == 3) {
                    query = "/view/kyg/review/my?orderNo=" + pageKey + "&shopId=" + shopId
                            + "&t=" + fromPageKey + "&userId=" + PrefUtil.getEncryptedString("pref_payco_member_no");
                }

                url = "https://menu.payco.kr" + query;

                // 주문토큰&업체코드 설정
                HashMap<String, String> headers = new HashMap<>();
                if (orderToken != null && !orderToken.isEmpty()) {
                    headers.put("order-token", orderToken);
                }
                headers.put("companyCd", Constants.getCompanyCd());
                headers.put("accessToken", PrefUtil.getEncryptedString("pref_payco_access_token_no"));

                // Logs only the header names, not their values.
                LogUtil.d(headers.keySet().toString());
                webView.loadUrl(url, headers);
            }
        }
    }

    /**
     * 뒤로가기 버튼 클릭
     */
    @Override
    public void onBackPressed() {
        // Type 1, or any page once finishYn is "Y", closes on the first back press without walking
        // the web history.
        if ("Y".equals(finishYn) || pageType == 1) {    // 종료
            finish();
        } else {    // 이외의 경우
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (pageType == 4) {
                    finish();
                } else {
                    // Types 2 and 3 with no web history do not finish here. The back press is
                    // handed to the page through the WebView's message queue instead.
                    webView.post(() -> webView.evaluateJavascript("receivedDataFromApp('BACK')", null));
                }
            }
        }
    }

    /**
     * @return 액션바 텍스트
     */
    public String getTitleText() {
        // Type 4 gets a title only when loadPath contains "/brand"; types outside 1 to 4 return
        // null.
        String titleText = null;

        switch (pageType) {
            case 2:
                titleText = getString(R.string.title_give_star);
                break;
            case 3:
                titleText = getString(R.string.title_show_star);
                break;
            case 4:
                if(loadPath.contains("/brand")) {
                    titleText = getString(R.string.title_brand);
                }
                break;
            case 1:
                titleText = getString(R.string.menu_order_history);
                break;
        }
        return titleText;
    }
}
