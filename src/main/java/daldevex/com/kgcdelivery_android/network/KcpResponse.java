package daldevex.com.kgcdelivery_android.network;

import java.util.ArrayList;
import java.util.List;

import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseOrderInfo;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseOrderList;
import daldevex.com.kgcdelivery_android.model.payco.ResponseStoreInfo;
import daldevex.com.kgcdelivery_android.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ordering service's replies, in the relay's envelope (see KgcResponse).
 */
public class KcpResponse {

	/**
	 * The reply's result as JSON text, or null (then response.code and message tell why).
	 */
	public static String parseResponseData(Response response) {
		Object result = KgcResponse.parseResult(response);
		return result == null ? null : result.toString();
	}

	/**
	 * 주문 내역 ({"count": n, "orders": [...]}); null on failure.
	 */
	public static ResponseOrderList parseOrderList(Response response) {
		Object result = KgcResponse.parseResult(response);
		if (!(result instanceof JSONObject)) {
			return null;
		}
		try {
			JSONObject jsonObj = (JSONObject) result;
			ResponseOrderList orderList = new ResponseOrderList();
			orderList.count = jsonObj.optInt("count");
			orderList.orders = new ArrayList();
			JSONArray orders = jsonObj.has("orders") ? jsonObj.getJSONArray("orders") : new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				orderList.orders.add(new ResponseOrderInfo(orders.getJSONObject(i)));
			}
			return orderList;
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
		return null;
	}

	/**
	 * Sets openState of each listed shop that the reply names ([{"shopId":..., "status":"OPEN"|"CLOSE"}]);
	 * shops the reply leaves out keep theirs. isStoreList: items are ResponseStoreInfo (matched by
	 * merchantCode), otherwise ResponseOrderInfo (matched by shopId).
	 */
	public static void applyShopStatus(Response response, List list, boolean isStoreList) {
		Object result = KgcResponse.parseResult(response);
		JSONArray statuses = result instanceof JSONArray ? (JSONArray) result : new JSONArray();
		for (Object item : list) {
			String shopId = isStoreList ? ((ResponseStoreInfo) item).merchantCode : ((ResponseOrderInfo) item).shopId;
			for (int i = 0; i < statuses.length(); i++) {
				JSONObject status = statuses.optJSONObject(i);
				if (status != null && status.optString("shopId").equals(shopId)) {
					Constants.OpenState state = "OPEN".equalsIgnoreCase(status.optString("status")) ? Constants.OpenState.open : Constants.OpenState.close;
					if (isStoreList) {
						((ResponseStoreInfo) item).openState = state;
					} else {
						((ResponseOrderInfo) item).openState = state;
					}
				}
			}
		}
	}
}
