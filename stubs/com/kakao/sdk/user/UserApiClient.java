// Stand-in for the Kakao SDK user client (com.kakao.sdk:v2-user, UserApiClient), which Maven Central does not serve
// and whose sign-in needs KakaoTalk or Kakao's account servers. Sign-in here answers for one local test user:
// the callback gets an OAuthToken carrying that user's access token, on the main thread as the SDK does.
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {

    /** Package of the KakaoTalk app, which KakaoTalk login goes through. */
    private static final String KAKAO_TALK_PACKAGE = "com.kakao.talk";
    /** Access token of the one local test user (Kakao user id 1000001). */
    private static final String TEST_USER_ACCESS_TOKEN = "kakao-local-test-user-1000001";

    private static final UserApiClient instance = new UserApiClient();

    public static UserApiClient getInstance() {
        return instance;
    }

    /** KakaoTalk login is available when the KakaoTalk app is installed. */
    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAO_TALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        if (!isKakaoTalkLoginAvailable(context)) {
            answer(callback, null, new IllegalStateException("KakaoTalk is not installed"));
            return;
        }
        answer(callback, new OAuthToken(TEST_USER_ACCESS_TOKEN), null);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        answer(callback, new OAuthToken(TEST_USER_ACCESS_TOKEN), null);
    }

    private static void answer(final Function2<? super OAuthToken, ? super Throwable, Unit> callback,
                               final OAuthToken token, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(token, error);
            }
        });
    }
}
