/*
 * Runs sign-in. The e-mail login, ID search, password search and sign-up buttons open web views.
 * The Kakao, Naver and Payco buttons start each SDK's OAuth flow and send the access token to the
 * ID server. onResponse moves successful replies along a chain: SNS login gives a code, then a
 * token request, profile request, card owner lookup, optional push-token registration and finally
 * moveToMain. Web-view results with request code 2001 join the chain at the token request. Shared
 * preferences carry the login flag and tokens between these steps.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.kakao.sdk.user.UserApiClient;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.nhn.android.naverlogin.OAuthLogin;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.auth.AuthActionType;
import com.pridalio.android.paycologin.auth.AuthCallbackRequestCodeOffset;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.StringUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.main.MainActivity;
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
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    public final static int defaultState = 0;

    public OAuthLogin naverLogin;
    /**
     * Records which button started the flow: 1 Kakao, 2 Naver, 3 Payco, 0 otherwise.
     * onActivityResult forwards results to the Payco session manager only when it is 3.
     */
    public int loginType = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //로그인 관련 정보 초기 값 저장
        PrefUtil.putBoolean("pref_login_status", false);
        // Each creation of this screen clears the login flag and the stored tokens. A later token
        // request therefore depends on a code saved during this visit.
        PrefUtil.putEncryptedString("pref_payco_oauth_token", null);
        PrefUtil.putEncryptedString("pref_payco_access_token_no", null);
        PrefUtil.putEncryptedString("pref_payco_refresh_token_no", null);

        // Clicks arrive in onClick. Ids it does not match go to BaseActivity.onClick.
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_search_id).setOnClickListener(this);
        findViewById(R.id.tv_search_pwd).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);

        findViewById(R.id.ll_payco).setOnClickListener(this);
        findViewById(R.id.ll_kakao).setOnClickListener(this);
        findViewById(R.id.ll_naver).setOnClickListener(this);

        naverLogin = OAuthLogin.getInstance();
        // The Naver client must be set up here before the Naver button can start naverCallback's
        // flow. Its client id and secret come from string resources.
        naverLogin.init(this, getString(R.string.naver_client_id), getString(R.string.naver_client_secret), getString(R.string.app_name));

        initDefaultNavigation(this, false);

        if (getIntent().getIntExtra("moveType", 0) == 1)
            findViewById(R.id.tv_register).performClick();// 회원가입 바로 실행

        // A moveType extra of 1 (default 0) taps sign-up just before this line. startActivity
        // returns at once, so navigation setup still runs and the sign-up web view opens on top.
        setupNavigation(this, false, getString(R.string.title_login), 0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestFinished() {

    }

    @Override
    public final void onResponse(Response response) {
        super.onResponse(response);

        // After the base handling, any code other than "0" ends here. Every branch below therefore
        // handles only successful replies.
        if (!"0".equals(response.code))
            return;

        String callbackUrl = null;
        API api = response.api;


        // Replies are dispatched by comparing the request's API constant by reference. An API with
        // no branch is ignored.
        if (api == API.PaycoIDServer.oauthToken) {

            // A token reply leads to the profile request, and the flow continues when that reply
            // comes back.
            PaycoIDRequest.requestProfile(context, this);

        } else if (api == API.PaycoIDServer.kakaoLogin || api == API.PaycoIDServer.naverLogin || api == API.PaycoIDServer.paycoLogin) { // 각 SNS로 부터 유저 정보를 받아옴

            // callbackUrl is set only if extractData succeeds and the body holds both callbackUrl
            // and code. The code is saved as the OAuth token that requestToken later uses.
            if (PaycoIDResponse.extractData(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.has("callbackUrl") && jsonObject.has("code")) {
                        PrefUtil.putEncryptedString("pref_payco_oauth_token", jsonObject.getString("code"));
                        callbackUrl = jsonObject.getString("callbackUrl");
                    }
                } catch (JSONException ex) {
                    ex.toString();
                }
            }

            // 에러 메세지 처리
            int responseCode = Integer.parseInt(response.code);
            // Example: a body with code but no callbackUrl leaves callbackUrl null. Execution
            // stops here and shows response.message, or nothing if the message is empty.
            if (responseCode != 0 || callbackUrl == null) {
                if (!CommonUtil.isEmpty(response.message))
                    CommonUtil.createConfirmDialog(context, response.message).show();
                return;
            }


            // A callbackUrl that starts with the app's scheme URL is handled in-app: old access,
            // refresh and expiry values are cleared and a token is requested. Any other URL opens
            // in the web view as type 7 with request code 2002.
            if (callbackUrl.startsWith(Constants.getInstance().buildSchemeUrl(context))) {
                // 초기화
                PrefUtil.putEncryptedString("pref_payco_access_token_no", null);
                PrefUtil.putEncryptedString("pref_payco_refresh_token_no", null);
                PrefUtil.putEncryptedString("pref_payco_token_expiry", null);

                // 토큰 발급
                showProgress(context);
                // This progress indicator is hidden in moveToMain at the end of the successful
                // chain.
                PaycoIDRequest.requestToken(context, this);
            } else { //콜백 URL 웹뷰 호출
                Intent intent = new Intent(LoginActivity.this, PaycoWebViewActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("url", callbackUrl);
                startActivityForResult(intent, 2002);
            }

        } else if (api == API.PaycoIDServer.memberMe) {

            PaycoIDResponse.parseMemberInfo(response);

            // The card owner list request gets auth params from PaycoMembershipRequest. Its reply
            // is handled in the cardOwnerList branch.
            Request request = new Request(API.PaycoMembershipServer.cardOwnerList);
            PaycoMembershipRequest.addAuthParams(request);
            NetworkTask.send(context, request, this);

        } else if (api == API.PaycoMembershipServer.cardOwnerList) {
            PaycoMembershipResponse.saveMembershipNo(response);

            // 푸시 토큰 유무 확인
            String token = PrefUtil.getEncryptedString("pref_push_token");
            // With no saved push token, the app goes straight to main. Otherwise registerDevice
            // runs, and main is reached from the pushSaveToken branch.
            if (CommonUtil.isEmpty(token))
                moveToMain();
            else
                PaycoMembershipRequest.registerDevice(this, this);

        } else if (api == API.PaycoMembershipServer.pushSaveToken) {

            PaycoMembershipResponse.parseResponse(response);

            // Stores whether registration succeeded. moveToMain runs in either case, so
            // registration never holds up login.
            if ("0".equals(response.code))
                PrefUtil.putBoolean("pref_is_push_token_saved", true);// token 등록 성공
            else
                PrefUtil.putBoolean("pref_is_push_token_saved", false);// token 등록 실패

            moveToMain();
        } else if (api == API.PaycoIDServer.paycoRemove) {

            // Hides the progress indicator and shows the raw response body in a confirm dialog.
            hideProgress();

            PaycoIDResponse.checkResponse(response);

            CommonUtil.createConfirmDialog(context, response.body).show();
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 페이코 아이디 연동 처리 (토큰 발급후 프로직 공통 처리)
        if (requestCode == 2001) {

            if (data != null && data.hasExtra("oauthCode")) {
                PrefUtil.putEncryptedString("pref_payco_oauth_token", data.getStringExtra("oauthCode"));

                showProgress(context);
                PaycoIDRequest.requestToken(context, this);
            }
            return;
        }

        // onActivityResult() method must be called to support PaycoIdManager
        if (loginType == 3) {
            PaycoLoginManager manager = PaycoLoginManager.getInstance();
            try {
                manager.sessionManager.handleActivityResult(this, requestCode, resultCode, data);
            } catch (Exception e) {
                Logger.logErrorWithException("PaycoLoginManager", "PaycoIdManager onActivityResult() error:" + e.getMessage(), e);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Resetting here keeps a web-view click from leaving an earlier SNS type set when
        // onActivityResult runs.
        loginType = 0;

        // Web view types: 1 sign-up, 2 ID search, 3 password search, 6 login. Only 3 and 6 expect
        // a result, under request code 2001.
        if (v.getId() == R.id.tv_register) {

            Intent intent = new Intent(LoginActivity.this, PaycoWebViewActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);

        } else if (v.getId() == R.id.tv_search_id) {

            Intent intent = new Intent(LoginActivity.this, PaycoWebViewActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);

        } else if (v.getId() == R.id.tv_search_pwd) {

            Intent intent = new Intent(LoginActivity.this, PaycoWebViewActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 2001);

        } else if (v.getId() == R.id.tv_login) {

            Intent intent = new Intent(LoginActivity.this, PaycoWebViewActivity.class);
            intent.putExtra("type", 6);
            startActivityForResult(intent, 2001);

        } else if (v.getId() == R.id.ll_kakao) {
            loginType = 1;
            // KakaoTalk login is used when available, otherwise Kakao account login. Callback
            // kinds 0 and 1 send the token the same way.
            if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(context)) {
                UserApiClient.getInstance().loginWithKakaoTalk(context, new KakaoResultCallback(this, 0));
            } else {
                UserApiClient.getInstance().loginWithKakaoAccount(this, new KakaoResultCallback(this, 1));
            }

        } else if (v.getId() == R.id.ll_naver) {

            loginType = 2;
            // The Naver result arrives in naverCallback below.
            naverLogin.startOauthLoginActivity(this, naverCallback);

        } else if (v.getId() == R.id.ll_payco) {

            loginType = 3;// 페이코 id 로그인

            // On success, onLogin reads the token and member id from the SDK instance and sends them,
            // with the extra result data, to the server as paycoLogin.
            OnLoginListener listener = new OnLoginListener() {

                @Override
                public void onLogin(PaycoLoginExtraResult res) {
                    PaycoLoginInstance.getInstance();
                    String payco_accessToken = PaycoLoginInstance.accessToken;
                    String payco_memberId = PaycoLoginInstance.memberId;
                    String extraAccessToken = "";
                    // extraAccessToken stays empty unless both the token and the member id are set.
                    if (StringUtils.isNotEmpty(payco_accessToken) && StringUtils.isNotEmpty(payco_memberId))
                        extraAccessToken = PaycoLoginInstance.accessToken;

                    // 추가 정보 Json 변환..
                    JSONObject jsonObject = null;
                    Hashtable<String, String> ht = res.values;
                    // Extra result values become a JSON object with refreshToken removed, so it is
                    // not sent. Removal changes the SDK's own table. A null or empty table leaves
                    // jsonObject null, and a key whose put fails is skipped.
                    if (ht != null && ht.size() > 0) {
                        if (ht.containsKey("refreshToken")) {
                            // 리프레쉬 토큰은 삭제 처리함.
                            ht.remove("refreshToken");
                        }
                        jsonObject = new JSONObject();
                        Set<String> key = ht.keySet();
                        for (String k : key) {
                            try {
                                jsonObject.put(k, ht.get(k));
                            } catch (JSONException ex) {
                            }
                        }
                    }

                    // Example: values {name: A, refreshToken: R} are sent as {"name":"A"} together
                    // with extraAccessToken.
                    PaycoIDRequest.requestSnsLogin(context, LoginActivity.this, API.PaycoIDServer.paycoLogin, extraAccessToken, jsonObject);
                }

                @Override
                public void onError() {}

                @Override
                public void onCancel() {
                }
            };

            // The listener and current activity are set on the shared session manager before
            // either launch below. onActivityResult hands later results to this same manager while
            // loginType is 3.
            PaycoLoginManager manager = PaycoLoginManager.getInstance();
            manager.checkInitialized();
            PaycoLoginSessionManager sessionManager = manager.sessionManager;
            PaycoLoginSessionManager.currentActivity = this;
            sessionManager.statusCallback.loginListener = listener;
            // 페이코 앱이 설치되어 있으면 앱으로 로그인
            try {
                // Looks for any activity that handles the auth login action. If one exists, it
                // builds an explicit intent to that package with the service, client, package, app
                // name, SDK, language and environment values, launches it and returns. Any
                // exception falls through to web view login.
                Iterator<ResolveInfo> iterator = getPackageManager()
                        .queryIntentActivities(new Intent("com.nhnent.payapp.action.AUTH_LOGIN"), 128).iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    Intent intent = new Intent();
                    intent.putExtra("serviceProviderCode", PaycoLoginConfig.getServiceId());
                    intent.putExtra("clientId", PaycoLoginConfig.getClientId());
                    intent.putExtra("clientPackageName", AppInfoUtils.getPackageName());
                    PaycoLoginManager appNameManager = PaycoLoginManager.getInstance();
                    appNameManager.checkInitialized();
                    intent.putExtra("appName", appNameManager.configuration.appName);
                    intent.putExtra("paycoLoginSdkVersion", "1.5.6");
                    intent.putExtra("langCode", PaycoLoginConfig.getLanguageType().getCode());
                    PaycoLoginManager envManager = PaycoLoginManager.getInstance();
                    envManager.checkInitialized();
                    intent.putExtra("paycoLoginEnvType", envManager.configuration.envType.name());
                    intent.setPackage("com.nhnent.payapp");
                    intent.setAction("com.nhnent.payapp.action.AUTH_LOGIN");
                    intent.addFlags(131072);
                    startActivityForResult(intent, AuthCallbackRequestCodeOffset.ONETIME.getRequestCode());
                    return;
                }
            } catch (Exception e) {
                Logger.logErrorWithException("PaycoLoginSessionManager", e.getMessage(), e);
            }
            // 앱이 없으면 웹뷰로 로그인
            Intent intent = new Intent(this, PaycoLoginAuthWebViewActivity.class);
            intent.putExtra("authActionType", AuthActionType.LOGIN);
            intent.addFlags(131072);
            startActivityForResult(intent, AuthCallbackRequestCodeOffset.LOGIN.getRequestCode());

        } else {
            super.onClick(v);
        }

    }



    /**
     * 네이버 로그인 결과 콜백
     */
    public final OAuthLoginCallback naverCallback = new OAuthLoginCallback() {
        // On success, onSuccess sends the Naver access token to the server. Both failure callbacks
        // do nothing, so the user stays on this screen.
        @Override
        public final void onSuccess(){// 로그인 성공
            // Reads the access token from the Naver client after success and sends it as a Naver
            // login.
            String access_token = naverLogin.getAccessToken(LoginActivity.this);
            PaycoIDRequest.requestSnsLogin(context, LoginActivity.this, API.PaycoIDServer.naverLogin, access_token, null);
        }

        @Override
        public final void onFailure(int httpStatus, String s) {// 로그인 실패
        }

        @Override
        public final void onError(int errorCode, String s) {
            // 로그인 실패
        }

    };


    /**
     * 로그인 success 화면 이동
     */
    public final void moveToMain() {

        // Closes any progress indicator left from the token request, then marks the user as
        // registered and logged in before leaving.
        hideProgress();

        PrefUtil.putBoolean("pref_register_status", true);
        PrefUtil.putBoolean("pref_login_status", true);

        // 초대코드로 진입한 경우 저장된 URI 초기화
        Uri uri = MyApplication.instance.cachedUri;
        // A cached deep link whose path is /inviteCode (case-insensitive) is cleared once login
        // finishes. Other cached URIs stay in place.
        if (uri != null && "/inviteCode".equalsIgnoreCase(uri.getPath()))
            MyApplication.instance.cachedUri = null;

        // NEW_TASK with CLEAR_TASK makes MainActivity the root of a new task and removes earlier
        // screens from the back stack. finish() also ends this instance.
        startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        LoginActivity.this.finish();
    }

}
