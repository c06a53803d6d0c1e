// Stand-in for the Kakao Local REST API (https://dapi.kakao.com, API.EtcServer): address search and coordinate to
// address over a small in-memory address list. Replies as Kakao does: {"meta":{total_count, pageable_count, is_end},
// "documents":[...]}, documents holding "address" (lot-number address) and "road_address" (left out where there is none).
// Calls need "Authorization: KakaoAK <key>"; errors come with an HTTP error status and {"errorType","message"}.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class KakaoLocal {
    /** Addresses: "address" and "road_address" (or none) as Kakao returns them, x (longitude) and y (latitude). */
    public final List<JSONObject> addresses = new ArrayList<>();

    KakaoLocal() {
        try {
            add("경기 수원시 팔달구 인계동 1111", "경기 수원시 팔달구 효원로 241", "수원시청",
                    "16490", "4111513700", "4111573000", 127.028461, 37.263376);
            add("경기 수원시 영통구 영통동 1024", "경기 수원시 영통구 봉영로 1612", "",
                    "16704", "4111710300", "4111760000", 127.071915, 37.251587);
            add("경기 성남시 분당구 정자동 178-1", "경기 성남시 분당구 불정로 6", "그린팩토리",
                    "13561", "4113510300", "4113565500", 127.105399, 37.359044);
            add("경기 고양시 일산동구 장항동 868", "경기 고양시 일산동구 호수로 595", "",
                    "10401", "4128510400", "4128562000", 126.768112, 37.658360);
            add("서울 중구 태평로1가 31", "서울 중구 세종대로 110", "서울특별시청",
                    "04524", "1114010300", "1114055000", 126.978388, 37.566610);
            add("경기 화성시 서신면 궁평리 1-1", null, "",
                    "", "4159034031", "4159034000", 126.681004, 37.116320);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an address; its regions and numbers are read from the names ("경기 수원시 팔달구 인계동 1111"). */
    public void add(String jibun, String road, String building, String zoneNo, String bCode, String hCode, double x, double y)
            throws JSONException {
        String[] lot = jibun.split(" ");
        String number = lot[lot.length - 1];
        JSONObject address = Relay.json("address_name", jibun, "region_1depth_name", lot[0],
                "region_2depth_name", String.join(" ", java.util.Arrays.copyOfRange(lot, 1, lot.length - 2)),
                "region_3depth_name", lot[lot.length - 2], "region_3depth_h_name", lot[lot.length - 2],
                "h_code", hCode, "b_code", bCode, "mountain_yn", "N",
                "main_address_no", number.split("-")[0], "sub_address_no", number.contains("-") ? number.split("-")[1] : "",
                "x", String.valueOf(x), "y", String.valueOf(y));
        JSONObject entry = Relay.json("address", address, "x", x, "y", y);
        if (road != null) {
            String[] street = road.split(" ");
            String buildingNo = street[street.length - 1];
            entry.put("road_address", Relay.json("address_name", road, "region_1depth_name", street[0],
                    "region_2depth_name", address.get("region_2depth_name"),
                    "region_3depth_name", address.get("region_3depth_name"), "road_name", street[street.length - 2],
                    "underground_yn", "N", "main_building_no", buildingNo.split("-")[0],
                    "sub_building_no", buildingNo.contains("-") ? buildingNo.split("-")[1] : "",
                    "building_name", building, "zone_no", zoneNo, "x", String.valueOf(x), "y", String.valueOf(y)));
        }
        addresses.add(entry);
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("GET /v2/local/search/address.json", this::search);
        routes.put("GET /v2/local/geo/coord2address.json", this::coordToAddress);
    }

    /**
     * Addresses whose road or lot-number name holds every word of query outside parentheses ("경기도"/"서울특별시" read
     * as "경기"/"서울"),
     * page (from 1) of size (default 10).
     */
    String search(StubServer.Call call) throws Exception {
        checkKey(call);
        String query = call.params.optString("query").trim();
        if (query.isEmpty()) {
            throw new StubServer.Status(400, error("MissingParameter", "query parameter required"), null);
        }
        // reference items in parentheses ("효원로 241 (수원시청)") are left out, as Kakao's similar-address matching does
        String[] words = query.replaceAll("\\([^)]*\\)", " ").trim().replace("경기도", "경기").replace("서울특별시", "서울").split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : addresses) {
            JSONObject road = entry.optJSONObject("road_address");
            String lotName = entry.getJSONObject("address").getString("address_name");
            // Matching is a plain substring test of every word against the whole name, and
            // analyze_type is ignored; Kakao parses the query and can also answer region-only or
            // road-only queries with address_type REGION or ROAD, which this stub never gives.
            if (road != null && containsAll(road.getString("address_name"), words)) {
                found.add(document(entry, road.getString("address_name"), "ROAD_ADDR"));
            } else if (containsAll(lotName, words)) {
                found.add(document(entry, lotName, "REGION_ADDR"));
            }
        }
        int size = Math.max(1, Math.min(30, call.params.optInt("size", 10)));
        // Kakao accepts page 1 to 45 only; here any page from 1 up is served, and a page past the
        // end just gives an empty documents array.
        int page = Math.max(1, call.params.optInt("page", 1));
        JSONArray documents = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            documents.put(found.get(i));
        }
        return answer(found.size(), page * size >= found.size(), documents);
    }

    /** The address nearest to x (longitude), y (latitude), within about 500 m; none further away. */
    String coordToAddress(StubServer.Call call) throws Exception {
        checkKey(call);
        // Kakao also takes WCONGNAMUL, CONGNAMUL, WTM and TM coordinates; this stub refuses every
        // system but WGS84 with 400.
        if (!"WGS84".equals(call.params.optString("input_coord", "WGS84"))) {
            throw new StubServer.Status(400, error("InvalidArgument", "only WGS84 is supported here"), null);
        }
        double x, y;
        try {
            x = Double.parseDouble(call.params.getString("x"));
            y = Double.parseDouble(call.params.getString("y"));
        } catch (JSONException | NumberFormatException e) {
            throw new StubServer.Status(400, error("MissingParameter", "x and y required"), null);
        }
        JSONObject nearest = null;
        // Kakao answers with the lot at the point itself; this stub takes the nearest listed entry
        // within 0.005 degrees (about 0.55 km north–south, 0.44 km east–west here) and gives
        // nothing beyond.
        double best = 0.005;
        for (JSONObject entry : addresses) {
            double distance = Math.hypot(entry.getDouble("x") - x, entry.getDouble("y") - y);
            if (distance <= best) {
                best = distance;
                nearest = entry;
            }
        }
        JSONArray documents = new JSONArray();
        if (nearest != null) {
            JSONObject document = new JSONObject().put("address", nearest.get("address"));
            if (nearest.has("road_address")) {
                document.put("road_address", nearest.get("road_address"));
            }
            documents.put(document);
        }
        // Kakao's coord2address meta carries only total_count; this stub adds pageable_count and
        // is_end too.
        return answer(documents.length(), true, documents);
    }

    private static boolean containsAll(String name, String[] words) {
        for (String word : words) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject document(JSONObject entry, String name, String type) throws JSONException {
        JSONObject document = Relay.json("address_name", name, "address_type", type, "x", String.valueOf(entry.get("x")),
                "y", String.valueOf(entry.get("y")), "address", entry.get("address"));
        if (entry.has("road_address")) {
            document.put("road_address", entry.get("road_address"));
        }
        return document;
    }

    private static String answer(int total, boolean end, JSONArray documents) throws JSONException {
        return new JSONObject().put("meta", Relay.json("total_count", total, "pageable_count", total, "is_end", end))
                .put("documents", documents).toString();
    }

    private static void checkKey(StubServer.Call call) throws Exception {
        String authorization = call.headers.getOrDefault("authorization", "");
        if (!authorization.startsWith("KakaoAK ") || authorization.substring(8).trim().isEmpty()) {
            throw new StubServer.Status(401, error("AccessDeniedError", "cannot find appkey"), null);
        }
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("errorType", type).put("message", message).toString();
    }
}
