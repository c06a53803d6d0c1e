/*
 * Builds the order-history request and hands it to NetworkTask, which calls the listener on the
 * main thread; KcpResponse.parseOrderList reads the reply.
 */
package daldevex.com.kgcdelivery_android.network;

import android.content.Context;

import daldevex.com.kgcdelivery_android.util.PrefUtil;

/**
 * Requests to the ordering service (API.KcpServer).
 */
public class KcpRequest {

	/**
	 * 주문 내역 조회 (10건씩)
	 */
	public static void requestOrderList(Context context, OnHttpConnectionListener listener, int page) {
		Request request = new Request(API.KcpServer.orderList);
		// addParam takes the value first and the parameter name second.
		request.addParam(PrefUtil.getEncryptedString("pref_payco_member_no"), "partnerUserId");
		request.addParam(page, "page");
		request.addParam(10, "size");
		NetworkTask.send(context, request, listener);
	}
}
