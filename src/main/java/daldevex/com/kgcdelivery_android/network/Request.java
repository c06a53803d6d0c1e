package daldevex.com.kgcdelivery_android.network;

import android.net.Uri;

import java.util.HashMap;

import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class Request {
	public final API api;
	public Uri uri;
	public final HashMap headers;
	public final HashMap params;
	public final String jsonStr;
	public final Uri.Builder uriBuilder;

	/**
	 * 주어진 API에 따라 HTTP request 객체를 생성한다.
	 * @param api API
	 */
	public Request(API api) {
		this.headers = new HashMap();
		this.params = new HashMap();
		this.jsonStr = "";

		this.api = api;

		// Query params go into this builder only for GET. Every method also records them in
		// params.
		uriBuilder = Uri.parse(Constants.resolveHost(api.baseUrl) + api.path).buildUpon();
	}

	/**
	 * parameter를 request 객체에 설정한다.
	 * @param param 파라미터
	 * @param key 파라미터 키
	 */
	public final void addParam(Object param, String key) {
		// GET values are converted with String.valueOf.
		param = CommonUtil.nullToEmpty(param);
		if ("GET".equals(api.method)) {
			uriBuilder.appendQueryParameter(key, String.valueOf(param));
		}
		params.put(key, param);
	}

	/**
	 * get request 시에 생성된 uri를 반환한다.
	 * @return request에 설정된 uri
	 */
	public final Uri getUri() {
		// The URI is built once on the first call and cached. Params added afterwards do not
		// appear in it.
		if (uri == null) {
			uri = uriBuilder.build();
		}
		return uri;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder("Request {");
		sb.append("\n* api=").append(api);
		sb.append("\n* uri=").append(uri);
		sb.append("\n* headers=").append(headers);
		sb.append("\n* params=").append(params);
		sb.append("\n* jsonStr=").append(jsonStr);
		sb.append("}");
		return sb.toString();
	}
}
