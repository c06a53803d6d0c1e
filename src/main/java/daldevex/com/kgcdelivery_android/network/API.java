/*
 * Describes each server endpoint the app calls as one API object holding the base URL, path, HTTP
 * method and content type. The nested interfaces group these objects by server. Their fields are
 * implicitly public static final and are built once, in textual order, when each interface is
 * first used. Callers pass a constant to Request and later identify a reply by comparing
 * response.api with that same constant by reference, so every field must stay a distinct instance.
 * The constructors differ only in which parts they fix: the relay base, the JSON content type, or
 * the SNS login and remove paths.
 */
package daldevex.com.kgcdelivery_android.network;

import daldevex.com.kgcdelivery_android.config.Constants;

public class API {
    				public final String method;
    				public final String baseUrl;
    				public final String path;
    				/**
    				 * True only for endpoints made with the two-argument constructor, whose path
    				 * sits under the relay base.
    				 */
    				public boolean relative;
    				/**
    				 * May be null: several GET endpoints below pass null through the four-argument
    				 * constructor.
    				 */
    				public final String contentType;
    				/**
    				 * No constructor sets this. It lives on the shared constant, so any value
    				 * stored here is seen by every request that uses the same endpoint.
    				 */
    				public String requestParams;

    				// Endpoint on the app's own relay server
    				public API(final String path, final String method) {
    									super();
    									// As in every constructor, the field is first set to
    									// false; here it is set to true at the end, so endpoints
    									// from this constructor end up relative.
    									this.relative = false;
    									this.baseUrl = "https://app.orderhub.example";
    									this.path = path;
    									this.method = method;
    									this.contentType = "application/json";
    									this.relative = true;
    				}

    				public API(final String baseUrl, final String path, final String method) {
    									super();
    									this.relative = false;
    									this.baseUrl = baseUrl;
    									this.path = path;
    									this.method = method;
    									this.contentType = "application/json";
    				}

    				public API(final String baseUrl, final String path, final String method, final String contentType) {
    									super();
    									this.relative = false;
    									this.baseUrl = baseUrl;
    									this.path = path;
    									this.method = method;
    									this.contentType = contentType;
    				}

    				/**
    				 * code only selects this overload and is never read. snsType fills the path,
    				 * e.g. "naver" gives /api/member/sns/naver/remove on the secRequest2PaycoID2
    				 * base.
    				 */
    				public API(final String snsType, final int code) {
    									super();
    									this.relative = false;
    									Constants.getInstance().getClass();
    									this.baseUrl = "https://app.orderhub.example/payco/secRequest2PaycoID2";
    									this.path = "/api/member/sns/" + snsType + "/remove";
    									this.method = "POST";
    									this.contentType = "application/json";
    				}

    				/**
    				 * Login variant on the secRequest2PaycoID base, e.g. "kakao" gives
    				 * /api/member/sns/kakao/login.
    				 */
    				public API(final String snsType) {
    									super();
    									this.relative = false;
    									Constants.getInstance().getClass();
    									this.baseUrl = "https://app.orderhub.example/payco/secRequest2PaycoID";
    									this.path = "/api/member/sns/" + snsType + "/login";
    									this.method = "POST";
    									this.contentType = "application/json";
    				}

    				public interface EtcServer {
    									API addressSearch = createAddressSearch();
    									API coordToAddress = createCoordToAddress();
    									boolean constantsChecked = checkConstants();

    									static API createAddressSearch() {
    												Constants.getInstance().getClass();
    												// Kakao Local endpoints. EtcRequest adds the KakaoAK
    												// authorization header to each request.
    												return new API("https://dapi.kakao.com", "/v2/local/search/address.json", "GET");
    									}

    									static API createCoordToAddress() {
    												Constants.getInstance().getClass();
    												return new API("https://dapi.kakao.com", "/v2/local/geo/coord2address.json", "GET");
    									}

    									static boolean checkConstants() {
    												Constants.getInstance().getClass();
    												return true;
    									}
    				}

    				public interface KcpServer {
    									/**
    									 * All three KcpServer endpoints use the relay-base
    									 * constructor, so all are marked relative. They differ
    									 * only in the request2Orderpick path prefix and the
    									 * method.
    									 */
    									API orderList = createOrderList();
    									API shopStatus = new API("/orderpick/request2Orderpick2/v1.4/shop/status", "GET");
    									API orderToken = new API("/orderpick/request2Orderpick/v1.4/order/token", "POST");

    									static API createOrderList() {
    												Constants.getInstance().getClass();
    												return new API("/orderpick/secRequest2Orderpick2/v1.4/order", "GET");
    									}
    				}

    				public interface PaycoIDServer {
    									API oauthToken = createOauthToken();
    									API memberMe = new API("https://app.orderhub.example/payco/secRequest2PaycoID", "/api/member/me", "POST");
    									API memberUpdate = new API("https://app.orderhub.example/payco/secRequest2PaycoID", "/api/member/update", "POST");
    									API memberWithdraw = createMemberWithdraw();
    									API changeCellphoneTicket = new API("https://app.orderhub.example/payco/secRequest2PaycoID",
    												"/api/member/change-cellphone-number/issue-ticket", "POST");
    									API confirmPasswordTicket = new API("https://app.orderhub.example/payco/secRequest2PaycoID",
    												"/api/member/confirm-password/issue-ticket", "POST");
    									API changePasswordTicket = new API("https://app.orderhub.example/payco/secRequest2PaycoID",
    												"/api/member/change-password/issue-ticket", "POST");
    									API kakaoLogin = new API("kakao");
    									API naverLogin = new API("naver");
    									API paycoLogin = new API("payco");
    									API paycoRemove = createPaycoRemove();

