/*
 * Turns the results of the login web screens, which arrive through onActivityResult, into calls on
 * a login listener. handleActivityResult dispatches on the request code and then the result code.
 * A direct login or join success is reported at once. A onetime-code success first finds out, and
 * caches, whether the service is third-party; exchangeOnetimeCode then trades the code for tokens.
 * A "430" reply opens an agreement screen, and that screen's success leads to
 * retryWithProvisionToken. Every finished path ends in handleLoginResult or postResult, which call
 * onLogin or onError on statusCallback's listener and clear the static currentActivity, so both
 * must be set before a result arrives.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.pridalio.android.paycologin.OnErrorListener;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.model.user.Token;
import com.pridalio.android.paycologin.model.user.TokenResponse;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.AidUtils;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.JsonUtils;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;

import java.io.IOException;

import org.json.JSONObject;

/**
 * PAYCO 로그인 세션을 관리하는 클래스
 */
public class PaycoLoginSessionManager {
    /**
     * Shared by every step of one login flow and cleared at its end, whether by success, failure,
     * cancel, or relaunch of the web login after a zone error. The progress dialog, the alert dialogs, the
     * advertising-ID lookup and startActivityForResult all read it. It must therefore stay set
     * from the call of exchangeOnetimeCode or retryWithProvisionToken until their callbacks have
     * run.
     */
    public static Activity currentActivity;

    /**
     * PAYCO 인증 콜백(onActivityResult)에 대한 세션 관리 콜백 이벤트
     */
    public static class PaycoLoginSessionStatusCallback {

        /**
         * PAYCO 로그인 콜백 리스너
         */
        public OnLoginListener loginListener;
    }

    /**
     * 성공/실패에 따라 결과값 콜백
     */
    public PaycoLoginSessionStatusCallback statusCallback;

    /**
     * Reports an outcome on the caller's thread, unlike postResult. On success the listener
     * receives extras built from the extraInfo JSON held by PaycoLoginInstance. On failure the
     * session in PaycoLoginInstance is cleared before the listener hears of it.
     * handleActivityResult passes a null intent on some failure paths, so only the success branch
     * may read the intent.
     */
    public final void handleLoginResult(boolean isSuccess, Activity activity, Intent activityResultIntent) {
        if (isSuccess) {
            activityResultIntent.getStringExtra("refresh_token");

            PaycoLoginExtraResult.Builder builder = new PaycoLoginExtraResult.Builder();
            // The extras come from the extraInfo string kept in PaycoLoginInstance.
            // exchangeOnetimeCode sets it to empty; retryWithProvisionToken sets it to the value
            // brought back by the agreement screen.
            builder.values = JsonUtils.jsonToHashtable(PaycoLoginInstance.getInstance().extraInfo);
            PaycoLoginExtraResult userInfoResult = new PaycoLoginExtraResult();
            userInfoResult.values = builder.values;
            // statusCallback and its loginListener must already be set, or this throws into the
            // caller's catch block.
            statusCallback.loginListener.onLogin(userInfoResult);
        } else {
            PaycoLoginInstance.getInstance().clearSession();
            // This assignment compiles, so OnLoginListener is an OnErrorListener, and one listener
            // serves success, cancel and error.
            OnErrorListener errorListener = statusCallback.loginListener;
            new PaycoLoginError(AuthLocaleUtils
                    .getLocalizedString(activity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_auth_login_fail_msg));
            errorListener.onError();
        }

        // Ends the flow, so no later dialog or activity step uses this activity.
        currentActivity = null;
    }

