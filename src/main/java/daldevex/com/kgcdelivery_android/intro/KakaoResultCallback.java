/*
 * Adapts Kakao SDK results, which arrive as a two-argument call of (result, error). Kinds 0 and 1
 * treat the result as an OAuth token for a LoginActivity and pass its access token to the server's
 * Kakao login request. Any other kind treats the result as a link result for an
 * InviteFriendsActivity and starts its intent. Every branch returns null.
 */
package daldevex.com.kgcdelivery_android.intro;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.link.model.LinkResult;

import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.mypage.InviteFriendsActivity;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;

import kotlin.jvm.functions.Function2;

public final class KakaoResultCallback implements Function2 {

	public final int kind;
	public final BaseActivity activity;

	public KakaoResultCallback(BaseActivity target, int kind) {
		this.kind = kind;
		this.activity = target;
	}

	@Override
	public final Object invoke(Object object, Object arg) {
		switch (this.kind) {
			case 0:
				LoginActivity loginActivity = (LoginActivity) this.activity;
				OAuthToken token = (OAuthToken) object;
				Throwable throwable = (Throwable) arg;

				// An error is dropped without any message, so a failed Kakao login leaves the user
				// on the login screen. A null token with no error is dropped the same way.
				if (throwable != null) {
					// 로그인 실패
				} else if (token != null) {
					String accessToken = token.getAccessToken();
					PaycoIDRequest.requestSnsLogin(loginActivity.context, loginActivity, API.PaycoIDServer.kakaoLogin, accessToken, null);
				}
				return null;

			case 1:
				LoginActivity loginActivity1 = (LoginActivity) this.activity;
				OAuthToken token2 = (OAuthToken) object;
				Throwable throwable2 = (Throwable) arg;

				if (throwable2 != null) {
					// 로그인 실패
				} else if (token2 != null) {
					String accessToken2 = token2.getAccessToken();
					PaycoIDRequest.requestSnsLogin(loginActivity1.context, loginActivity1, API.PaycoIDServer.kakaoLogin, accessToken2, null);
				}
				return null;
			default:
				InviteFriendsActivity inviteFriendsActivity = (InviteFriendsActivity) this.activity;
				LinkResult result = (LinkResult) object;
				Throwable throwable3 = (Throwable) arg;

				// The share intent starts only when there is no error and a result exists.
				// Otherwise the callback does nothing.
				if (throwable3 == null) {
					if (result != null) {
						inviteFriendsActivity.context.startActivity(result.getIntent());
					}
				}
				return null;
		}
	}
}