    									/**
    									 * Uses form-encoded content instead of JSON, unlike every
    									 * other PaycoIDServer endpoint.
    									 */
    									static API createOauthToken() {
    												Constants.getInstance().getClass();
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2PaycoID2", "/oauth2/token", "POST",
    															"application/x-www-form-urlencoded");
    									}

    									/**
    									 * Sits on the second base, secRequest2PaycoID2, like
    									 * oauthToken and the SNS remove calls. WithdrawActivity
    									 * sends it and matches its reply by reference.
    									 */
    									static API createMemberWithdraw() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2PaycoID2", "/api/member/withdraw",
    															"POST");
    									}

    									// Only the PAYCO variant is kept; the other two are built and discarded
    									static API createPaycoRemove() {
    												new API("kakao", 0);
    												new API("naver", 0);
    												return new API("payco", 0);
    									}
    				}

    				public interface PaycoMembershipServer {
    									API cardOwnerList = createCardOwnerList();
    									API pushSaveToken = new API("https://app.orderhub.example/payco/secRequest2Payco", "/push/saveToken", "POST");
    									API pushHistory = new API("https://app.orderhub.example/payco/secRequest2Payco", "/server/push/getPushHistory",
    												"POST");
    									/**
    									 * Same URL and method as pushHistory but a separate
    									 * object, so a reply to each can be told apart by
    									 * reference.
    									 */
    									API pushHistoryAlt = new API("https://app.orderhub.example/payco/secRequest2Payco", "/server/push/getPushHistory",
    												"POST");
    									API pushDeleteToken = new API("https://app.orderhub.example/payco/secRequest2Payco", "/push/deleteToken", "POST");
    									API getMemberPushConfig = new API("https://app.orderhub.example/payco/secRequest2Payco", "/push/getMemberPushConfig", "POST");
    									API setMemberPushConfig = new API("https://app.orderhub.example/payco/secRequest2Payco", "/push/setMemberPushConfig", "POST");
    									/**
    									 * Member lookup by name, sent from
    									 * WithdrawActivity.onRequestFinished.
    									 */
    									API userSearch = new API("https://app.orderhub.example/payco/secRequest2Payco", "/user/v1/search", "POST");
    									API myMerchant = new API("https://app.orderhub.example/payco/secRequest2Payco", "/user/myMerchant", "POST");
    									API tokenReceipt = new API("https://app.orderhub.example/payco/secRequest2Payco", "/token/receipt", "POST");
    									API eventCouponIssue = new API("https://app.orderhub.example/payco/secRequest2Payco", "/eventCoupon/issue", "POST");
    									API tokenWebAccess = new API("https://app.orderhub.example/payco/secRequest2Payco", "/token/webAccess", "POST");
    									API memberGradeInfo = createMemberGradeInfo();
    									API invitationPromotion = createInvitationPromotion();
    									API invitationPromotionCode = createInvitationPromotionCode();
    									API eventBanners = createEventBanners();
    									/**
    									 * StoreCheckClickListener posts NEW or DEL to this
    									 * endpoint when a store checkbox is tapped.
    									 */
    									API myMerchantManage = new API("https://app.orderhub.example/payco/secRequest2Payco", "/user/myMerchant/manage", "POST");
    									API stampHoldList = new API("https://app.orderhub.example/payco/secRequest2Payco", "/stamp/getHoldList", "POST");
    									API stampTradeList = new API("https://app.orderhub.example/payco/secRequest2Payco", "/stamp/getTradeList", "POST");
    									API frequencyInfo = createFrequencyInfo();
    									API frequencyTradeHistory = createFrequencyTradeHistory();
    									API popupLists = createPopupLists();

    									static API createCardOwnerList() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco", "/card/ownerList", "POST");
    									}

    									/**
    									 * GET endpoints on the secRequest2Payco2 base pass a null
    									 * content type, while the POST ones on secRequest2Payco
    									 * keep JSON.
    									 */
    									static API createMemberGradeInfo() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco2", "/company/memberGradeInfo",
    															"GET", null);
    									}

    									static API createInvitationPromotion() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco2", "/invitation-promotion", "GET",
    															null);
    									}

    									static API createInvitationPromotionCode() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco", "/invitation-promotion/code",
    															"POST");
    									}

    									static API createEventBanners() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco2", "/events/banners", "GET", null);
    									}

    									static API createFrequencyInfo() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco2", "/membership/frequency/info",
    															"GET", null);
    									}

    									static API createFrequencyTradeHistory() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco2",
    															"/membership/frequency/history/trade", "GET", null);
    									}

    									static API createPopupLists() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example/payco/secRequest2Payco2", "/popup/lists", "GET", null);
    									}
    				}

    				public interface KgcServer {
    									API appVerInfo = createAppVerInfo();
    									/**
    									 * Both KgcServer endpoints sit on the relay base but use
    									 * the three-argument constructor, so relative stays false
    									 * for them.
    									 */
    									API appWebSeck = new API("https://app.orderhub.example", "/relay/appWebSeck", "POST");

    									static API createAppVerInfo() {
    												Constants.getInstance().getClass();
    												return new API("https://app.orderhub.example", "/relay/appVerInfo", "POST");
    									}
    				}
}