    /**
     * Applies the same outcome handling as handleLoginResult, but posts it to the UI thread, so
     * the HTTP callbacks in this class can call it from any thread. The failure message is looked
     * up through currentActivity rather than a passed activity, so currentActivity must still be
     * set when the posted runnable runs.
     */
    public final void postResult(final String refreshToken, final boolean isSuccess) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            public void run() {
                // Dismissed first on every outcome. This closes the dialog that
                // exchangeOnetimeCode or retryWithProvisionToken showed, and on paths that showed
                // none it is the same call.
                ProgressDialogHelper.dismissProgressDialog();

                if (isSuccess) {
                    PaycoLoginExtraResult.Builder builder = new PaycoLoginExtraResult.Builder();
                    builder.values = JsonUtils.jsonToHashtable(PaycoLoginInstance.getInstance().extraInfo);
                    PaycoLoginExtraResult userInfoResult = new PaycoLoginExtraResult();
                    userInfoResult.values = builder.values;
                    statusCallback.loginListener.onLogin(userInfoResult);
                } else {
                    // The stored session is cleared before onError, so the listener never sees a
                    // half-finished login as current.
                    PaycoLoginInstance.getInstance().clearSession();
                    OnErrorListener errorListener = statusCallback.loginListener;
                    new PaycoLoginError(AuthLocaleUtils
                            .getLocalizedString(currentActivity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_auth_login_fail_msg));
                    errorListener.onError();
                }

                // Cleared inside the runnable, after the listener call, so currentActivity stays
                // usable while the runnable waits in the queue.
                currentActivity = null;
            }
        });

    }

    /**
     * Trades a onetime code for tokens. It first checks the extras taken from the returned intent:
     * id must be non-empty, clientId must equal the configured client id, clientPackageName must
     * equal this app's package, and appName must equal the configured client id. Any mismatch logs
     * and fails through postResult without a network call. Reply code "0" with an access token
     * saves the login. "430" opens the agreement screen. Anything else fails. currentActivity must
     * be set, because it hosts the progress dialog and starts the agreement screen.
     */
    public final void exchangeOnetimeCode(final String onetimeCode, final String id,
                                          final String clientId, final String clientPackageName, String appName, boolean isThirdParty) {
        final String tag = "PaycoLoginSessionManager";

        // Shown before validation, so even the invalid-params path depends on postResult to
        // dismiss it.
        ProgressDialogHelper.showProgressDialog(currentActivity);

        // The checks run in order: an empty id short-circuits before either equals call is
        // reached.
        if (!StringUtils.isEmpty(id) &&
                PaycoLoginConfig.getClientId().equals(clientId) &&
                clientPackageName.equals(AppInfoUtils.getPackageName())) {
            PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
            paycoLoginManager.checkInitialized();
            // The appName extra is compared with the configured client id, not with any app label.
            // A mismatch falls through to the invalid-params failure below.
            if (appName.equals(paycoLoginManager.configuration.clientId)) {
                // The request runs asynchronously. This method returns through the return below at
                // once, and the progress dialog stays up until one of the callbacks dismisses it.
                MemberApi.requestTokenByOnetimeCode(PaycoLoginConfig.getServiceId(),
                        PaycoLoginConfig.getClientId(), onetimeCode, isThirdParty, new HttpExecutor.OnResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(ApiResult<JSONObject> apiResult) {
                                try {
                                    // A missing body is treated as failure before parsing, so
                                    // TokenResponse is never built from null on this path.
                                    if (apiResult.getData() == null) {
                                        Logger.logError(tag, "MemberApi.getTokenByOnetimeCode API data is null.");
                                        postResult(null, false);
                                        return;
                                    }

                                    TokenResponse tokenResponse = new TokenResponse(apiResult.getData());
                                    Token token = tokenResponse.token;

                                    // Success needs all three: return code "0", a token object,
                                    // and a non-empty access token. For example, "0" with an empty
                                    // access token falls through to the final failure branch.
                                    if (tokenResponse.returnCode.equals("0") && token != null
                                            && StringUtils.isNotEmpty(token.accessToken)) {

                                        // The login is stored before postResult calls onLogin, so
                                        // the listener can already find the session.
                                        PaycoLoginInstance.getInstance().saveLoginInfo(token.expiresIn,
                                                token.accessToken, token.displayId);
                                        // A plain onetime-code login carries no extra info. Both
                                        // the in-memory value and the "extra_info" preference are
                                        // reset to empty, so nothing a previous agreement flow
                                        // stored reaches onLogin.
                                        PaycoLoginInstance.getInstance().extraInfo = "";
                                        UserPreference.getInstance().putValue("", "extra_info");
                                        // Uses currentActivity, so it must run before postResult
                                        // clears it.
                                        AidUtils.fetchAdvertisingId(currentActivity);

                                        postResult(token.refreshToken, true);

                                    } else if (tokenResponse.returnCode.equals("430")) {
                                        // Dismissed here because this branch never reaches
                                        // postResult. The flow continues in the agreement screen.
                                        ProgressDialogHelper.dismissProgressDialog();

                                        ProvisionTokenInfo provisionTokenInfo = new ProvisionTokenInfo();
                                        provisionTokenInfo.setId(id);
                                        provisionTokenInfo.setOnetimeCode(onetimeCode);
                                        // A third-party service gets the provision token and any
                                        // other service gets the terms token. Either one goes into
                                        // the same provisionToken field.
                                        if (isThirdParty) {
                                            provisionTokenInfo.setProvisionToken(tokenResponse.token.provisionToken);
                                        } else {
                                            provisionTokenInfo.setProvisionToken(tokenResponse.token.termsToken);
                                        }

                                        // The agreement result comes back to handleActivityResult
                                        // under the AGREEMENT request code. There, success calls
                                        // retryWithProvisionToken with the ProvisionTokenInfo
                                        // returned in the intent. currentActivity is deliberately
                                        // left set for that step.
                                        Intent authIntent = new Intent(currentActivity, PaycoLoginAuthWebViewActivity.class);
                                        authIntent.putExtra("authActionType", AuthActionType.SERVICE_AGREEMENT);
                                        authIntent.putExtra("provisionTokenInfo", provisionTokenInfo);
                                        // REORDER_TO_FRONT brings an already running instance of
                                        // the web screen to the front of its task instead of
                                        // stacking a second one.
                                        authIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        currentActivity.startActivityForResult(authIntent, AuthCallbackRequestCodeOffset.AGREEMENT.getRequestCode());
                                    } else {
                                        // Any other return code is logged with the whole response
                                        // body and reported as failure.
                                        PaycoLoginLoggerUtils.logJsonObject(tag, apiResult.getData(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                                        postResult(null, false);
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing the reply or saving the login
                                    // ends in failure, which also dismisses the dialog.
                                    Logger.logErrorWithException(tag, e.getMessage(), e);
                                    postResult(null, false);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // Dismissed here because the offline branch below returns without
                                // calling postResult.
                                ProgressDialogHelper.dismissProgressDialog();

                                // An IOException while the device is offline only shows the
                                // network dialog and returns. Neither onLogin nor onError is
                                // called, and currentActivity stays set.
                                if (e instanceof IOException) {
                                    if (!NetworkStateUtils.isNetworkConnected(currentActivity)) {
                                        PaycoLoginUtils.showNetworkUnavailableDialog(currentActivity);
                                        return;
                                    }
                                }

                                // An IOException while connected, or any other exception, is
                                // reported as an ordinary failure.
                                Logger.logError(tag, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + e.getLocalizedMessage());
                                postResult(null, false);
                            }
                        });
                // Returning here stops the invalid-params failure below from also firing after a
                // valid request has been sent.
                return;
            }
        }

        // Reached when any of the four checks above fails.
        Logger.logError(tag, "getTokenByOnetimeCode() call:params is invalid");
        postResult(null, false);
    }

    /**
     * Repeats the token request after the agreement screen succeeds. Only the onetime code kept in
     * provisionTokenInfo is sent, with the cached third-party flag. Unlike exchangeOnetimeCode, it
     * validates no extras and has no "430" branch: any reply other than "0" with an access token
     * fails. On success, the extra info carried in provisionTokenInfo becomes the session's extra
     * info, which onLogin receives.
     */
    public final void retryWithProvisionToken(ProvisionTokenInfo provisionTokenInfo, boolean isThirdParty) {
        // Dismissed by postResult on every path except offline IOException, which dismisses it
        // directly.
        ProgressDialogHelper.showProgressDialog(currentActivity);

        final String tag = "PaycoLoginSessionManager";

        MemberApi.requestTokenByOnetimeCode(PaycoLoginConfig.getServiceId(),
                PaycoLoginConfig.getClientId(), provisionTokenInfo.getOnetimeCode(), isThirdParty, new HttpExecutor.OnResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(ApiResult<JSONObject> apiResult) {
                        try {
                            TokenResponse tokenResponse = new TokenResponse(apiResult.getData());
                            Token token = tokenResponse.token;

                            // Uses the same three-part success test as exchangeOnetimeCode.
                            if (tokenResponse.returnCode.equals("0") && token != null
                                    && StringUtils.isNotEmpty(token.accessToken)) {

                                PaycoLoginInstance.getInstance().saveLoginInfo(token.expiresIn,
                                        token.accessToken, token.displayId);
                                // Kept both in memory and in the "extra_info" preference, so
                                // postResult passes it to onLogin and it persists as stored login
                                // data.
                                String extraInfo = provisionTokenInfo.getExtraInfo();
                                PaycoLoginInstance.getInstance().extraInfo = extraInfo;
                                UserPreference.getInstance().putValue(extraInfo, "extra_info");
                                // As in exchangeOnetimeCode, it runs before postResult clears
                                // currentActivity.
                                AidUtils.fetchAdvertisingId(currentActivity);

                                postResult(token.refreshToken, true);
                            } else {
                                // With no agreement step left to offer, any non-success reply ends
                                // the flow as a failure.
                                PaycoLoginLoggerUtils.logJsonObject(tag, apiResult.getData(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                                postResult(null, false);
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing or saving, including any raised by the reply
                            // body, are reported as failure.
                            Logger.logErrorWithException(tag, e.getMessage(), e);
                            postResult(null, false);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Dismissed here because the offline branch returns without postResult.
                        ProgressDialogHelper.dismissProgressDialog();

                        if (exception instanceof IOException) {
                            // Offline IOException: only the network dialog is shown. No listener
                            // call is made, and currentActivity stays set.
                            if (!NetworkStateUtils.isNetworkConnected(currentActivity)) {
                                PaycoLoginUtils.showNetworkUnavailableDialog(currentActivity);
                                return;
                            }
                        }

                        // Every other failure, connected or not, reaches the listener as onError.
                        Logger.logError(tag, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + exception.getLocalizedMessage());
                        postResult(null, false);
                    }
                });
    }

    /**
     * Does nothing when the intent or currentActivity is null, or for request codes other than
     * ONETIME and JOIN. The format arguments are, in order, the configured client id, the
     * environment type sent back in the intent, and the configured server type. The dialog does
     * not clear currentActivity; the web login's button listener does, and the sign-up's leaves it
     * to the relaunched flow.
     */
    public static void showZoneErrorDialog(AuthCallbackRequestCodeOffset authRequestCodeOffset, Intent activityResultIntent,
                                           DialogInterface.OnClickListener buttonClickListener) {
        // Stops with no dialog when the result intent is missing.
        if (activityResultIntent == null) {
            return;
        }

        // A dialog needs a host activity, so nothing is shown once the flow has been cleared.
        if (currentActivity == null) {
            return;
        }
        // The environment type reported by the web screen is shown next to the app's configured
        // server type, so the mismatch is visible in the message.
        String debugEnvironmentType = activityResultIntent.getStringExtra("paycoIdEnvType");
        String msg;
        PaycoLoginManager paycoLoginManager = PaycoLoginManager.getInstance();
        paycoLoginManager.checkInitialized();
        // The configured environment's enum constant name is used as display text.
        // checkInitialized is called again before each read of configuration.
        String serverType = paycoLoginManager.configuration.envType.name();
        paycoLoginManager = PaycoLoginManager.getInstance();
        paycoLoginManager.checkInitialized();
        String clientId = paycoLoginManager.configuration.clientId;
        // Only ONETIME and JOIN have a message; any other request code returns without a dialog.
        if (AuthCallbackRequestCodeOffset.ONETIME == authRequestCodeOffset) {
            msg = String.format(AuthLocaleUtils
                            .getLocalizedString(currentActivity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_server_login_zone_error_msg),
                    clientId, debugEnvironmentType, serverType);
        } else if (AuthCallbackRequestCodeOffset.JOIN == authRequestCodeOffset) {
            msg = String.format(AuthLocaleUtils
                            .getLocalizedString(currentActivity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_server_join_zone_error_msg),
                    clientId, debugEnvironmentType, serverType);
        } else {
            return;
        }

        // Every string, including the button label, is looked up through AuthLocaleUtils with the
        // configured language type, not the device locale alone.
        String confirmButtonText = AuthLocaleUtils.getLocalizedString(currentActivity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_confirm);

        PaycoLoginAlertDialogBuilder alertDlgBuilder = new PaycoLoginAlertDialogBuilder(currentActivity);
        alertDlgBuilder.setMessageView(msg);
        // What happens on confirm depends entirely on the caller's listener; the dialog adds no
        // behaviour of its own.
        alertDlgBuilder.setPositiveButton(confirmButtonText, buttonClickListener).create().show();
    }

    /**
     * Forward the host activity's onActivityResult here. Each request code has a current and an
     * old value, and each branch accepts either; result codes are matched the same way.
     * RESULT_CANCELED in any branch calls onCancel and clears currentActivity. Result codes a
     * branch does not recognise are ignored with no callback. Every exception is caught, logged
     * and swallowed.
     */
    public final void handleActivityResult(Activity activity, int requestCode, int resultCode, final Intent intent) {
        final String METHOD_NAME = "PaycoLoginSessionManager onActivityResult()";
        final String TAG = "PaycoLoginSessionManager";
        try {
            // Each call logs both codes, which helps trace codes that no branch matches.
            String logMessage = METHOD_NAME + ":requestCode=" + requestCode + "|resultCode=" + resultCode;
            Log.i(Logger.formatTag(TAG), "-------------------");
            Log.i(Logger.formatTag(TAG), Logger.LogType.INFO + ":" + logMessage);

            AuthCallbackRequestCodeOffset authRequestCodeOffsetLogin = AuthCallbackRequestCodeOffset.LOGIN;
            AuthCallbackResultCodeOffset authResultCodeOffsetLoginFail = AuthCallbackResultCodeOffset.LOGIN_FAIL;

            // PAYCO 로그인 결과값 처리
            if (requestCode == authRequestCodeOffsetLogin.getRequestCode() || requestCode == authRequestCodeOffsetLogin.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    statusCallback.loginListener.onCancel();
                    currentActivity = null;
                } else if (resultCode == Activity.RESULT_OK) {
                    // A web login returning RESULT_OK is reported straight away, with no token
                    // exchange.
                    handleLoginResult(true, activity, intent);
                } else if (resultCode == authResultCodeOffsetLoginFail.getResultCode() || resultCode == authResultCodeOffsetLoginFail.getOldResultCode()) {
                    // Passes a null intent, which handleLoginResult reads only on success.
                    handleLoginResult(false, activity, null);
                }

                return;
            }

            // 일회용 코드 로그인 결과값 처리
            AuthCallbackRequestCodeOffset authRequestCodeOffsetOnetime = AuthCallbackRequestCodeOffset.ONETIME;
            // Declared outside the ONETIME branch because the JOIN branch below reuses it.
            AuthCallbackResultCodeOffset authResultCodeOffsetEnvMatchFail = AuthCallbackResultCodeOffset.ENV_MATCH_FAIL;
            if (requestCode == authRequestCodeOffsetOnetime.getRequestCode() || requestCode == authRequestCodeOffsetOnetime.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    statusCallback.loginListener.onCancel();
                    currentActivity = null;
                } else if (resultCode == authResultCodeOffsetLoginFail.getResultCode() || resultCode == authResultCodeOffsetLoginFail.getOldResultCode()) {
                    handleLoginResult(false, activity, null);
                } else {
                    AuthCallbackResultCodeOffset authResultCodeOffsetOnetimeSuccess = AuthCallbackResultCodeOffset.ONETIME_SUCCESS;
                    if (resultCode == authResultCodeOffsetOnetimeSuccess.getResultCode() || resultCode == authResultCodeOffsetOnetimeSuccess.getOldResultCode()) {
                        // The extras are read unchecked here and passed as they are to
                        // exchangeOnetimeCode, which validates them.
                        final String onetimeCode = intent.getStringExtra("onetimeCode");
                        final String id = intent.getStringExtra("id");
                        final String clientId = intent.getStringExtra("clientId");
                        final String clientPackageName = intent.getStringExtra("clientPackageName");

                        final String appName = intent.getStringExtra("appName");

                        final ServiceProviderPreference serviceProviderPreference = ServiceProviderPreference.getInstance();
                        // A cached tri-state flag: null means it has never been resolved. It is
                        // then fetched once and saved, and later flows use the saved value without
                        // a request.
                        final Boolean isThirdParty = serviceProviderPreference.getThirdParty();

                        // The answer must be exactly "Y" or "N". Any other value, a null body, an
                        // exception or a request failure ends in postResult failure.
                        if (isThirdParty == null) {
                            // 서드파티 여부를 모르면 서버에서 조회한 뒤 저장하고 진행
                            MemberApi.requestThirdPartyYn(PaycoLoginConfig.getServiceId(), PaycoLoginConfig.getClientId(), new HttpExecutor.OnResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(ApiResult<JSONObject> apiResult) {
                                    try {
                                        if (apiResult.getData() == null) {
                                            Logger.logError(TAG, "MemberApi.getThirdPartyYn() API data is null");
                                            postResult(null, false);
                                            return;
                                        }

                                        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(apiResult.getData());
                                        if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                                            // Saved before the exchange starts, so the next flow
                                            // skips this request.
                                            serviceProviderPreference.setThirdParty(true);
                                            exchangeOnetimeCode(onetimeCode, id, clientId, clientPackageName, appName, true);
                                            return;
                                        }
                                        if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                                            serviceProviderPreference.setThirdParty(false);
                                            exchangeOnetimeCode(onetimeCode, id, clientId, clientPackageName, appName, false);
                                            return;
                                        }
                                        PaycoLoginLoggerUtils.logJsonObject(TAG, apiResult.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                                        postResult(null, false);
                                    } catch (Exception e) {
                                        PaycoLoginLoggerUtils.logJsonObject(TAG, apiResult.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                                        postResult(null, false);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Logger.logError(TAG, "MemberApi.getThirdPartyYn() API call not success:" + e.getMessage());
                                    postResult(null, false);
                                }
                            });
                        } else {
                            exchangeOnetimeCode(onetimeCode, id, clientId, clientPackageName, appName, isThirdParty);
                        }
                        return;
                    }
                    // Environment mismatch: the dialog explains it, and its confirm button
                    // relaunches the web login under the LOGIN request code, so the new result
                    // reaches the first branch.
                    if (resultCode == authResultCodeOffsetEnvMatchFail.getResultCode() || resultCode == authResultCodeOffsetEnvMatchFail.getOldResultCode()) {
                        showZoneErrorDialog(authRequestCodeOffsetOnetime, intent, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent authIntent = new Intent(currentActivity, PaycoLoginAuthWebViewActivity.class);
                                authIntent.putExtra("authActionType", AuthActionType.LOGIN);
                                authIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                currentActivity.startActivityForResult(authIntent, AuthCallbackRequestCodeOffset.LOGIN.getRequestCode());
                                // Safe to clear after starting the screen: the LOGIN branch uses
                                // the activity passed to handleActivityResult, not
                                // currentActivity.
                                currentActivity = null;
                            }
                        });
                    }
                }
                return;
            }

            // 서비스약관동의 결과값 처리
            AuthCallbackRequestCodeOffset authRequestCodeOffsetAgreement = AuthCallbackRequestCodeOffset.AGREEMENT;
            // Agreement results: success brings back the ProvisionTokenInfo as a Serializable
            // extra for retryWithProvisionToken. Any result code other than cancel or success is
            // ignored.
            if (requestCode == authRequestCodeOffsetAgreement.getRequestCode() || requestCode == authRequestCodeOffsetAgreement.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    statusCallback.loginListener.onCancel();
                    currentActivity = null;
                } else if (resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getResultCode() || resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getOldResultCode()) {
                    final ProvisionTokenInfo provisionTokenInfo = (ProvisionTokenInfo) intent.getSerializableExtra("provisionTokenInfo");
                    final ServiceProviderPreference serviceProviderPreference = ServiceProviderPreference.getInstance();
                    Boolean isThirdParty = serviceProviderPreference.getThirdParty();
                    // Here the retry starts before the answer is cached, the reverse of the
                    // onetime branches. Both happen in the same callback, so the flag is saved by
                    // the time it returns.
                    if (isThirdParty == null) {
                        // 서드파티 여부를 모르면 서버에서 조회한 뒤 진행하고 저장
                        MemberApi.requestThirdPartyYn(PaycoLoginConfig.getServiceId(), PaycoLoginConfig.getClientId(), new HttpExecutor.OnResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(ApiResult<JSONObject> apiResult) {
                                try {
                                    // Unlike the onetime branches, the body is parsed without a
                                    // null check. Any exception goes to the catch below and fails.
                                    ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(apiResult.getData());
                                    if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                                        retryWithProvisionToken(provisionTokenInfo, true);
                                        serviceProviderPreference.setThirdParty(true);
                                        return;
                                    }
                                    if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                                        retryWithProvisionToken(provisionTokenInfo, false);
                                        serviceProviderPreference.setThirdParty(false);
                                        return;
                                    }
                                    PaycoLoginLoggerUtils.logJsonObject(TAG, apiResult.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                                    postResult(null, false);
                                } catch (Exception e) {
                                    PaycoLoginLoggerUtils.logJsonObject(TAG, apiResult.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                                    postResult(null, false);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Logger.logError(TAG, "MemberApi.getThirdPartyYn() API call not success:" + e.getMessage());
                                postResult(null, false);
                            }
                        });
                    } else {
                        retryWithProvisionToken(provisionTokenInfo, isThirdParty);
                    }
                }
                return;
            }

            // PAYCO 회원가입 결과값 처리
            AuthCallbackRequestCodeOffset authRequestCodeOffsetJoin = AuthCallbackRequestCodeOffset.JOIN;
            AuthCallbackResultCodeOffset authResultCodeOffsetJoinFail = AuthCallbackResultCodeOffset.JOIN_FAIL;
            // Join results: RESULT_OK reports success at once, as in the LOGIN branch.
            // JOIN_PAYCOAPP_SUCCESS carries a onetime code that is handled exactly as in the
            // ONETIME branch.
            if (requestCode == authRequestCodeOffsetJoin.getRequestCode() || requestCode == authRequestCodeOffsetJoin.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    statusCallback.loginListener.onCancel();
                    currentActivity = null;
                } else if (resultCode == Activity.RESULT_OK) {
                    handleLoginResult(true, activity, intent);
                } else {
                    AuthCallbackResultCodeOffset authResultCodeOffsetJoinPaycoappSuccess = AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS;
                    if (resultCode == authResultCodeOffsetJoinPaycoappSuccess.getResultCode() || resultCode == authResultCodeOffsetJoinPaycoappSuccess.getOldResultCode()) {
                        // The same five extras as the ONETIME branch; exchangeOnetimeCode checks
                        // them.
                        final String onetimeCode = intent.getStringExtra("onetimeCode");
                        final String id = intent.getStringExtra("id");
                        final String clientId = intent.getStringExtra("clientId");
                        final String clientPackageName = intent.getStringExtra("clientPackageName");

                        final String appName = intent.getStringExtra("appName");

                        final ServiceProviderPreference serviceProviderPreference = ServiceProviderPreference.getInstance();
                        final Boolean isThirdParty = serviceProviderPreference.getThirdParty();

                        // Resolves and caches the third-party flag in the same order as the
                        // ONETIME branch: save, then exchange.
                        if (isThirdParty == null) {
                            // 서드파티 여부를 모르면 서버에서 조회한 뒤 저장하고 진행
                            MemberApi.requestThirdPartyYn(PaycoLoginConfig.getServiceId(), PaycoLoginConfig.getClientId(), new HttpExecutor.OnResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(ApiResult<JSONObject> apiResult) {
                                    try {
                                        if (apiResult.getData() == null) {
                                            Logger.logError(TAG, "MemberApi.getThirdPartyYn() API data is null");
                                            postResult(null, false);
                                            return;
                                        }

                                        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(apiResult.getData());
                                        if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                                            // Cached before the exchange, so later flows skip the
                                            // lookup.
                                            serviceProviderPreference.setThirdParty(true);
                                            exchangeOnetimeCode(onetimeCode, id, clientId, clientPackageName, appName, true);
                                            return;
                                        }
                                        if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                                            serviceProviderPreference.setThirdParty(false);
                                            exchangeOnetimeCode(onetimeCode, id, clientId, clientPackageName, appName, false);
                                            return;
                                        }
                                        PaycoLoginLoggerUtils.logJsonObject(TAG, apiResult.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                                        postResult(null, false);
                                    } catch (Exception e) {
                                        PaycoLoginLoggerUtils.logJsonObject(TAG, apiResult.getData(), "MemberApi.getThirdPartyYn() API call not success:");
                                        postResult(null, false);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Logger.logError(TAG, "MemberApi.getThirdPartyYn() API call not success:" + e.getMessage());
                                    postResult(null, false);
                                }
                            });
                        } else {
                            exchangeOnetimeCode(onetimeCode, id, clientId, clientPackageName, appName, isThirdParty);
                        }
                        return;
                    }
                    if (resultCode == authResultCodeOffsetJoinFail.getResultCode() || resultCode == authResultCodeOffsetJoinFail.getOldResultCode()) {
                        // Join failure clears the session and reports onError; the intent is not
                        // read on this path.
                        handleLoginResult(false, activity, intent);
                        return;
                    }
                    // Same zone dialog as the ONETIME branch, but its listener relaunches the join
                    // screen and keeps currentActivity for the flow that follows.
                    if (resultCode == authResultCodeOffsetEnvMatchFail.getResultCode() || resultCode == authResultCodeOffsetEnvMatchFail.getOldResultCode()) {
                        showZoneErrorDialog(authRequestCodeOffsetJoin, intent, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent authIntent = new Intent(currentActivity, PaycoLoginAuthWebViewActivity.class);
                                authIntent.putExtra("authActionType", AuthActionType.JOIN);
                                authIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // Uses the JOIN request code so the relaunched screen's result
                                // returns to this branch, whose onetime-code exchange still needs
                                // currentActivity; that flow clears it at its end.
                                currentActivity.startActivityForResult(authIntent, AuthCallbackRequestCodeOffset.JOIN.getRequestCode());
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            // Any exception in the dispatch ends here, for example a null intent or an unset
            // statusCallback. It is only logged: no listener is called and currentActivity keeps
            // its value.
            Logger.logErrorWithException(TAG, METHOD_NAME + " error:" + e.getMessage(), e);
        }
    }

}
