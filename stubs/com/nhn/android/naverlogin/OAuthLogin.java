// Stand-in for the Naver login SDK client (com.nhn.android.naverlogin.OAuthLogin), which Maven Central does not serve
// and whose sign-in needs the Naver app or Naver's servers. Sign-in here answers for one local test user: it keeps
// that user's access token and tells the callback, on the main thread, that the login succeeded.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.navercorp.nid.oauth.OAuthLoginCallback;

public class OAuthLogin {

    /** Access token of the one local test user. */
    private static final String TEST_USER_ACCESS_TOKEN = "naver-local-test-user-1000001";

    private static final OAuthLogin instance = new OAuthLogin();

    private String clientId;
    private String accessToken;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(clientId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-1, "OAuthLogin.init was not called with a client id");
                }
            });
            return;
        }
        accessToken = TEST_USER_ACCESS_TOKEN;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }
}
