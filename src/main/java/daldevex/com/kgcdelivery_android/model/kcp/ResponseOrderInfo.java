/*
 * Turns one order entry of an order history response into public fields: order number (from "no"),
 * service type, order and delivery status, menu, amount, shop name, id and image, date (from
 * "ymd"), time (from "hms") and rating. A missing key gives "" or 0. openState starts as
 * OpenState.none and, being public, can be changed later by other code.
 */
package daldevex.com.kgcdelivery_android.model.kcp;

import daldevex.com.kgcdelivery_android.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주문 내역 응답 model
 */
public class ResponseOrderInfo {
    public String orderNo;             // 주문번호
    public String serviceType;         // 서비스 타입
    public String status;              // 주문 상태
    public String deliveryStatus;      // 배달 상태
    public String menu;                // 주문 메뉴명
    public int amount;               // 주문 금액
    public String shopName;            // 매장 이름
    public String shopId;              // 매장 코드
    public String orderDate;           // 주문 일자
    public String orderTime;           // 주문 시간
    public String shopImageUrl;        // 매장 이미지
    public double rate;                // 별점 (null 로 넘어오는 경우도 있음)
    public Constants.OpenState openState;    // 영업 상태

    /**
     * A null argument throws NullPointerException at the first has call, and the JSONException
     * catch does not cover that.
     */
    public ResponseOrderInfo(JSONObject jsonObject){
        try {
            orderNo = jsonObject.has("no") ? jsonObject.getString("no") : "";
            serviceType = jsonObject.has("serviceType") ? jsonObject.getString("serviceType") : "";
            status = jsonObject.has("status") ? jsonObject.getString("status") : "";
            deliveryStatus = jsonObject.has("deliveryStatus") ? jsonObject.getString("deliveryStatus") : "";
            menu = jsonObject.has("menu") ? jsonObject.getString("menu") : "";
            amount = jsonObject.has("amount") ? jsonObject.getInt("amount") : 0;
            if (jsonObject.has("pickupTime")) {
                jsonObject.getString("pickupTime");
            }
            shopName = jsonObject.has("shopName") ? jsonObject.getString("shopName") : "";
            shopId = jsonObject.has("shopId") ? jsonObject.getString("shopId") : "";
            if (jsonObject.has("brandId")) {
                jsonObject.getString("brandId");
            }
            orderDate = jsonObject.has("ymd") ? jsonObject.getString("ymd") : "";
            orderTime = jsonObject.has("hms") ? jsonObject.getString("hms") : "";
            shopImageUrl = jsonObject.has("shopImageUrl") ? jsonObject.getString("shopImageUrl") : "";
            // Checking for JSONObject.NULL lets {"rate": null} give 0.0 instead of reaching
            // getDouble. {"rate": 4.5} gives 4.5, and a missing key also gives 0.0.
            rate = (jsonObject.has("rate") && jsonObject.get("rate") != JSONObject.NULL) ? jsonObject.getDouble("rate") : 0.0;
            // Set last, so a JSONException on any earlier key jumps to the catch and leaves
            // openState null, along with every field not yet assigned.
            openState = Constants.OpenState.none;
        }catch (JSONException je){
            je.printStackTrace();
        }
    }
}
