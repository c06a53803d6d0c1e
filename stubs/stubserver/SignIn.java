// Stand-in for the PAYCO ID sign-in service that the login SDK (com.pridalio.android.paycologin) calls: its API host
// (third-party flag, one-time-code exchange, advertising-id upload) and its web host (authorize and terms pages, token
// exchange). Plain: one registered client and one local test user, who is signed in as soon as a page opens. Codes and
// tokens it hands out are kept in memory and every answer is computed from the request and what it issued.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignIn {
    /** The app's client (its payco_client_id and payco_secret_key strings) and its service provider. */
    public final String clientId = "payco_client_id";
    public final String clientSecret = "payco_secret_key";
    public final String serviceProviderCode = "FRIENDS";
    public boolean thirdParty;

    /** The test user: displayId, member number, whether the client's terms are agreed and the last advertising id. */
    public final String displayId = "tester@payco.local";
    public final String idNo = "100000001";
    public volatile boolean termsAgreed;
    public volatile String advertisingId;

    /** Authorization code -> state of the authorize request it was issued for. */
    private final Map<String, String> codes = new HashMap<>();
    /** One-time codes handed to the PAYCO app for this client. */
    private final Set<String> onetimeCodes = new HashSet<>();
    /** Terms token -> the nextUrl the one-time-code exchange asked to return to. */
    private final Map<String, String> termsTokens = new HashMap<>();
    /** Access tokens it issued (read by tests while the server runs). */
    public final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("POST /payco/member/getThirdPartyYn.json", this::thirdPartyYn);
        routes.put("GET /oauth2.0/authorize", this::authorize);
        routes.put("GET /oauth2.0/token", this::token);
        routes.put("POST /payco/member/getTokenByOnetimeCode.json", this::tokenByOnetimeCode);
        routes.put("GET /viewServiceProvision.nhn", this::agreeTerms);
        routes.put("GET /viewServiceOffer.nhn", this::agreeTerms);
        routes.put("GET /payco/member/exid", this::saveAdvertisingId);
    }

    /** The member (idNo) an access token it issued was issued for, or null for a token it never issued. */
    public String memberOf(String accessToken) {
        return accessTokens.contains(accessToken) ? idNo : null;
    }

    /** What the PAYCO app gets once the user signs in there: a one-time code for this client. */
    public synchronized String issueOnetimeCode() {
        String code = UUID.randomUUID().toString();
        onetimeCodes.add(code);
        return code;
    }

    private String thirdPartyYn(StubServer.Call call) throws Exception {
        checkClient(call.params.optString("serviceProviderCode"), call.params.optString("serviceClientId"));
        return new JSONObject().put("thirdPartyYn", thirdParty ? "Y" : "N").toString();
    }

    /** The login (or sign-up) page: signs the test user in and goes on to redirect_uri with a code for the state. */
    private synchronized String authorize(StubServer.Call call) throws Exception {
        checkClient(call.params.optString("serviceProviderCode"), call.params.optString("client_id"));
        String state = call.params.optString("state");
        String redirect = call.params.optString("redirect_uri");
        if (!"code".equals(call.params.optString("response_type")) || state.isEmpty() || redirect.isEmpty()) {
            throw new StubServer.Status(400, StubServer.error(400, "response_type, state and redirect_uri are needed"), null);
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, state);
        throw new StubServer.Status(302, "", redirect + "?code=" + code + "&state=" + encode(state)
                + "&serviceExtra=" + encode(serviceExtra()));
    }

    /** Exchanges a code it issued (once) for tokens; the reply carries the state the code was issued for. */
    private synchronized String token(StubServer.Call call) throws Exception {
        String state = codes.remove(call.params.optString("code"));
        if (!"authorization_code".equals(call.params.optString("grant_type")) || state == null
                || !clientId.equals(call.params.optString("client_id"))
                || !clientSecret.equals(call.params.optString("client_secret"))) {
            throw new StubServer.Status(400, new JSONObject().put("error", "invalid_grant").toString(), null);
        }
        return newToken().put("state", state).toString();
    }

    /** A one-time code it issued gives tokens once the user agreed to the client's terms, else "430" and a terms token. */
    private synchronized String tokenByOnetimeCode(StubServer.Call call) throws Exception {
        checkClient(call.params.optString("serviceProviderCode"), call.params.optString("targetClientId"));
        String onetimeCode = call.params.optString("onetimeCode");
        if (!onetimeCodes.contains(onetimeCode)) {
            return new JSONObject().put("returnCode", "401").put("returnMessage", "unknown onetimeCode").toString();
        }
        if (!termsAgreed) {
            String key = call.params.has("provision") ? "provision" : "terms";
            JSONObject terms = call.params.optJSONObject(key);
            String termsToken = UUID.randomUUID().toString();
            termsTokens.put(termsToken, terms == null ? "" : terms.optString("nextUrl"));
            return new JSONObject().put("returnCode", "430").put("returnMessage", "terms agreement needed")
                    .put("token", new JSONObject().put(key + "Token", termsToken)).toString();
        }
        onetimeCodes.remove(onetimeCode);
        return new JSONObject().put("returnCode", "0").put("returnMessage", "").put("token", newToken()).toString();
    }

    /** The terms page: the user agrees and the page goes on to the nextUrl of its token. */
    private synchronized String agreeTerms(StubServer.Call call) throws Exception {
        String nextUrl = termsTokens.remove(call.params.optString("token"));
        if (nextUrl == null || nextUrl.isEmpty()) {
            throw new StubServer.Status(400, StubServer.error(400, "unknown token"), null);
        }
        termsAgreed = true;
        throw new StubServer.Status(302, "", nextUrl + "?serviceExtra=" + encode(serviceExtra()));
    }

    private synchronized String saveAdvertisingId(StubServer.Call call) throws Exception {
        if (!accessTokens.contains(call.headers.getOrDefault("access_token", ""))
                || !clientId.equals(call.headers.get("client_id")) || call.params.optString("aid").isEmpty()) {
            throw new StubServer.Status(401, StubServer.error(401, "access_token, client_id and aid are needed"), null);
        }
        advertisingId = call.params.getString("aid");
        return new JSONObject().put("aid", advertisingId).toString();
    }

    private void checkClient(String serviceProviderCode, String clientId) throws StubServer.Status {
        if (!this.serviceProviderCode.equals(serviceProviderCode) || !this.clientId.equals(clientId)) {
            throw new StubServer.Status(400, StubServer.error(400, "unknown client " + serviceProviderCode + "/" + clientId), null);
        }
    }

    private JSONObject newToken() throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.add(accessToken);
        return new JSONObject().put("access_token", accessToken).put("refresh_token", UUID.randomUUID().toString())
                .put("token_type", "bearer").put("expires_in", 3600).put("displayId", displayId);
    }

    private String serviceExtra() throws JSONException {
        return new JSONObject().put("idNo", idNo).toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
