// Stand-in for the app's relay server (https://app.orderhub.example): its data, kept in memory, and its answers.
// Replies use the relay's envelope: {"code":0,"result":...}; the member API's (secRequest2Payco) POST replies come as
// {"code":0,"encResult":{"param":Base64(AES/CBC/PKCS5(json))}} with the key and IV that /relay/appWebSeck hands out;
// errors are {"code":n,"message":...}.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Relay {
    /** AES-256 key and IV of the encrypted replies, handed out by /relay/appWebSeck. */
    public final String secKey = randomText(32);
    public final String secIv = randomText(16);

    /** Latest app version per osTypeCd: {"appVer", "requiredYn"}. */
    public final Map<String, JSONObject> appVersions = new HashMap<>();
    /** Popup banners: companyCode, siNm and sggNm ("" = every region), popupDetailList [{linkUrl, imageUrl}]. */
    public final List<JSONObject> popups = new ArrayList<>();
    /** Push messages sent: memberKey, companyCd and the fields the app shows (title, content, completeYmdt, ...). */
    public final List<JSONObject> pushes = new ArrayList<>();

    Relay() {
        try {
            appVersions.put("ANDROID", new JSONObject().put("appVer", "1").put("requiredYn", "N"));
            popups.add(new JSONObject().put("companyCode", "C10019").put("siNm", "경기도").put("sggNm", "")
                    .put("popupDetailList", new JSONArray().put(new JSONObject()
                            .put("linkUrl", "kgcdelivery://kgcapp/event?idx=EV00001")
                            .put("imageUrl", "/images/popup_ev00001.png"))));
            long now = System.currentTimeMillis();
            addPush("1000001", "SMART_ORDER", "ORD1001", "주문이 접수되었습니다", "주문하신 메뉴가 접수되었습니다.", new Date(now - 3600_000L));
            addPush("1000001", "EVENT", "EV00001", "이벤트 안내", "새 이벤트가 시작되었습니다.", new Date(now - 86_400_000L));
            addPush("1000001", "COUPON", "", "쿠폰 도착", "할인 쿠폰이 발급되었습니다.", new Date(now - 3 * 86_400_000L));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("POST /relay/appWebSeck", this::appWebSeck);
        routes.put("POST /relay/appVerInfo", this::appVerInfo);
        routes.put("GET /payco/secRequest2Payco2/popup/lists", this::popupLists);
        routes.put("POST /payco/secRequest2Payco/server/push/getPushHistory", this::pushHistory);
    }

    public void addPush(String memberKey, String type, String referenceValue, String title, String content, Date sent)
            throws JSONException {
        pushes.add(new JSONObject().put("memberKey", memberKey).put("companyCd", "C10019").put("pushContentTypeCd", type)
                .put("referenceValue", referenceValue).put("title", title).put("content", content).put("adYn", "N")
                .put("completeYmdt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(sent)));
    }

    /** The response key: {"secKey", "secIv"}. */
    String appWebSeck(StubServer.Call call) throws JSONException {
        return ok(new JSONObject().put("secKey", secKey).put("secIv", secIv)).toString();
    }

    /** Latest version for the caller's osTypeCd. */
    String appVerInfo(StubServer.Call call) throws JSONException {
        JSONObject version = appVersions.get(call.params.optString("osTypeCd"));
        if (version == null) {
            return StubServer.error(400, "unknown osTypeCd: " + call.params.optString("osTypeCd"));
        }
        return ok(version).toString();
    }

    /** The company's popups for the caller's region (siNm, sggNm); popups with an empty region show everywhere. */
    String popupLists(StubServer.Call call) throws JSONException {
        String companyCode = call.params.optString("companyCode");
        if (companyCode.isEmpty()) {
            return StubServer.error(400, "companyCode is required");
        }
        JSONArray result = new JSONArray();
        for (JSONObject popup : popups) {
            if (companyCode.equals(popup.getString("companyCode"))
                    && regionMatches(popup.getString("siNm"), call.params.optString("siNm"))
                    && regionMatches(popup.getString("sggNm"), call.params.optString("sggNm"))) {
                JSONArray details = new JSONArray();
                for (int i = 0; i < popup.getJSONArray("popupDetailList").length(); i++) {
                    JSONObject detail = new JSONObject(popup.getJSONArray("popupDetailList").getJSONObject(i).toString());
                    details.put(detail.put("imageUrl", hostUrl(call, detail.getString("imageUrl"))));
                }
                result.put(new JSONObject().put("popupDetailList", details));
            }
        }
        return ok(result).toString();
    }

    /**
     * The member's pushes, newest first, optionally of one pushContentType and within startYmdt..endYmdt, one page of
     * pageSize: {"totalCount", "result": [...]}, encrypted.
     */
    String pushHistory(StubServer.Call call) throws Exception {
        String memberKey = call.params.optString("memberKey");
        if (memberKey.isEmpty()) {
            return StubServer.error(400, "memberKey is required");
        }
        String type = call.params.optString("pushContentType");
        String start = call.params.optString("startYmdt");
        String end = call.params.optString("endYmdt");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject push : pushes) {
            String sent = push.getString("completeYmdt");
            if (memberKey.equals(push.getString("memberKey"))
                    && call.params.optString("companyCd", "C10019").equals(push.getString("companyCd"))
                    && (type.isEmpty() || type.equals(push.getString("pushContentTypeCd")))
                    && (start.isEmpty() || sent.compareTo(start) >= 0)
                    && (end.isEmpty() || sent.compareTo(end) <= 0)) {
                found.add(push);
            }
        }
        found.sort((a, b) -> b.optString("completeYmdt").compareTo(a.optString("completeYmdt")));
        int pageSize = Math.max(1, call.params.optInt("pageSize", 10));
        int page = Math.max(1, call.params.optInt("page", 1));
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            JSONObject push = found.get(i);
            JSONObject item = new JSONObject();
            for (String key : new String[]{"title", "content", "completeYmdt", "pushContentTypeCd", "referenceValue", "adYn"}) {
                item.put(key, push.get(key));
            }
            result.put(item);
        }
        return encrypted(ok(new JSONObject().put("totalCount", found.size()).put("result", result)).put("message", "SUCCESS"));
    }

    private static boolean regionMatches(String target, String asked) {
        return target.isEmpty() || target.equals(asked);
    }

    /** A path of this host ("/images/...") as an address the caller can load; other addresses stay as they are. */
    static String hostUrl(StubServer.Call call, String url) {
        return url.startsWith("/") ? "http://" + call.headers.get("host") + url : url;
    }

    /** A JSONObject of the given keys and values, in order. */
    static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /** The time now plus offsetMillis in the pattern (this machine's time zone, as the app reads it). */
    static String date(String pattern, long offsetMillis) {
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("code", 0).put("result", result);
    }

    /** {"code":0,"encResult":{"param":...}} holding reply encrypted as the app decrypts it (AESUtil.decrypt). */
    public String encrypted(JSONObject reply) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(secIv.getBytes(StandardCharsets.UTF_8)));
        String param = Base64.getEncoder().encodeToString(cipher.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("code", 0).put("encResult", new JSONObject().put("param", param)).toString();
    }

    static String randomText(int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }
}
