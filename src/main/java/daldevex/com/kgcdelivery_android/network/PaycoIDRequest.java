package daldevex.com.kgcdelivery_android.network;

import android.content.Context;

import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONObject;

/**
 * Requests to the identity server (API.PaycoIDServer) through the relay.
 */
public class PaycoIDRequest {

	/**
	 * 인증 헤더 설정 (withAccessToken 이면 저장된 access token 을 Bearer 로 보낸다)
	 */
	public static void addAuthorization(Request request, boolean withAccessToken) {
		if (withAccessToken) {
			request.headers.put("Authorization", "Bearer " + PrefUtil.getEncryptedString("pref_payco_access_token_no"));
		}
	}

	/**
	 * Token issue. With a stored refresh token the token is renewed; otherwise the OAuth code stored
	 * by the login screens is exchanged. The answer goes to PaycoIDResponse.saveAccessToken.
	 */
	public static void requestToken(Context context, OnHttpConnectionListener listener) {
		Request request = new Request(API.PaycoIDServer.oauthToken);
		String refreshToken = PrefUtil.getEncryptedString("pref_payco_refresh_token_no");
		if (!CommonUtil.isEmpty(refreshToken)) {
			request.addParam("refresh_token", "grant_type");
			request.addParam(refreshToken, "refresh_token");
		} else {
			request.addParam("authorization_code", "grant_type");
			request.addParam(PrefUtil.getEncryptedString("pref_payco_oauth_token"), "code");
		}
		NetworkTask.send(context, request, listener);
	}

	/**
	 * 회원 정보 조회
	 */
	public static void requestProfile(Context context, OnHttpConnectionListener listener) {
		Request request = new Request(API.PaycoIDServer.memberMe);
		addAuthorization(request, true);
		NetworkTask.send(context, request, listener);
	}

	/**
	 * SNS login: api is one of PaycoIDServer.kakaoLogin, naverLogin or paycoLogin. extra holds the
	 * login SDK's extra result values, or null.
	 */
	public static void requestSnsLogin(Context context, OnHttpConnectionListener listener, API api, String snsAccessToken,
									   JSONObject extra) {
		Request request = new Request(api);
		request.addParam(snsAccessToken, "accessToken");
		if (extra != null) {
			request.addParam(extra, "extraInfo");
		}
		NetworkTask.send(context, request, listener);
	}
}
