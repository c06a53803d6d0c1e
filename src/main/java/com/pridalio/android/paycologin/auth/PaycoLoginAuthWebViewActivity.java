/*
 * Hosts the login service's sign-in, sign-up and service-agreement web pages in a WebView and
 * turns their callback URLs into an activity result. onCreate makes sure the third-party flag is
 * cached, fetching it when absent, then loadAuthUrl builds the page URL and a random state, and
 * initWebView loads it. AuthWebViewClient routes each navigation: intent and store links leave as
 * intents, the OAuth callback is checked against the state and exchanged for tokens, and the
 * agreement callback returns the provision token. While resumed, an SMS receiver passes six-digit
 * codes to the page, and page-specific runtime permissions are requested as pages start.
 */
package com.pridalio.android.paycologin.auth;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.telephony.SmsMessage;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.env.UrlMakeHelper;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PermissionUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.paycologin.widget.JsAlert;
import com.pridalio.android.paycologin.widget.JsCheckAlert;
import com.pridalio.android.paycologin.widget.JsConfirmAlert;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;
import com.pridalio.android.paycologin.widget.TitleMenuView;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class PaycoLoginAuthWebViewActivity extends AuthBaseActivity {
    /**
     * Null until initWebView runs, which happens only once the third-party flag is known;
     * onBackPressed checks it for null before use.
     */
    public WebView webView = null;
    /**
     * Page to open, set by loadAuthUrl and read once by initWebView, so loadAuthUrl must run
     * first.
     */
    public String url = "";
    public final int successResultCode = RESULT_OK;

    public AuthActionType actionType = null;
    /**
     * A new UUID per loadAuthUrl call; the OAuth callback is accepted only when its state
     * parameter equals this value exactly, and the same value goes with the token request.
     */
    public String authState = "";
    /**
     * Starts at DEFAULT_RESULT_CODE and is replaced with the login or join failure code by
     * loadAuthUrl; the agreement flow keeps the default.
     */
    public int failResultCode = DEFAULT_RESULT_CODE;
    public LangType langType = LangType.KOREAN;

    public ProvisionTokenInfo provisionTokenInfo = null;
    public TitleMenuView titleMenuView;
    /**
     * Set when onPageStarted raises a permission dialog and cleared in onRequestPermissionsResult
     * for this activity's request codes, so at most one request is pending while pages keep
     * loading.
     */
    public boolean permissionRequested = false;
    /**
     * Name of the page function that receives the phone number; handleToastScheme sets it, or sets
     * it to null when the page or name fails its checks, and fillPhoneNumber does nothing while it
     * is null.
     */
    public String javascriptCallback;
    public final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                StringBuilder sb = new StringBuilder();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    }
                    for (SmsMessage smsMessage : msgs) {
                        // Bodies are appended to one builder, so for a multi-part message each
                        // pass checks the text received so far and the last pass sees the whole
                        // body.
                        sb.append(smsMessage.getMessageBody().trim());
                        String sender = smsMessage.getDisplayOriginatingAddress().trim();
                        String message = sb.toString();
                        if (StringUtils.isNotEmpty(message) && message.contains("[PAYCO]")) {
                            // Takes the text between the last '[' and the last ']': a body ending
                            // in "... [123456]" yields "123456"; if the marker holds the only
                            // brackets, the result is the marker word, which then fails the digit
                            // check.
                            int start = message.lastIndexOf("[") + 1, end = message.lastIndexOf("]");
                            message = end >= start ? message.substring(start, end) : "";
                            // Only an exact six-digit string from the one fixed sender is passed
                            // on; the page's fillSmsInfo function receives "0" and the code as
                            // string arguments.
                            if (Pattern.matches("\\d{6}", message) && sender.equals("15446891")) {
                                webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");", message));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Last JavaScript dialog shown; each new alert or confirm replaces the reference, and
     * onDestroy destroys whichever is held.
     */
    public JsAlert jsAlert;

    public PaycoLoginAuthWebViewActivity() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language is read before any view or URL work, since titles, dialogs and the authorize
        // URL all use langType.
        langType = PaycoLoginConfig.getLanguageType();
        setContentView(R.layout.com_pridalio_android_paycologin_auth_webview);

        titleMenuView = findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);
        // The left title button acts like the back key and steps back through page history first;
        // the right one closes the activity at once without setting a result here.
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleEvent(TitleMenuView.TitleEventType titleEventType) {
                if (TitleMenuView.TitleEventType.LEFT.equals(titleEventType)) {
                    onBackPressed();
                } else if (TitleMenuView.TitleEventType.RIGHT.equals(titleEventType)) {
                    finish();
                }
            }
        });

        // Action chosen by the caller; loadAuthUrl switches on it to pick the page and failure
        // code.
        actionType = (AuthActionType)getIntent().getSerializableExtra("authActionType");

        final ServiceProviderPreference pref = ServiceProviderPreference.getInstance();
        // The third-party flag is fetched only while the preference holds none; once cached, later
        // launches skip the request and load the page immediately.
        if (pref.getThirdParty() == null) {
            MemberApi.requestThirdPartyYn(PaycoLoginConfig.getServiceId(), PaycoLoginConfig.getClientId(), new HttpExecutor.OnResponseListener<JSONObject>() {
                @Override
                public void onFailure(final Exception e) {
                    // Listener callbacks are posted to the UI thread because they show dialogs and
                    // touch views.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.logError("PaycoLoginAuthWebViewActivity",
                                    "MemberApi.getThirdPartyYn() API call not success:" + e.getMessage());
                            showLoadError(PaycoLoginAuthWebViewActivity.this);
                        }
                    });
                }

                @SuppressWarnings("ConstantConditions")
                @Override
                public void onResponse(final ApiResult<JSONObject> result) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (result.getData() == null) {
                                    PaycoLoginLoggerUtils.logJsonObject("PaycoLoginAuthWebViewActivity",
                                            result.getData(),
                                            "MemberApi.getThirdPartyYn() API data is null");
                                    setResultAndFinish(failResultCode, null);
                                    return;
                                }
                                ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(result.getData());
                                // Both "Y" and "N" store the flag and go on to load the page; any
                                // other value, a null body or an exception while parsing ends with
                                // failResultCode.
                                if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                                    pref.setThirdParty(true);
                                    // loadAuthUrl has to come before initWebView, which loads the
                                    // url it sets.
                                    loadAuthUrl(actionType);
                                    initWebView();
                                } else if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                                    pref.setThirdParty(false);
                                    loadAuthUrl(actionType);
                                    initWebView();
                                } else {
                                    PaycoLoginLoggerUtils.logJsonObject("PaycoLoginAuthWebViewActivity",
                                            result.getData(),
                                            "MemberApi.getThirdPartyYn() API call not success:");
                                    setResultAndFinish(failResultCode, null);
                                }
                            } catch (Exception e) {
                                PaycoLoginLoggerUtils.logJsonObject("PaycoLoginAuthWebViewActivity",
                                        result.getData(),
                                        "MemberApi.getThirdPartyYn() API call not success:");
                                setResultAndFinish(failResultCode, null);
                            }
                        }
                    });
                }
            });
        } else {
            loadAuthUrl(actionType);
            initWebView();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Releases any JavaScript dialog still held when the activity goes away.
        if (jsAlert != null) {
            jsAlert.destroy();
            jsAlert = null;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back walks page history first and leaves the activity only when there is none;
        // onPageFinished can clear that history so back leaves immediately.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public final void initWebView() {
        webView = findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        webView.setWebViewClient(new AuthWebViewClient());
        // JavaScript must be on: the SMS code and phone number reach the page as javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        PaycoLoginManager.getInstance().checkInitialized();
        // The default user agent is extended as "<default>;<SDK tag>|1.5.6|Android|<OS
        // version>|<device model>", one semicolon and then pipes between the fields.
        webView.getSettings().setUserAgentString(String.format("%1$s;%2$s|%3$s|%4$s|%5$s|%6$s",
                webView.getSettings().getUserAgentString(), "PAYCOLOGINSDK", "1.5.6", "Android",
                PaycoLoginConstants.OS_VERSION, PaycoLoginConstants.DEVICE_MODEL));

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView the dialog is handled here; the custom dialog gets
            // the JsResult so it can confirm or cancel the page's call.
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                jsAlert = new JsCheckAlert(webView, message,langType, result);
                jsAlert.show();
                return true;
            }

            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                jsAlert = new JsConfirmAlert(webView, message, langType, result);
                jsAlert.show();
                return true;
            }

            public void onReceivedTitle(WebView webView, String title) {
                // Titles pass through updateTitle, which swaps the error page's title for the app
                // name.
                updateTitle(PaycoLoginAuthWebViewActivity.this, title);
                super.onReceivedTitle(webView, title);
            }
        });

        webView.loadUrl(url);
    }

    public final void loadAuthUrl(final AuthActionType actionType) {
        // A new state on every call means a callback from an earlier page load no longer matches.
        this.authState = UUID.randomUUID().toString();

        switch (actionType) {
            case LOGIN:
                Uri.Builder builder = UrlManager.getMobileAuthorizeUri(PaycoLoginConfig.getServiceId(),
                        PaycoLoginConfig.getClientId(), langType.getServerCode(), authState).buildUpon();

                String sdkVersionQueryValue = "1.5.6";
                PaycoLoginManager.getInstance().checkInitialized();
                // The sdkVersion value marks the server: "1.5.6-demo" on DEMO, "1.5.6-alpha" on
                // ALPHA, plain "1.5.6" on REAL.
                switch (PaycoLoginManager.getInstance().getServerType()) {
                    case DEMO:
                        sdkVersionQueryValue += "-demo";
                        break;
                    case ALPHA:
                        sdkVersionQueryValue += "-alpha";
                        break;
                    case REAL:
                        //NOP
                        break;
                }

                builder.appendQueryParameter("sdkVersion", sdkVersionQueryValue);

                this.url = builder.build().toString();
                this.failResultCode = AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode();
                break;
            case JOIN:
                // Join uses the non-mobile authorize URI and always sends the plain version,
                // whatever the server type.
                builder = UrlManager.getAuthorizeUri(PaycoLoginConfig.getServiceId(),
                        PaycoLoginConfig.getClientId(), langType.getServerCode(), authState).buildUpon();

                builder.appendQueryParameter("sdkVersion", "1.5.6");

                this.url = builder.build().toString();
                this.failResultCode = AuthCallbackResultCodeOffset.JOIN_FAIL.getResultCode();
                break;
            case SERVICE_AGREEMENT:
                // Agreement needs a provisionTokenInfo extra from the caller; its token builds the
                // page URL, and the same object is returned, with any serviceExtra added, by the
                // agreement callback.
                this.provisionTokenInfo = (ProvisionTokenInfo)getIntent().getSerializableExtra("provisionTokenInfo");
                this.url = UrlMakeHelper.buildServiceUrl(this.provisionTokenInfo.getProvisionToken(), langType.getServerCode());
                break;
        }
    }

    /**
     * Exchanges the login page's authorization code for the tokens. AuthResponseListener finishes
     * with successResultCode once the reply is accepted, otherwise with failResultCode.
     */
    public final void getToken(String code, String serviceExtra, int failResultCode, int successResultCode) {
        ProgressDialogHelper.showProgressDialog(this);
        AuthApi.getUserTokenInfos(code, authState,
                new AuthResponseListener(this, failResultCode, authState, serviceExtra, successResultCode));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so codes are picked up only while the activity is
        // in front; unregistering a receiver that is not registered throws
        // IllegalArgumentException, so the pair must stay balanced.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public final void onPause() {
        unregisterReceiver(smsReceiver);
        super.onPause();
    }

    public final void fillPhoneNumber() {
        if (this.javascriptCallback == null) {
            Logger.logError("PaycoLoginAuthWebViewActivity", "Not found javascript callback for filling phone number");
            return;
        }
        String phoneNumber = "";

        String networkName = AppInfoUtils.getNetworkName();
        String localNumber = AppInfoUtils.getLocalNumber();

        // A number is used only when both the network operator name and the local number are
        // non-empty; otherwise nothing is sent to the page.
        if ((StringUtils.isNotEmpty(networkName)) && (StringUtils.isNotEmpty(localNumber))) {
            phoneNumber = localNumber;
        }

        if (StringUtils.isNotEmpty(phoneNumber)) {
            Locale locale = Locale.KOREA;
            if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
                // Example: "01012345678" loses its leading 0 and becomes "+821012345678"; a number
                // without a leading 0 only gets "+82" in front.
                if (phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.substring(1);
                }
                // 82 is the Korean country calling code
                phoneNumber = String.format("+%d%s", 82, phoneNumber);
            }

            // Calls the page function named by javascriptCallback with "0" and the number,
            // formatted by IdLoginHelper.convertArrayToString.
            webView.loadUrl(String.format("javascript:%s(%s);", this.javascriptCallback,
                    IdLoginHelper.convertArrayToString(new String[]{"0", phoneNumber})));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Auth request codes share the 0xa443000 prefix; bit 0 marks a READ_PHONE_STATE request
        if ((requestCode & 0xa443000) != 172240896) {
            return;
        }
        // Any of this activity's request codes clears the flag, so the next page start may ask
        // again.
        permissionRequested = false;
        // Example: 172240899 (phone state and SMS) masked with 0xa443001 gives 172240897 and
        // enters; 172240898 (SMS only) gives 172240896 and skips the fill.
        if ((requestCode & 0xa443001) == 172240897) {
            for (int i = 0; i < permissions.length; i++) {
                // Only a granted READ_PHONE_STATE triggers the fill; a denial or an SMS-only
                // result does nothing further.
                if (permissions[i].equals("android.permission.READ_PHONE_STATE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    fillPhoneNumber();
                }
            }
        }
    }

    public static void updateTitle(PaycoLoginAuthWebViewActivity activity, String title) {
        // When the WebView reports the localized error-page title, the app name is shown instead;
        // any other title is shown trimmed.
        if (AuthLocaleUtils.getLocalizedString(activity, activity.langType, R.string.com_pridalio_android_paycologin_webview_error).equals(title.trim())) {
            PaycoLoginManager.getInstance().checkInitialized();
            activity.titleMenuView.setCenterTitle(PaycoLoginConfig.getAppName());
        } else {
            activity.titleMenuView.setCenterTitle(title.trim());
        }
    }

    public static void showLoadError(PaycoLoginAuthWebViewActivity activity) {
        // Nothing is shown once the activity is already finishing, for example after a result was
        // set.
        if (activity.isFinishing()) {
            return;
        }

        // Reveals the empty placeholder view behind the dialog.
        activity.findViewById(R.id.com_pridalio_android_paycologin_auth_webview_empty).setVisibility(View.VISIBLE);

        int errorMessageId = R.string.com_pridalio_android_paycologin_webview_error_msg;
        // The message is the generic load error unless the device reports no connection, in which
        // case the network message is used.
        if (!NetworkStateUtils.isNetworkConnected(activity)) {
            errorMessageId = R.string.com_pridalio_android_paycologin_network_state_not_available;
        }

        PaycoLoginAlertDialogBuilder builder = new PaycoLoginAlertDialogBuilder(activity);
        builder.setMessageView(AuthLocaleUtils.getLocalizedString(activity, activity.langType, errorMessageId));
        // Confirming finishes with DEFAULT_RESULT_CODE, not failResultCode.
        builder.setPositiveButton(AuthLocaleUtils.getLocalizedString(activity, activity.langType, R.string.com_pridalio_android_paycologin_confirm),
                        new PaycoLoginAuthWebViewActivity.ErrorConfirmButtonListener(activity, DEFAULT_RESULT_CODE))
                .create().show();
    }

    /**
     * Dialog button listener that ends the activity with a fixed result code and no data.
     */
    static final class ErrorConfirmButtonListener implements DialogInterface.OnClickListener {
        public final PaycoLoginAuthWebViewActivity activity;
        public final int resultCode;

        ErrorConfirmButtonListener(PaycoLoginAuthWebViewActivity activity, int resultCode) {
            this.activity = activity;
            this.resultCode = resultCode;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.activity.setResultAndFinish(this.resultCode, null);
        }
    }

    public class AuthWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the URL was handled here; false lets the WebView carry on, as
            // it does for about:blank.
            if (url == null) {
                view.loadUrl(url);
                return false;
            }

            if (url.startsWith("about:blank")) {
                return false;
            }

            boolean isIntentUri = false;

            // An intent: URL counts only when it carries the "#Intent;" marker; without it, it
            // falls to the last branch and is loaded in the WebView.
            if (url.startsWith("intent:")) {
                int index = url.indexOf("#Intent;");
                if (index >= 0) {
                    isIntentUri = true;
                }
            }

            if (isIntentUri || url.startsWith("market:")) {
                if (url.startsWith("market:")) {
                    launchApp(url, view);
                } else {
                    launchResolvedApp(url, view);
                }
            } else if (url.startsWith("https://payco/oauth2.0/appCallback")) {
                Uri uri = Uri.parse(url);

                String state = uri.getQueryParameter("state");
                // A missing or different state ends the flow with failResultCode before the code
                // is read.
                if (StringUtils.isEmpty(state) || !state.equals(authState)) {
                    Logger.logError("PaycoLoginAuthWebViewActivity", "AuthState does not match.");
                    setResultAndFinish(failResultCode, null);
                    return true;
                }

                String code = uri.getQueryParameter("code");
                if (StringUtils.isEmpty(code)) {
                    Logger.logError("PaycoLoginAuthWebViewActivity", "AuthWebView response code not found:url=" + url);
                    setResultAndFinish(failResultCode, null);
                    return true;
                }

                String serviceExtra = uri.getQueryParameter("serviceExtra");
                // A missing serviceExtra becomes "" so getToken always gets a non-null value to
                // trim.
                if (StringUtils.isEmpty(serviceExtra)) {
                    serviceExtra = "";
                }

                // The token request runs asynchronously; true is still returned below, so the
                // callback URL never loads.
                PaycoLoginAuthWebViewActivity.this.getToken(code.trim(), serviceExtra.trim(),
                        failResultCode, successResultCode);
            } else if (url.startsWith("https://payco/agreement/appCallback")) {
                Uri uri = Uri.parse(url);

                String serviceExtra = uri.getQueryParameter("serviceExtra");
                if (StringUtils.isNotEmpty(serviceExtra)) {
                    // serviceExtra, when present, is stored on provisionTokenInfo, which is then
                    // returned with the AGREEMENT_SUCCESS result code.
                    provisionTokenInfo.setExtraInfo(serviceExtra);
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("provisionTokenInfo", provisionTokenInfo);
                setResult(AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getResultCode(), resultIntent);
                finish();
            } else if (url.startsWith(PaycoLoginConstants.PHONE_NUMBER_SCHEME_URL) || url.startsWith(PaycoLoginConstants.SMS_AUTH_SCHEME_URL)) {
                // Phone-number and SMS-info scheme URLs go to handleToastScheme and are not
                // loaded.
                handleToastScheme(url);
            } else {
                // Other URLs load in this same WebView, and true is returned so nothing else opens
                // them.
                view.loadUrl(url);
            }

            return true;
        }

        public boolean matchesPath(String url, String path) {
            return path.equals(Uri.parse(url).getEncodedPath());
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // No new request while one is still pending.
            if (view == null || url == null || permissionRequested) {
                return;
            }

            PermissionUtils.Request request = null;

            // Branch order matters: certify.nhn during JOIN asks for SMS only, while the same path
            // in other flows falls to the third branch and asks for both permissions.
            if (matchesPath(url, "/certificate/mobile/certify.nhn") && actionType == AuthActionType.JOIN) {
                request = new PermissionUtils.Request(new String[] {"android.permission.RECEIVE_SMS"},
                        172240898);
            } else if (matchesPath(url, "/joinMobileIdForPay.nhn")) {
                request = new PermissionUtils.Request(new String[] {"android.permission.READ_PHONE_STATE"},
                        172240897);
            } else if (matchesPath(url, "/certificate/mobile/certify.nhn") ||
                    matchesPath(url, "/joinMobile.nhn") ||
                    matchesPath(url, "/phoneOwnerFindPwd.nhn") ||
                    matchesPath(url, "/certificate/phoneOwner/certifyPreprocess.nhn")) {
                request = new PermissionUtils.Request(new String[] {"android.permission.READ_PHONE_STATE", "android.permission.RECEIVE_SMS"},
                        172240899);
            }
            if (request != null) {
                // If any permission in the set is missing, the whole set is requested once and the
                // loop stops; if all are granted nothing happens.
                for (String permission : request.permissions) {
                    if (checkPermission(permission, Process.myPid(), Process.myUid()) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(request.permissions, request.requestCode);
                        permissionRequested = true;
                        break;
                    }
                }
            }
        }

        @Override
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Any load error shows the error dialog, whose confirm button ends the activity.
            showLoadError(PaycoLoginAuthWebViewActivity.this);
        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            String isBackButton = null;
            try {
                // Parsing is guarded so a URL that fails only logs and skips the history step.
                isBackButton = Uri.parse(url).getQueryParameter("isBackButton");
            } catch (Exception e) {
                Logger.logErrorWithException("PaycoLoginAuthWebViewActivity", e.getMessage() + "|| Error URL=" + url, e);
            }
            // A page loaded with isBackButton=false clears the history, so back then leaves the
            // activity instead of returning to earlier pages.
            if (isBackButton != null && isBackButton.trim().equalsIgnoreCase("false")) {
                webView.clearHistory();
            }
            if (StringUtils.isNotEmpty(webView.getTitle())) {
                updateTitle(PaycoLoginAuthWebViewActivity.this, webView.getTitle());
            }
        }

        private void handleToastScheme(String url) {
            Uri uri = Uri.parse(url);
            // The URL's host names the method being asked for.
            if (uri.getHost().equals(PaycoLoginConstants.PHONE_NUMBER_METHOD)) {
                String callback = uri.getQueryParameter(PaycoLoginConstants.CALLBACK_PARAM);
                // The number goes only to a page of the login service's own host, and only to a plain function name.
                boolean servicePage = Uri.parse(UrlManager.getSiteUrl()).getHost().equals(Uri.parse(String.valueOf(webView.getUrl())).getHost());
                javascriptCallback = servicePage && callback != null && Pattern.matches("[A-Za-z_$][\\w$]*", callback) ? callback : null;
                // Without phone-state permission nothing is filled now; onRequestPermissionsResult
                // runs the fill once READ_PHONE_STATE is granted.
                int permissionCheck = checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid());
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    fillPhoneNumber();
                }
            } else if (uri.getHost().equals(PaycoLoginConstants.SMS_AUTH_INFO_METHOD)) {
                String javascriptCallback = uri.getQueryParameter(PaycoLoginConstants.CALLBACK_PARAM);
            }
        }

        private boolean launchApp(String url, WebView webView) {
            // market: URLs open by ACTION_VIEW in a new task; with no app to take them the error
            // is only logged, and true is returned either way.
            Intent intent = new Intent("android.intent.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(url));
            try {
                webView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Logger.logErrorWithException("PaycoLoginAuthWebViewActivity", "No app store for " + url, ex);
            }
            return true;
        }

        private boolean launchResolvedApp(String url, WebView webView) {
            boolean isIntentURI = false;
            int intentURIStart = url.indexOf("#Intent;");
            if (intentURIStart >= 0) {
                isIntentURI = true;
            }

            if (isIntentURI) {
                try {
                    // The parsed intent gets BROWSABLE and loses any explicit component and
                    // selector, so it can only reach activities that accept browsable links.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    // With a package named, the app is launched when installed and otherwise its
                    // store page is opened; an intent with no package, or a parse or launch
                    // failure, returns false.
                    String targetPackage = intent.getPackage();
                    if (targetPackage != null) {
                        Context context = webView.getContext();
                        if (context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null) {
                            context.startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent("android.intent.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("market://details?id=" + targetPackage));
                            context.startActivity(marketIntent);
                        }
                        return true;
                    }
                } catch (URISyntaxException | ActivityNotFoundException ex) {
                    Logger.logErrorWithException("UrlSchemeUtils", "Raised exception when launching a application of the credit card : " + ex.getMessage(), ex);
                }

            }

            return false;
        }
    }
}
