// Stand-in for the relay's ordering-service paths (API.KcpServer: /orderpick/...): the shops and the members' orders,
// kept in memory. Replies use the relay's envelope {"code":0,"result":...}; the order list (a secRequest path, read
// through KgcResponse, which decrypts) comes encrypted as Relay.encrypted does. Errors are {"code":n,"message":...}.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeds sixteen shops, S0001 to S0016, with S0004 and S0011 closed, and twelve orders of member
 * 1000001, each dated back from construction time. register binds three routes, and orderList
 * joins each order with its shop. orderList passes orderedAt to Relay.date as a negative offset
 * from now, because Relay.date formats the current time plus an offset.
 */
public final class Orders {
    /** Shop id -> {shopId, shopName, brandCode, status "OPEN"|"CLOSE", shopImageUrl}. */
    public final Map<String, JSONObject> shops = new LinkedHashMap<>();
    /**
     * Orders: no, partnerUserId (member no), serviceType, status, deliveryStatus, menu, amount, shopId, orderedAt (ms)
     * and rate (JSONObject.NULL until rated).
     */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Order tokens handed out: token -> order no. */
    public final Map<String, String> orderTokens = new HashMap<>();

    private final Relay relay;

    Orders(Relay relay) {
        this.relay = relay;
        String[] names = {"수원인계점", "수원영통점", "성남정자점", "분당서현점", "용인수지점", "고양일산점", "안양평촌점", "부천중동점",
                "화성동탄점", "평택비전점", "의정부점", "파주운정점", "김포장기점", "광명철산점", "시흥배곧점", "하남미사점"};
        try {
            for (int i = 0; i < names.length; i++) {
                String shopId = String.format("S%04d", i + 1);
                shops.put(shopId, Relay.json("shopId", shopId, "shopName", "정관장 " + names[i], "brandCode", "B0000059",
                        "status", i == 3 || i == 10 ? "CLOSE" : "OPEN", "shopImageUrl", "/images/shop_" + shopId + ".png"));
            }
            long hour = 3600_000L, day = 24 * hour;
            addOrder("ORD1001", "DELIVERY", "ACCEPTED", "DELIVERING", "홍삼정 에브리타임 외 1건", 45000, "S0001", hour, null);
            addOrder("ORD1002", "PICKUP", "COMPLETED", "", "홍삼정 로얄", 120000, "S0002", day, null);
            addOrder("ORD1003", "DELIVERY", "COMPLETED", "DELIVERED", "화애락 진", 89000, "S0003", 2 * day, 4.5);
            addOrder("ORD1004", "DELIVERY", "CANCELED", "", "홍삼톤 골드", 60000, "S0004", 3 * day, null);
            addOrder("ORD1005", "PICKUP", "COMPLETED", "", "정관장 활기력", 35000, "S0001", 5 * day, null);
            addOrder("ORD1006", "DELIVERY", "REJECTED", "", "홍삼 캔디", 5000, "S0005", 7 * day, null);
            addOrder("ORD1007", "DELIVERY", "COMPLETED", "DELIVERED", "홍삼정 에브리타임", 75000, "S0006", 10 * day, 5.0);
            addOrder("ORD1008", "PICKUP", "COMPLETED", "", "굿베이스 홍삼", 30000, "S0007", 14 * day, null);
            addOrder("ORD1009", "DELIVERY", "COMPLETED", "DELIVERED", "홍삼원", 25000, "S0008", 20 * day, 3.0);
            addOrder("ORD1010", "PICKUP", "COMPLETED", "", "화애락 본", 50000, "S0009", 30 * day, null);
            addOrder("ORD1011", "DELIVERY", "COMPLETED", "DELIVERED", "홍삼정 마일드", 98000, "S0010", 45 * day, 4.0);
            addOrder("ORD1012", "PICKUP", "COMPLETED", "", "홍삼 젤리", 12000, "S0011", 60 * day, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("GET /orderpick/secRequest2Orderpick2/v1.4/order", this::orderList);
        routes.put("GET /orderpick/request2Orderpick2/v1.4/shop/status", this::shopStatus);
        routes.put("POST /orderpick/request2Orderpick/v1.4/order/token", this::orderToken);
    }

    /** An order of member 1000001 placed agoMillis before now (rate null: not rated). */
    public JSONObject addOrder(String no, String serviceType, String status, String deliveryStatus, String menu, int amount,
                               String shopId, long agoMillis, Double rate) throws JSONException {
        JSONObject order = Relay.json("no", no, "partnerUserId", "1000001", "serviceType", serviceType, "status", status,
                "deliveryStatus", deliveryStatus, "menu", menu, "amount", amount, "shopId", shopId,
                "orderedAt", System.currentTimeMillis() - agoMillis, "rate", rate == null ? JSONObject.NULL : rate);
        orders.add(order);
        return order;
    }

    /** The member's (partnerUserId) orders, newest first, page (from 1; 0 is read as 1) of size: {count, orders}. */
    String orderList(StubServer.Call call) throws Exception {
        String member = call.params.optString("partnerUserId");
        if (member.isEmpty()) {
            return StubServer.error(400, "partnerUserId is required");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders) {
            if (member.equals(order.getString("partnerUserId"))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("orderedAt"), a.optLong("orderedAt")));
        int size = Math.max(1, call.params.optInt("size", 10));
        int page = Math.max(1, call.params.optInt("page", 1));
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject order = found.get(i);
            JSONObject shop = shops.get(order.getString("shopId"));
            long orderedAt = order.getLong("orderedAt") - System.currentTimeMillis();
            result.put(Relay.json("no", order.get("no"), "serviceType", order.get("serviceType"), "status", order.get("status"),
                    "deliveryStatus", order.get("deliveryStatus"), "menu", order.get("menu"), "amount", order.get("amount"),
                    "shopId", order.get("shopId"), "shopName", shop == null ? "" : shop.getString("shopName"),
                    "brandId", shop == null ? "" : shop.getString("brandCode"),
                    "shopImageUrl", shop == null ? "" : Relay.hostUrl(call, shop.getString("shopImageUrl")),
                    "ymd", Relay.date("yyyyMMdd", orderedAt), "hms", Relay.date("HHmmss", orderedAt), "rate", order.get("rate")));
        }
        return relay.encrypted(Relay.ok(Relay.json("count", found.size(), "orders", result)).put("message", "SUCCESS"));
    }

    /** Open state of the listed shops (shopId=a,b): [{shopId, status}]; unknown shops are left out. */
    String shopStatus(StubServer.Call call) throws Exception {
        String shopIds = call.params.optString("shopId");
        if (shopIds.isEmpty()) {
            return StubServer.error(400, "shopId is required");
        }
        JSONArray result = new JSONArray();
        for (String shopId : shopIds.split(",")) {
            JSONObject shop = shops.get(shopId.trim());
            if (shop != null) {
                result.put(Relay.json("shopId", shop.get("shopId"), "status", shop.get("status")));
            }
        }
        return Relay.ok(result).toString();
    }

    /** A token for the web pages of one of the member's orders (orderNo, partnerUserId): {"token"}. */
    String orderToken(StubServer.Call call) throws Exception {
        String orderNo = call.params.optString("orderNo");
        for (JSONObject order : orders) {
            if (order.getString("no").equals(orderNo)
                    && order.getString("partnerUserId").equals(call.params.optString("partnerUserId"))) {
                String token = Relay.randomText(32);
                orderTokens.put(token, orderNo);
                return Relay.ok(Relay.json("token", token)).toString();
            }
        }
        return StubServer.error(404, "주문 내역을 찾을 수 없습니다.");
    }
}
