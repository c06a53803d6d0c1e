// Stand-in for the relay's membership paths (API.PaycoMembershipServer: /payco/secRequest2Payco[2]/...): each member's
// membership (grade, coupons, cards, push devices and settings, favourite shops, invite code, stamp and frequency
// trades) and the company's events, stamps, frequency card, grades and invitation promotion, kept in memory.
// POST replies (secRequest2Payco, read by PaycoMembershipResponse, which decrypts) come encrypted (Relay.encrypted)
// holding {"code":0,"message":"SUCCESS","result":...} or {"code":n,"message":...}; GET replies (secRequest2Payco2, read
// raw by the screens) are plain {"code":0,"result":...}. Refused requests (unknown or expired access token:
// {"code":401,"message":"access_token_err"}; other company or member; missing or wrong parameters) are answered plain
// {"code":n,"message":...}; a refusal of the membership itself (coupon already issued, ...) comes inside the encrypted
// reply as {"code":n,"message":...}, where the screens read it.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Membership {
    static final String COMPANY = "C10019";
    static final long DAY = 86_400_000L;

    /**
     * Member no -> membership: gradeCode, joinYmdt, savePointBalance, coupons [{couponId, couponName}], cards
     * [{cardNo, cardStatusCode}], pushConfig {pushReceiveYn, adReceiveYn, nightReceiveYn}, devices [{token, deviceUid,
     * osTypeCd, pushTypeCd}], merchants [{merchantCode, merchantName, brandCode}], inviteCode, stampTrades [{stampId,
     * saveType, tradeType, stampCount, tradeMerchantName, tradeDate}], frequencyTrades [{frequencyHistorySeq,
     * frequencyTradeType, merchantNm, savingStickerCount, tradeYmdt}].
     */
    public final Map<String, JSONObject> memberships = new HashMap<>();
    /** Events: eventId, bannerPositions, siNm and sggNm ("" = everywhere), bannerImageUrl, coupons [{couponId, couponName}]. */
    public final List<JSONObject> events = new ArrayList<>();
    /** Stamp promotions: stampId, stampName, stampFinishCount, promotion dates, couponConditions, stampInfo, stampImages. */
    public final List<JSONObject> stamps = new ArrayList<>();
    /** The company's frequency card, without stickerCount and receivedRewardCount (computed per member). */
    public JSONObject frequency;
    /** {gradeChangeCycle, gradeChangeCycleValue, gradeList [{memberGradeCode, memberGradeName, ...}]}. */
    public JSONObject grades;
    /** The invitation promotion, shown while startYmdt <= now <= endYmdt. */
    public JSONObject invitationPromotion;
    /** Receipt tokens handed out: token -> order no. */
    public final Map<String, String> receiptTokens = new HashMap<>();

    private final Relay relay;
    private final Members members;
    private final Orders orders;

    Membership(Relay relay, Members members, Orders orders) {
        this.relay = relay;
        this.members = members;
        this.orders = orders;
        try {
            seed();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seed() throws JSONException {
        String stampDate = "yyyyMMddHHmmss", ymdt = "yyyy-MM-dd'T'HH:mm:ss";
        JSONArray merchants = new JSONArray();
        for (JSONObject shop : orders.shops.values()) {
            merchants.put(Relay.json("merchantCode", shop.get("shopId"), "merchantName", shop.get("shopName"),
                    "brandCode", "B0000059"));
        }
        // a favourite the ordering service no longer knows (closed down)
        merchants.put(Relay.json("merchantCode", "S9999", "merchantName", "정관장 폐점매장", "brandCode", "B0000059"));
        JSONArray stampTrades = new JSONArray();
        Object[][] trades = {{"ST0001", "SAVE", "GENERAL", 1, "정관장 수원인계점", 20}, {"ST0001", "SAVE", "GENERAL", 1, "정관장 수원영통점", 12},
                {"ST0001", "SAVE", "REGISTER", 2, "정관장 성남정자점", 8}, {"ST0001", "SAVE_CANCEL", "GENERAL", 1, "정관장 성남정자점", 7},
                {"ST0001", "SAVE", "EXPIRE", 1, "", 5}, {"ST0001", "SAVE", "GENERAL", 1, "정관장 수원인계점", 2},
                {"ST0002", "SAVE", "GENERAL", 1, "정관장 분당서현점", 3}};
        for (Object[] t : trades) {
            stampTrades.put(Relay.json("stampId", t[0], "saveType", t[1], "tradeType", t[2], "stampCount", t[3],
                    "tradeMerchantName", t[4], "tradeDate", Relay.date(stampDate, -(Integer) t[5] * DAY)));
        }
        JSONArray frequencyTrades = new JSONArray();
        for (int seq = 1; seq <= 8; seq++) {
            boolean cancel = seq == 4;
            frequencyTrades.put(Relay.json("frequencyHistorySeq", seq, "frequencyTradeType", cancel ? "SAVE_CANCEL" : "SAVE",
                    "merchantNm", "정관장 " + (seq % 2 == 0 ? "수원인계점" : "수원영통점"), "savingStickerCount", 1,
                    "tradeYmdt", Relay.date(ymdt, -(20 - 2 * seq) * DAY)));
        }
        memberships.put("1000001", Relay.json("gradeCode", "VIP", "joinYmdt", "2023-03-02T10:00:00", "savePointBalance", 1500,
                "coupons", new JSONArray().put(Relay.json("couponId", "CP0100", "couponName", "생일 축하 쿠폰"))
                        .put(Relay.json("couponId", "CP0101", "couponName", "VIP 3,000원 할인 쿠폰")),
                "cards", new JSONArray().put(Relay.json("cardNo", "9410000000012345", "cardStatusCode", "STOP"))
                        .put(Relay.json("cardNo", "9410000000067890", "cardStatusCode", "USE")),
                "pushConfig", Relay.json("pushReceiveYn", "Y", "adReceiveYn", "Y", "nightReceiveYn", "N"),
                "devices", new JSONArray(), "merchants", merchants, "inviteCode", "",
                "stampTrades", stampTrades, "frequencyTrades", frequencyTrades));

        events.add(Relay.json("eventId", "EV00001", "bannerPositions", new JSONArray().put("MYPAGE").put("ORDERLIST"),
                "siNm", "", "sggNm", "", "bannerImageUrl", "/images/banner_ev00001.png",
                "coupons", new JSONArray().put(Relay.json("couponId", "CP0001", "couponName", "신규 가입 3,000원 할인 쿠폰"))));
        events.add(Relay.json("eventId", "EV00002", "bannerPositions", new JSONArray().put("MYPAGE"),
                "siNm", "경기도", "sggNm", "", "bannerImageUrl", "/images/banner_ev00002.png",
                "coupons", new JSONArray().put(Relay.json("couponId", "CP0002", "couponName", "경기 배달비 무료 쿠폰"))));

        stamps.add(stamp("ST0001", "에코 스탬프", 10, "아메리카노 쿠폰", -30, 60));
        stamps.add(stamp("ST0002", "텀블러 스탬프", 5, "텀블러 할인 쿠폰", -10, 20));

        frequency = Relay.json("frequencyId", "FQ0001", "frequencyTitle", "정관장 프리퀀시",
                "savingStartYmdt", Relay.date(ymdt, -30 * DAY), "savingEndYmdt", Relay.date(ymdt, 60 * DAY),
                "detailImageSrc", "/images/frequency_detail.png", "frequencyCaution", "적립은 주문 완료 후 반영됩니다.",
                "frequencyRewardDtoList", new JSONArray().put(Relay.json("level", 0, "frequencyLevelExposureText", "5개 적립 시 3,000원 쿠폰"))
                        .put(Relay.json("level", 1, "frequencyLevelExposureText", "10개 적립 시 홍삼정 에브리타임")),
                "stickerGroupList", new JSONArray().put(Relay.json("acmBeforeImgSrc", "/images/sticker_before.png",
                        "acmAfterImgSrc", "/images/sticker_after.png", "levelGoalCount", new JSONArray().put(5).put(5))));

        JSONArray gradeList = new JSONArray();
        String[][] gradeRows = {{"NORMAL", "일반", "0"}, {"VIP", "VIP", "3"}, {"VVIP", "VVIP", "6"}, {"VVVIP", "VVVIP", "10"}};
        for (int i = 0; i < gradeRows.length; i++) {
            gradeList.put(Relay.json("memberGradeCode", gradeRows[i][0], "memberGradeName", gradeRows[i][1],
                    "memberUpgradeConditionList", new JSONArray().put(Relay.json("upgradeQualificationCode", "ORDER_COUNT",
                            "upgradeQualificationName", "주문 횟수", "upgradeQualificationValue", gradeRows[i][2])),
                    "memberBenefitList", new JSONArray().put(Relay.json("couponId", "CPG" + i, "couponName",
                            (i + 1) * 1000 + "원 할인 쿠폰", "couponCount", i + 1)),
                    "memberGradeBirthdayBenefitList", new JSONArray().put(Relay.json("couponId", "CPB" + i,
                            "couponNm", "생일 축하 쿠폰", "issueDay", 7))));
        }
        grades = Relay.json("gradeChangeCycle", "MONTH", "gradeChangeCycleValue", "1", "gradeList", gradeList);

        invitationPromotion = Relay.json("invitationPromotionId", "IP0001", "title", "친구 초대 이벤트",
                "startYmdt", Relay.date("yyyy-MM-dd HH:mm:ss", -10 * DAY), "endYmdt", Relay.date("yyyy-MM-dd HH:mm:ss", 50 * DAY),
                "recommenderRewardLimitCnt", 10, "promotionInfo", "초대한 친구가 첫 주문을 마치면 혜택을 드립니다.\n혜택은 최대 10회까지 받을 수 있습니다.",
                "rewardList", new JSONArray().put(Relay.json("rewardTarget", "RECOMMENDER", "rewardType", "POINT", "rewardPoint", 1000))
                        .put(Relay.json("rewardTarget", "RECOMMENDEE", "rewardType", "COUPON", "rewardCoupon",
                                Relay.json("couponId", "CP0003", "couponName", "친구 초대 할인 쿠폰", "rateTypeCode", "AMOUNT",
                                        "rateValue", 3000, "issueTypeCode", "DOWNLOAD", "benefitTypeCode", "DISCOUNT",
                                        "conditionAmountYn", "Y", "conditionAmount", 20000, "maxRateAmount", 0,
                                        "targetMerchantType", "ALL", "couponInfo", "2만원 이상 주문 시 사용", "passwordUseYn", "N"))));
    }

    private static JSONObject stamp(String id, String name, int finish, String couponName, int startDays, int endDays)
            throws JSONException {
        return Relay.json("stampId", id, "stampName", name, "stampFinishCount", finish,
                "promotionStartDate", Relay.date("yyyyMMddHHmmss", startDays * DAY),
                "promotionEndDate", Relay.date("yyyyMMddHHmmss", endDays * DAY),
                "couponConditions", new JSONArray().put(Relay.json("couponName", couponName)),
                "stampInfo", "다회용기로 주문하면 스탬프 1개가 적립됩니다.",
                "stampImages", new JSONArray()
                        .put(Relay.json("imageUrl", "/images/stamp_before.png", "referenceTypeCd", "STAMP_ACM_BEFORE"))
                        .put(Relay.json("imageUrl", "/images/stamp_after.png", "referenceTypeCd", "STAMP_ACM_AFTER")));
    }

    void register(Map<String, StubServer.Handler> routes) {
        String post = "POST /payco/secRequest2Payco", get = "GET /payco/secRequest2Payco2";
        routes.put(post + "/card/ownerList", this::cardOwnerList);
        routes.put(post + "/push/saveToken", this::saveToken);
        routes.put(post + "/push/deleteToken", this::deleteToken);
        routes.put(post + "/push/getMemberPushConfig", this::getPushConfig);
        routes.put(post + "/push/setMemberPushConfig", this::setPushConfig);
        routes.put(post + "/user/v1/search", this::userSearch);
        routes.put(post + "/user/myMerchant", this::myMerchant);
        routes.put(post + "/user/myMerchant/manage", this::myMerchantManage);
        routes.put(post + "/token/receipt", this::tokenReceipt);
        routes.put(post + "/eventCoupon/issue", this::eventCouponIssue);
        routes.put(post + "/invitation-promotion/code", this::createInviteCode);
        routes.put(post + "/stamp/getHoldList", this::stampHoldList);
        routes.put(post + "/stamp/getTradeList", this::stampTradeList);
        routes.put(get + "/company/memberGradeInfo", this::memberGradeInfo);
        routes.put(get + "/invitation-promotion", this::invitation);
        routes.put(get + "/invitation-promotion/*/code", this::inviteCode);
        routes.put(get + "/events/banners", this::eventBanners);
        routes.put(get + "/membership/frequency/info", this::frequencyInfo);
        routes.put(get + "/membership/frequency/history/trade", this::frequencyHistory);
    }

    // ---- checks and replies

    /** The caller's company code (companyCode or companyCd) must be this company's. */
    private static void company(StubServer.Call call) throws StubServer.Status {
        if (!COMPANY.equals(call.params.optString("companyCode", call.params.optString("companyCd")))) {
            throw new StubServer.Status(200, StubServer.error(400, "unknown company"), null);
        }
    }

    /** The membership of the access token's member; a memberNo sent along must be that member's. */
    private JSONObject member(StubServer.Call call) throws Exception {
        company(call);
        String memberNo = members.requireMember(call);
        if (call.params.has("memberNo") && !memberNo.equals(call.params.optString("memberNo"))) {
            throw new StubServer.Status(200, StubServer.error(403, "memberNo does not match the access token"), null);
        }
        JSONObject membership = memberships.get(memberNo);
        if (membership == null) {
            throw new StubServer.Status(200, StubServer.error(404, "no membership for " + memberNo), null);
        }
        return membership.put("memberNo", memberNo);
    }

    private String reply(Object result) throws Exception {
        JSONObject reply = new JSONObject().put("code", 0).put("message", "SUCCESS");
        return relay.encrypted(result == null ? reply : reply.put("result", result));
    }

    private String failure(int code, String message) throws Exception {
        return relay.encrypted(new JSONObject().put("code", code).put("message", message));
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** Page (from 1) of size rows. */
    private static JSONArray page(List<JSONObject> rows, int page, int size) {
        size = Math.max(1, size);
        page = Math.max(1, page);
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            result.put(rows.get(i));
        }
        return result;
    }

    private static JSONObject copy(JSONObject json, StubServer.Call call, String... imageKeys) throws JSONException {
        JSONObject copy = new JSONObject(json.toString());
        for (String key : imageKeys) {
            copy.put(key, Relay.hostUrl(call, copy.getString(key)));
        }
        return copy;
    }

    // ---- POST secRequest2Payco (encrypted)

    /** The member's membership cards: [{cardNo, cardStatusCode}]. */
    String cardOwnerList(StubServer.Call call) throws Exception {
        return reply(member(call).getJSONArray("cards"));
    }

    /** Registers the device's push token for the access token's member. */
    String saveToken(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        String token = call.params.optString("token"), deviceUid = call.params.optString("deviceUid");
        if (token.isEmpty()) {
            return StubServer.error(400, "token is required");
        }
        JSONArray devices = new JSONArray();
        for (JSONObject device : list(membership.getJSONArray("devices"))) {
            if (!deviceUid.equals(device.getString("deviceUid"))) {
                devices.put(device);
            }
        }
        membership.put("devices", devices.put(Relay.json("token", token, "deviceUid", deviceUid,
                "osTypeCd", call.params.optString("osTypeCd"), "pushTypeCd", call.params.optString("pushTypeCd"))));
        return reply(null);
    }

    /** Logout: the member's push tokens are removed. */
    String deleteToken(StubServer.Call call) throws Exception {
        member(call).put("devices", new JSONArray());
        return reply(null);
    }

    String getPushConfig(StubServer.Call call) throws Exception {
        return reply(member(call).getJSONObject("pushConfig"));
    }

    /** Stores pushReceiveYn, adReceiveYn and nightReceiveYn (each Y or N). */
    String setPushConfig(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        JSONObject config = membership.getJSONObject("pushConfig");
        JSONObject changed = new JSONObject(config.toString());
        for (String key : new String[]{"pushReceiveYn", "adReceiveYn", "nightReceiveYn"}) {
            String value = call.params.optString(key, config.getString(key));
            if (!value.matches("[YN]")) {
                return StubServer.error(400, key + " must be Y or N");
            }
            changed.put(key, value);
        }
        membership.put("pushConfig", changed);
        return reply(null);
    }

    /** The access token's member when the name sent matches (or is empty): [{memberNo, name, gradeCode, couponCount, ...}]. */
    String userSearch(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        JSONObject profile = members.members.get(membership.getString("memberNo"));
        JSONArray result = new JSONArray();
        String name = call.params.optString("name");
        if (name.isEmpty() || name.equals(profile.getString("name"))) {
            String gradeName = "";
            for (JSONObject grade : list(grades.getJSONArray("gradeList"))) {
                if (grade.getString("memberGradeCode").equals(membership.getString("gradeCode"))) {
                    gradeName = grade.getString("memberGradeName");
                }
            }
            result.put(Relay.json("memberNo", membership.get("memberNo"), "name", profile.get("name"),
                    "nickname", profile.optString("nickName"), "email", profile.optString("email"),
                    "birthday", profile.optString("birthday"), "phoneNo", profile.optString("cellphoneNumber"),
                    "gradeCode", membership.get("gradeCode"), "gradeName", gradeName, "dormant", false,
                    "joinYmdt", membership.get("joinYmdt"), "couponCount", membership.getJSONArray("coupons").length(),
                    "savePointBalance", membership.get("savePointBalance")));
        }
        return reply(result);
    }

    /** The member's favourite shops of brandCode (searchType MANAGED): [{merchantCode, merchantName}]. */
    String myMerchant(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        if (!"MANAGED".equals(call.params.optString("searchType"))) {
            return StubServer.error(400, "unknown searchType: " + call.params.optString("searchType"));
        }
        JSONArray result = new JSONArray();
        for (JSONObject merchant : list(membership.getJSONArray("merchants"))) {
            if (merchant.getString("brandCode").equals(call.params.optString("brandCode"))) {
                result.put(Relay.json("merchantCode", merchant.get("merchantCode"), "merchantName", merchant.get("merchantName")));
            }
        }
        return reply(result);
    }

    /** manageType NEW adds a shop of brandCode to the favourites, DEL removes it. */
    String myMerchantManage(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        String code = call.params.optString("merchantCode"), brand = call.params.optString("brandCode");
        JSONArray kept = new JSONArray();
        boolean had = false;
        for (JSONObject merchant : list(membership.getJSONArray("merchants"))) {
            if (merchant.getString("merchantCode").equals(code) && merchant.getString("brandCode").equals(brand)) {
                had = true;
            } else {
                kept.put(merchant);
            }
        }
        String manageType = call.params.optString("manageType");
        if ("NEW".equals(manageType)) {
            JSONObject shop = orders.shops.get(code);
            if (shop == null || !brand.equals(shop.getString("brandCode"))) {
                return failure(404, "매장을 찾을 수 없습니다.");
            } else if (had) {
                return failure(409, "이미 찜한 매장입니다.");
            }
            membership.getJSONArray("merchants").put(Relay.json("merchantCode", code, "merchantName", shop.get("shopName"),
                    "brandCode", brand));
        } else if ("DEL".equals(manageType)) {
            if (!had) {
                return failure(404, "찜한 매장이 아닙니다.");
            }
            membership.put("merchants", kept);
        } else {
            return StubServer.error(400, "unknown manageType: " + manageType);
        }
        return reply(null);
    }

    /** A token for the receipt page of the member's order (orderNo): {"token"}. */
    String tokenReceipt(StubServer.Call call) throws Exception {
        member(call);
        String orderNo = call.params.optString("orderNo");
        if (orderNo.isEmpty()) {
            return StubServer.error(400, "orderNo is required");
        }
        String token = Relay.randomText(32);
        receiptTokens.put(token, orderNo);
        return reply(Relay.json("token", token));
    }

    /** Issues the event's coupon (eventId, couponId) to the member, once. */
    String eventCouponIssue(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        String eventId = call.params.optString("eventId"), couponId = call.params.optString("couponId");
        for (JSONObject event : events) {
            for (JSONObject coupon : list(event.getJSONArray("coupons"))) {
                if (event.getString("eventId").equals(eventId) && coupon.getString("couponId").equals(couponId)) {
                    for (JSONObject held : list(membership.getJSONArray("coupons"))) {
                        if (held.getString("couponId").equals(couponId)) {
                            return failure(409, "이미 발급받은 쿠폰입니다.");
                        }
                    }
                    membership.getJSONArray("coupons").put(new JSONObject(coupon.toString()));
                    return reply(Relay.json("couponId", couponId));
                }
            }
        }
        return failure(404, "이벤트 쿠폰을 찾을 수 없습니다.");
    }

    /** The member's invite code, made on first call while the promotion runs: the code as a string. */
    String createInviteCode(StubServer.Call call) throws Exception {
        JSONObject membership = member(call);
        if (!promotionRunning()) {
            return failure(404, "진행 중인 친구 초대 이벤트가 없습니다.");
        }
        if (membership.getString("inviteCode").isEmpty()) {
            membership.put("inviteCode", Relay.randomText(8).toUpperCase());
        }
        return reply(membership.getString("inviteCode"));
    }

    /** The member's stamps with at least one trade, page of perPage: {totalCount, queryDate, holdList}. */
    String stampHoldList(StubServer.Call call) throws Exception {
        List<JSONObject> trades = list(member(call).getJSONArray("stampTrades"));
        List<JSONObject> held = new ArrayList<>();
        for (JSONObject stamp : stamps) {
            int saved = 0, net = 0;
            boolean holds = false;
            for (JSONObject trade : trades) {
                if (trade.getString("stampId").equals(stamp.getString("stampId"))) {
                    holds = true;
                    boolean save = "SAVE".equals(trade.getString("saveType")) && !"EXPIRE".equals(trade.getString("tradeType"));
                    saved += save ? trade.getInt("stampCount") : 0;
                    net += save ? trade.getInt("stampCount") : -trade.getInt("stampCount");
                }
            }
            if (holds) {
                int finish = stamp.getInt("stampFinishCount");
                held.add(copy(stamp, call).put("stampCount", net % finish).put("accumulatedStampCount", saved)
                        .put("stampCompletedCount", net / finish).put("couponIssueCount", net / finish));
            }
        }
        for (JSONObject hold : held) {
            for (JSONObject image : list(hold.getJSONArray("stampImages"))) {
                image.put("imageUrl", Relay.hostUrl(call, image.getString("imageUrl")));
            }
        }
        return reply(Relay.json("totalCount", held.size(), "queryDate", Relay.date("yyyyMMddHHmmss", 0),
                "holdList", page(held, call.params.optInt("page", 1), call.params.optInt("perPage", 10))));
    }

    /**
     * The member's trades of stampId within startYmd..endYmd, newest first, page of perPage: {totalCount, tradeList}.
     * saveType "" takes all, SAVE the saved ones, SAVE_CANCEL the cancelled ones, SAVE_EXPIRE the expired ones (saveType
     * SAVE with tradeType EXPIRE).
     */
    String stampTradeList(StubServer.Call call) throws Exception {
        String stampId = call.params.optString("stampId"), saveType = call.params.optString("saveType");
        String start = call.params.optString("startYmd"), end = call.params.optString("endYmd");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject trade : list(member(call).getJSONArray("stampTrades"))) {
            String day = trade.getString("tradeDate").substring(0, 8);
            String type = "EXPIRE".equals(trade.getString("tradeType")) ? "SAVE_EXPIRE" : trade.getString("saveType");
            if (trade.getString("stampId").equals(stampId) && (saveType.isEmpty() || saveType.equals(type))
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                found.add(trade);
            }
        }
        found.sort((a, b) -> b.optString("tradeDate").compareTo(a.optString("tradeDate")));
        return reply(Relay.json("totalCount", found.size(),
                "tradeList", page(found, call.params.optInt("page", 1), call.params.optInt("perPage", 10))));
    }

    // ---- GET secRequest2Payco2 (plain)

    String memberGradeInfo(StubServer.Call call) throws Exception {
        company(call);
        return Relay.ok(grades).toString();
    }

    /** The running invitation promotion; none running: no result. */
    String invitation(StubServer.Call call) throws Exception {
        company(call);
        return promotionRunning() ? Relay.ok(invitationPromotion).toString() : new JSONObject().put("code", 0).toString();
    }

    /** The invite code of the member in the path ("" while there is none). */
    String inviteCode(StubServer.Call call) throws Exception {
        company(call);
        JSONObject membership = memberships.get(call.path.split("/")[4]);
        return Relay.ok(membership == null ? "" : membership.getString("inviteCode")).toString();
    }

    /** The events with a banner at bannerPosition for the region (siNm, sggNm): {eventList: [{eventId, bannerList}]}. */
    String eventBanners(StubServer.Call call) throws Exception {
        company(call);
        JSONArray eventList = new JSONArray();
        for (JSONObject event : events) {
            if (event.getJSONArray("bannerPositions").toString().contains("\"" + call.params.optString("bannerPosition") + "\"")
                    && (event.getString("siNm").isEmpty() || event.getString("siNm").equals(call.params.optString("siNm")))
                    && (event.getString("sggNm").isEmpty() || event.getString("sggNm").equals(call.params.optString("sggNm")))) {
                eventList.put(Relay.json("eventId", event.get("eventId"), "bannerList", new JSONArray()
                        .put(Relay.json("bannerImageUrl", Relay.hostUrl(call, event.getString("bannerImageUrl"))))));
            }
        }
        return Relay.ok(Relay.json("eventList", eventList)).toString();
    }

    /** The frequency card with the member's stickers (saved less cancelled) and the rewards reached. */
    String frequencyInfo(StubServer.Call call) throws Exception {
        int stickers = 0;
        for (JSONObject trade : list(member(call).getJSONArray("frequencyTrades"))) {
            stickers += ("SAVE".equals(trade.getString("frequencyTradeType")) ? 1 : -1) * trade.getInt("savingStickerCount");
        }
        JSONObject card = copy(frequency, call, "detailImageSrc");
        JSONObject group = copy(card.getJSONArray("stickerGroupList").getJSONObject(0), call, "acmBeforeImgSrc", "acmAfterImgSrc");
        int rewards = 0, goal = 0;
        for (int i = 0; i < group.getJSONArray("levelGoalCount").length(); i++) {
            goal += group.getJSONArray("levelGoalCount").getInt(i);
            rewards += stickers >= goal ? 1 : 0;
        }
        card.put("stickerGroupList", new JSONArray().put(group.put("stickerCount", stickers))).put("receivedRewardCount", rewards);
        return Relay.ok(card).toString();
    }

    /** The member's trades on frequencyId of searchType (ALL, SAVE, SAVE_CANCEL) before lastTradeSeq, newest first, perPage. */
    String frequencyHistory(StubServer.Call call) throws Exception {
        List<JSONObject> trades = list(member(call).getJSONArray("frequencyTrades"));
        if (!frequency.getString("frequencyId").equals(call.params.optString("frequencyId"))) {
            return StubServer.error(404, "unknown frequencyId");
        }
        String type = call.params.optString("searchType", "ALL");
        int last = call.params.optInt("lastTradeSeq", Integer.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject trade : trades) {
            if (("ALL".equals(type) || type.equals(trade.getString("frequencyTradeType")))
                    && trade.getInt("frequencyHistorySeq") < last) {
                found.add(trade);
            }
        }
        found.sort((a, b) -> b.optInt("frequencyHistorySeq") - a.optInt("frequencyHistorySeq"));
        return Relay.ok(page(found, 1, call.params.optInt("perPage", 100))).toString();
    }

    private boolean promotionRunning() {
        String now = Relay.date("yyyy-MM-dd HH:mm:ss", 0);
        return invitationPromotion != null && invitationPromotion.optString("startYmdt").compareTo(now) <= 0
                && invitationPromotion.optString("endYmdt").compareTo(now) >= 0;
    }
}
