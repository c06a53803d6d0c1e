/*
 * Builds the two Kakao Local address lookups: coordinates to address, and free-text address
 * search. Each one creates a Request on the matching EtcServer constant, adds the KakaoAK header
 * from the app's string resource, and hands it to NetworkTask, which delivers the reply to the
 * given listener.
 */
package daldevex.com.kgcdelivery_android.network;

import android.content.Context;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class EtcRequest {
    				public EtcRequest() {
    									super();
    				}

    				public static void requestAddressByCoord(final Context context, final OnHttpConnectionListener onHttpConnectionListener, final double latitude, final double longitude) {
    									Request request = new Request(API.EtcServer.coordToAddress);
    									Object authorization = CommonUtil.nullToEmpty("KakaoAK " + context.getString(R.string.kakao_rest_api_key));
    									request.headers.put("Authorization", authorization);
    									// Kakao takes y as latitude and x as longitude.
    									// Double.toString gives e.g. "37.5665" for 37.5665.
    									request.addParam(Double.toString(latitude), "y");
    									request.addParam(Double.toString(longitude), "x");
    									// Declares the input coordinates as WGS84.
    									request.addParam("WGS84", "input_coord");
    									NetworkTask.send(context, request, onHttpConnectionListener);
    				}

    				public static void requestAddressSearch(final Context context, final OnHttpConnectionListener onHttpConnectionListener, final String addrText) {
    									Request request = new Request(API.EtcServer.addressSearch);
    									Object authorization = CommonUtil.nullToEmpty("KakaoAK " + context.getString(R.string.kakao_rest_api_key));
    									request.headers.put("Authorization", authorization);
    									request.addParam(addrText, "query");
    									NetworkTask.send(context, request, onHttpConnectionListener);
    				}
}
