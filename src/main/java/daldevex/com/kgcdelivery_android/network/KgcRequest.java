package daldevex.com.kgcdelivery_android.network;

import android.content.Context;

/**
 * Requests to the app's own relay (API.KgcServer).
 */
public class KgcRequest {

	/**
	 * 앱 버전 정보 조회
	 */
	public static void requestAppVersionInfo(Context context, OnHttpConnectionListener listener) {
		Request request = new Request(API.KgcServer.appVerInfo);
		request.addParam("ANDROID", "osTypeCd");
		request.addParam(context.getPackageName(), "packageName");
		NetworkTask.send(context, request, listener);
	}

	/**
	 * 응답 복호화 키 조회 (secKey, secIv)
	 */
	public static void requestAppWebSeck(Context context, OnHttpConnectionListener listener) {
		Request request = new Request(API.KgcServer.appWebSeck);
		request.addParam("ANDROID", "osTypeCd");
		NetworkTask.send(context, request, listener);
	}
}
