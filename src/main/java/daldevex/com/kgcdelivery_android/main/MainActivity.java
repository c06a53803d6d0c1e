/*
 * Main screen activity that hosts the web view, builds its start URL from intent extras, the saved
 * address and stored login values, and runs the native flow around the page. onCreate reads the
 * extras and sets up navigation with the short address. setupWebView assembles and loads the URL
 * and requests the popup list. When needsLogin is set, it also starts either a deep link or the
 * version check. onResponse turns the popup list into an ImagePopupDialog, while onResume,
 * onBackPressed and onPageInfo coordinate flags held in MyApplication and the base class.
 */
package daldevex.com.kgcdelivery_android.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseWebViewActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KgcRequest;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseWebViewActivity {

    /**
     * Extras captured in onCreate and read when setupWebView builds the URL.
     */
    public String loadPath = null;
    public String loadParams = null;
    /**
     * Stays null unless the intent carries a non-empty shopId; setupWebView clears it after use,
     * so only the first load targets the shop.
     */
    public String shopId = null;
    public String fromPageKey = null;
    public String reorderNo = null;
    public String token = null;

    public LinearLayout centerNavLayout;
    public ImageView navLeftIcon, addrCheckIcon;
    public TextView navTitle, navTitle2;
    
    /**
     * now opens the store listing, and back runs the base-class back behaviour, bypassing this
     * activity's override that forwards back to the web page; later does nothing here.
     */
    public static void handleUpdatePopButton(MainActivity mainActivity, AppUpdatePopDlg.BtnType btnType) {
        if (btnType == AppUpdatePopDlg.BtnType.now) {
            CommonUtil.openPlayStore(mainActivity.context);
        } else if (btnType == AppUpdatePopDlg.BtnType.back) {
            mainActivity.callSuperOnBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        loadPath = intent.getStringExtra("loadPath");
        loadParams = intent.getStringExtra("loadParams");
        token = intent.getStringExtra("token");
        if (!CommonUtil.isEmpty(intent.getStringExtra("shopId"))) {
            shopId = intent.getStringExtra("shopId");
        }
        fromPageKey = intent.getStringExtra("fromPageKey");
        reorderNo = intent.getStringExtra("reorderNo");

        centerNavLayout = findViewById(R.id.ll_nav_center);
        navLeftIcon = findViewById(R.id.iv_nav_left);
        navTitle = findViewById(R.id.tv_nav_title);
        navTitle2 = findViewById(R.id.tv_nav_title_2);
        addrCheckIcon = findViewById(R.id.iv_addr_check);

        centerNavLayout.setOnClickListener(this);

        AddrInfo addr = MyApplication.instance.loadAddrInfo();
        String addrStr = CommonUtil.getShortAddress(addr);

        setupNavigation(this, false, addrStr, NAV_MAIN_LIST);
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
    }

    @Override
    public void onPause() {
        // The address check icon is hidden whenever the screen leaves the foreground.
        addrCheckIcon.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is refreshed only when the address changed and the web page did not request
        // it; a web-initiated request skips the refresh for this resume.
        if (!needsLogin && !MyApplication.instance.addrRequestedByWeb) {
            if (MyApplication.instance.addrUpdated) {
                MyApplication.instance.addrUpdated = false;
                setupNavigation(this, false, CommonUtil.getShortAddress(MyApplication.instance.loadAddrInfo()), NAV_MAIN_LIST);
            }
        } else if (needsLogin) {
            MyApplication.instance.addrUpdated = false;
        }
        // Reset on every resume, so a web-initiated address request suppresses at most one
        // refresh.
        MyApplication.instance.addrRequestedByWeb = false;
    }

    @Override
    public void onBackPressed() {
        // pushNoticeFlag holds the page's isMain value from onPageInfo; Y means the default back
        // behaviour applies.
        if ("Y".equals(pushNoticeFlag)) {
            super.onBackPressed();
            return;
        }

        // When isKonaCardPage is set and history exists, web history is used; every other case
        // hands the back press to the page script as receivedDataFromApp('BACK').
        if (isKonaCardPage && webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.post(new Runnable() {

                                @Override
                                public void run() {
                    webView.evaluateJavascript("receivedDataFromApp('BACK')", null);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_nav_center) {
            // Opens AddrActivity with the intentKeyneedLeftNavBtn extra set; other ids fall
            // through to the base class.
            Intent intent = new Intent(this, AddrActivity.class);
            intent.putExtra("intentKeyneedLeftNavBtn", true);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setupWebView() {
        super.setupWebView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        AddrInfo addrInfo = MyApplication.instance.loadAddrInfo();

        String urlRoot;
        // An absolute http(s) loadPath is loaded as given, and none of the parameter building,
        // popup request or login handling below runs for it.
        if (!CommonUtil.isEmpty(loadPath) && loadPath.startsWith("http")) {
            urlRoot = loadPath;
            webView.loadUrl(urlRoot);
        } else {
            // Without shopId the path comes from loadPath plus loadParams, or defaults to the main
            // view; each built URL ends in ? or & so that parameters can be appended.
            if (CommonUtil.isEmpty(shopId)) {
                if (!CommonUtil.isEmpty(loadPath)) {
                    urlRoot = "https://menu.payco.kr" + loadPath + "?";
                    if (!CommonUtil.isEmpty(loadParams)) {
                        urlRoot = (urlRoot + loadParams) + "&";
                    }
                } else {
                    urlRoot = "https://menu.payco.kr/view/kyg/main?";
                }
            } else {
                // With shopId the shop view is used, or the setting/data view when reorderNo is
                // set: shopId A1 and reorderNo 9 give
                // .../view/kyg/setting/data?shopId=A1&orderNo=9&.
                urlRoot = (CommonUtil.isEmpty(reorderNo) ? "https://menu.payco.kr/view/kyg/shop" : "https://menu.payco.kr/view/kyg/setting/data") + "?shopId=" + shopId + "&";
                if (!CommonUtil.isEmpty(reorderNo)) {
                    urlRoot = (urlRoot + "orderNo=" + reorderNo) + "&";
                }
                // Cleared so that a later setupWebView call in this activity no longer opens the
                // shop.
                shopId = null;
            }

            if (!CommonUtil.isEmpty(fromPageKey)) {
                urlRoot = (urlRoot + "t=" + fromPageKey) + "&";
            }

            // User and address parameters are added only when no loadParams were given. userId
            // needs a stored login status and member number, and bday needs the login status. The
            // coordinates and region codes come from the saved AddrInfo.
            if (CommonUtil.isEmpty(loadParams)) {
                // addr1 and road join the address with the building name through
                // appendInParentheses, and all three address texts are URL-encoded.
                urlRoot = (urlRoot + "userId=" + ((PrefUtil.getBoolean("pref_login_status") && !CommonUtil.isEmpty(PrefUtil.getEncryptedString("pref_payco_member_no"))) ? PrefUtil.getEncryptedString("pref_payco_member_no") : "") + "&addr1=" + CommonUtil.urlEncode(CommonUtil.appendInParentheses(addrInfo.getJibunAddr(), addrInfo.getBuildingNm())));
                String roadAddr = addrInfo.getRoadAddr();
                String buildingNm = addrInfo.getBuildingNm();
                urlRoot = urlRoot + "&road=" + CommonUtil.urlEncode(CommonUtil.appendInParentheses(roadAddr, buildingNm))
                        + "&addr2=" + CommonUtil.urlEncode(addrInfo.getAddr2());
                urlRoot = urlRoot + "&x=" + addrInfo.getLongitude() + "&y=" + addrInfo.getLatitude()
                        + "&h=" + addrInfo.getAdministrativeCd() + "&b=" + addrInfo.getLegalCd()
                        + "&bday=" + (PrefUtil.getBoolean("pref_login_status") ? PrefUtil.getEncryptedString("pref_payco_member_birth") : "");
            }


            // companyCd and accessToken are appended in every built case and are also sent again
            // as request headers below.
            urlRoot = urlRoot + ("&companyCd=" + Constants.getInstance().getCompanyCd());

            urlRoot = urlRoot + ("&accessToken=" + PrefUtil.getEncryptedString("pref_payco_access_token_no"));

            // Each URL assembled in this branch starts with this host, so the popup list is
            // requested on every such load; the reply arrives in onResponse.
            if (urlRoot.startsWith("https://menu.payco.kr")) {
                Request request = new Request(API.PaycoMembershipServer.popupLists);
                request.addParam(Constants.getInstance().getCompanyCd(), "companyCode");
                String[] arraySiGunGu = CommonUtil.splitAddressRegion(MyApplication.instance.loadAddrInfo());
                // Region parts are added only as far as the split produced them: the first as siNm
                // and the second as sggNm.
                if (arraySiGunGu.length > 0) {
                    request.addParam(arraySiGunGu[0], "siNm");
                }
                if (arraySiGunGu.length > 1) {
                    request.addParam(arraySiGunGu[1], "sggNm");
                }
                NetworkTask.send(context, request, this);
            }

            // A non-empty token from the intent is added as an order-token header.
            if (CommonUtil.isEmpty(token)) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("companyCd", Constants.getInstance().getCompanyCd());
                hashMap.put("accessToken", PrefUtil.getEncryptedString("pref_payco_access_token_no"));
                webView.loadUrl(urlRoot, hashMap);
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("order-token", token);
                hashMap.put("companyCd", Constants.getInstance().getCompanyCd());
                hashMap.put("accessToken", PrefUtil.getEncryptedString("pref_payco_access_token_no"));
                webView.loadUrl(urlRoot, hashMap);
            }

            if (needsLogin) {

                // The check icon shows for five seconds when the application flagged it, and the
                // flag is consumed so the icon shows once.
                if (MyApplication.instance.showAddrCheckIcon) {
                    addrCheckIcon.setVisibility(View.VISIBLE);
                    MyApplication.instance.showAddrCheckIcon = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                addrCheckIcon.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                            handler.postDelayed(this, 35);
                        }
                    }, 5000);
                } else {
                    addrCheckIcon.setVisibility(View.GONE);
                }

                // Cleared so that later setupWebView calls skip this block until needsLogin is set
                // again.
                needsLogin = false;

                // Once the version has been checked, the intent from resolveDeepLinkIntent is
                // started if it is not null. Otherwise the version request runs behind a progress
                // indicator with AppUpdateCheckListener.
                if (MyApplication.instance.versionChecked) {
                    Intent runningApp = CommonUtil.resolveDeepLinkIntent(context);
                    if (runningApp != null) {
                        startActivity(runningApp);
                    }
                } else {
                    showProgress(context);
                    KgcRequest.requestAppVersionInfo(context, new AppUpdateCheckListener(this, 0));
                }
            }
        }
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);

        if (response.api == API.PaycoMembershipServer.popupLists) {
            try {
                // The reply is flattened: every popupDetailList entry of every result item becomes
                // a {linkUrl, imageUrl} pair, the order that ImagePopupDialog reads.
                JSONObject root = new JSONObject(response.body);
                JSONArray resultArray = root.getJSONArray("result");
                ArrayList<String[]> imageUrls = new ArrayList<String[]>();

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject item = resultArray.getJSONObject(i);
                    JSONArray popupDetailList = item.getJSONArray("popupDetailList");

                    for (int j = 0; j < popupDetailList.length(); j++) {
                        JSONObject detail = popupDetailList.getJSONObject(j);
                        String linkUrl = detail.getString("linkUrl");
                        String imageUrl = detail.getString("imageUrl");
                        imageUrls.add(new String[] {linkUrl, imageUrl});
                    }
                }
                // The popup shows when no no-show date is stored, or when the stored value differs
                // from today formatted as yyyyMMdd in the default locale.
                if (imageUrls.size() > 0) {
                    String s = PrefUtil.getString("pref_popup_no_show_date");
                    if (s == null || s.isEmpty()) {
                        new ImagePopupDialog(this, imageUrls).show();
                        return;
                    }
                    String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                    if (!todayDate.equals(s)) {
                        new ImagePopupDialog(this, imageUrls).show();
                    }
                }
            } catch (JSONException e) {
                // A missing key or wrong type aborts the whole parse, so no popup appears for a
                // partly malformed reply.
                e.printStackTrace();
            }
            return;
        }
    }

    @Override
    public void onPageInfo(JSONObject jsonObj) {
        try {
            // If isMain is missing, the previous pushNoticeFlag is kept, and the screen update
            // still runs on the UI thread.
            pushNoticeFlag = jsonObj.getString("isMain");
        } catch (JSONException ex) {
        }
        runOnUiThread(new MainScreenUpdater(1, this));
    }

    // 정적 핸들러에서 이 액티비티의 기본 뒤로가기 동작을 호출하기 위한 메서드
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

}
