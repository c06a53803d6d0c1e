// Stand-in for the relay's member-ID paths (API.PaycoIDServer: /payco/secRequest2PaycoID[2]/...): the signed-in
// members, their linked SNS accounts, and the codes, tokens and tickets it issues and checks, all kept in memory.
// Replies come encrypted as {"code":0,"encResult":{"param":...}} (Relay.encrypted), holding
// {"header":{"isSuccessful","resultCode","resultMessage"},"data":{...}}, or for /oauth2/token the OAuth token object.
// An unknown or expired token (or code) is answered {"code":401,"message":"access_token_err"}.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Members {
    /** What an issued code, token or ticket stands for. */
    public static final class Grant {
        public final String memberNo;
        public final String kind;
        /** System.currentTimeMillis() after which it is no longer accepted. */
        public long expiresAt;

        Grant(String memberNo, String kind, long lifeMillis) {
            this.memberNo = memberNo;
            this.kind = kind;
            this.expiresAt = System.currentTimeMillis() + lifeMillis;
        }

        boolean valid() {
            return System.currentTimeMillis() <= expiresAt;
        }
    }

    /** Where the relay sends a linked SNS login (the app's own scheme). */
    static final String APP_REDIRECT = "kgcdelivery://kgcapp/login";
    static final long ACCESS_TOKEN_LIFE = 3600_000L;

    /** Member no -> the ID profile memberMe returns (idNo, id, name, email, cellphoneNumber, birthday, ...). */
    public final Map<String, JSONObject> members = new HashMap<>();
    /** "kakao:<sns access token>" (also naver), "payco:<PAYCO member idNo>" -> member no of the linked member. */
    public final Map<String, String> snsLinks = new HashMap<>();
    /** OAuth codes, access tokens and refresh tokens it handed out. */
    public final Map<String, Grant> codes = new HashMap<>();
    public final Map<String, Grant> accessTokens = new HashMap<>();
    public final Map<String, Grant> refreshTokens = new HashMap<>();
    /** Tickets for the ID web pages; kind is the ticket's path (change-password, ...). */
    public final Map<String, Grant> tickets = new HashMap<>();
    /** SNS sign-up tickets: ticket -> the SNS account as snsLinks keys it. */
    public final Map<String, String> snsJoins = new HashMap<>();

    private final Relay relay;
    /** The sign-in stand-in: the PAYCO member behind a PAYCO access token. */
    private final SignIn signIn;

    Members(Relay relay, SignIn signIn) {
        this.relay = relay;
        this.signIn = signIn;
        try {
            members.put("1000001", new JSONObject().put("idNo", "1000001").put("id", "kgctester").put("name", "김정관")
                    .put("nickName", "정관장").put("email", "tester@example.com").put("cellphoneNumber", "01012345678")
                    .put("birthday", "19900115").put("gender", "MALE").put("isAllowedSmsPromotion", true)
                    .put("isAllowedEmailPromotion", false).put("isAllowedPushPromotion", true)
                    .put("isAllowedPostalPromotion", false)
                    .put("additionalInformation", new JSONObject().put("extra1", "").put("extra2", "KR"))
                    .put("address", new JSONObject().put("zipCode", "16490").put("address", "경기 수원시 팔달구 효원로 241")
                            .put("detailAddress", "101호")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        snsLinks.put("kakao:kakao-local-test-user-1000001", "1000001");
        snsLinks.put("naver:naver-local-test-user-1000001", "1000001");
        snsLinks.put("payco:" + signIn.idNo, "1000001");
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("POST /payco/secRequest2PaycoID2/oauth2/token", this::token);
        routes.put("POST /payco/secRequest2PaycoID/api/member/sns/*/login", this::snsLogin);
        routes.put("POST /payco/secRequest2PaycoID/api/member/me", this::me);
        routes.put("POST /payco/secRequest2PaycoID/api/member/update", this::update);
        routes.put("POST /payco/secRequest2PaycoID2/api/member/withdraw", this::withdraw);
        for (String ticket : new String[]{"change-password", "change-cellphone-number", "confirm-password"}) {
            routes.put("POST /payco/secRequest2PaycoID/api/member/" + ticket + "/issue-ticket", call -> ticket(call, ticket));
        }
    }

    /** What the ID login page does when the member signs in: a one-time OAuth code for the member (10 minutes). */
    public String issueCode(String memberNo) {
        String code = Relay.randomText(24);
        codes.put(code, new Grant(memberNo, "code", 600_000L));
        return code;
    }

    /** The member an access token stands for, or null when it is unknown, expired or its member withdrew. */
    public String memberOf(String accessToken) {
        Grant grant = accessTokens.get(accessToken);
        return grant != null && grant.valid() && members.containsKey(grant.memberNo) ? grant.memberNo : null;
    }

    /** The member of the call's access token (from "Authorization: Bearer ..." or else the accessToken parameter). */
    String requireMember(StubServer.Call call) throws StubServer.Status {
        String authorization = call.headers.getOrDefault("authorization", "");
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : call.params.optString("accessToken");
        String memberNo = memberOf(token);
        if (memberNo == null) {
            throw new StubServer.Status(200, StubServer.error(401, "access_token_err"), null);
        }
        return memberNo;
    }

    /** grant_type=authorization_code (code) or refresh_token (refresh_token), form-encoded: a new access token. */
    String token(StubServer.Call call) throws Exception {
        String grantType = call.params.optString("grant_type");
        Grant grant;
        if ("authorization_code".equals(grantType)) {
            grant = codes.remove(call.params.optString("code"));
        } else if ("refresh_token".equals(grantType)) {
            grant = refreshTokens.get(call.params.optString("refresh_token"));
        } else {
            return StubServer.error(400, "unsupported grant_type: " + grantType);
        }
        if (grant == null || !grant.valid() || !members.containsKey(grant.memberNo)) {
            return StubServer.error(401, "access_token_err");
        }
        String accessToken = Relay.randomText(40);
        accessTokens.put(accessToken, new Grant(grant.memberNo, "access", ACCESS_TOKEN_LIFE));
        String refreshToken = call.params.optString("refresh_token");
        if ("authorization_code".equals(grantType)) {
            refreshToken = Relay.randomText(40);
            refreshTokens.put(refreshToken, new Grant(grant.memberNo, "refresh", 30 * 86_400_000L));
        }
        return relay.encrypted(new JSONObject().put("access_token", accessToken).put("token_type", "bearer")
                .put("refresh_token", refreshToken).put("expires_in", ACCESS_TOKEN_LIFE / 1000));
    }

    /**
     * SNS login with the SNS access token: a linked account gets a code and the app's redirect as callbackUrl; any other
     * gets the SNS sign-up page as callbackUrl and an empty code. A PAYCO account is the PAYCO member its access token
     * was issued for (by the sign-in stand-in); a token it didn't issue is refused.
     */
    String snsLogin(StubServer.Call call) throws Exception {
        String sns = call.path.split("/")[6];
        String snsToken = call.params.optString("accessToken");
        if (!sns.matches("kakao|naver|payco")) {
            return idReply(404, "unknown SNS: " + sns, null);
        } else if (snsToken.isEmpty()) {
            return idReply(400, "accessToken is required", null);
        }
        String account = sns.equals("payco") ? signIn.memberOf(snsToken) : snsToken;
        if (account == null) {
            return idReply(401, "unknown PAYCO accessToken", null);
        }
        String memberNo = snsLinks.get(sns + ":" + account);
        JSONObject data = new JSONObject();
        if (memberNo != null && members.containsKey(memberNo)) {
            String code = issueCode(memberNo);
            data.put("callbackUrl", APP_REDIRECT + "?code=" + code).put("code", code);
        } else {
            String ticket = Relay.randomText(24);
            snsJoins.put(ticket, sns + ":" + account);
            data.put("callbackUrl", "https://id.account-portal.example/sns/sign-up?snsType=" + sns + "&ticket=" + ticket
                    + "&callbackUrl=https%3A%2F%2Fapp.order-hub.example%2Frelay%2Fcomplete").put("code", "");
        }
        return idReply(0, "SUCCESS", data);
    }

    /** The signed-in member's profile: data.member. */
    String me(StubServer.Call call) throws Exception {
        JSONObject member = members.get(requireMember(call));
        return idReply(0, "SUCCESS", new JSONObject().put("member", new JSONObject(member.toString())));
    }

    /** Changes the fields given in "member": e-mail, nickname, promotion consents and their dates. */
    String update(StubServer.Call call) throws Exception {
        JSONObject member = members.get(requireMember(call));
        JSONObject changes = call.params.optJSONObject("member");
        if (changes == null) {
            return idReply(400, "member is required", null);
        }
        String email = changes.optString("email", null);
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return idReply(400, "invalid email: " + email, null);
        }
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("email") || key.equals("nickName") || key.matches("isAllowed[A-Za-z]+Promotion")
                    || key.matches("[a-z]+PromotionAllowanceYmdt")) {
                member.put(key, changes.get(key));
            }
        }
        return idReply(0, "SUCCESS", null);
    }

    /** Withdraws the signed-in member: the profile and every token of the member go. */
    String withdraw(StubServer.Call call) throws Exception {
        String memberNo = requireMember(call);
        members.remove(memberNo);
        for (Map<String, Grant> grants : java.util.Arrays.asList(codes, accessTokens, refreshTokens, tickets)) {
            grants.values().removeIf(grant -> grant.memberNo.equals(memberNo));
        }
        snsLinks.values().removeIf(memberNo::equals);
        return idReply(0, "SUCCESS", null);
    }

    /** A ticket (30 minutes) for one ID web page of the signed-in member: data.ticket. */
    String ticket(StubServer.Call call, String kind) throws Exception {
        String memberNo = requireMember(call);
        if (call.params.optString("callbackUrl").isEmpty()) {
            return idReply(400, "callbackUrl is required", null);
        }
        String ticket = Relay.randomText(32);
        tickets.put(ticket, new Grant(memberNo, kind, 1_800_000L));
        return idReply(0, "SUCCESS", new JSONObject().put("ticket", ticket));
    }

    /** The ID server's reply, encrypted: {"header":{isSuccessful, resultCode, resultMessage}, "data"}. */
    private String idReply(int resultCode, String message, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("header", new JSONObject().put("isSuccessful", resultCode == 0)
                .put("resultCode", resultCode).put("resultMessage", message));
        if (data != null) {
            reply.put("data", data);
        }
        return relay.encrypted(reply);
    }
}
