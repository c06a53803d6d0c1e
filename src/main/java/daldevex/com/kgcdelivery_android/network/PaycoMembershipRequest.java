/*
 * Builds requests for the Payco membership server and hands them to NetworkTask.send together with
 * the caller's listener. Request.addParam takes the value first and the key second. addAuthParams
 * reads the access token and member number from encrypted preferences, which PaycoIDResponse
 * fills, so token and member parsing must run before any authenticated call. The company code goes
 * out under "companyCode" for most calls and under "companyCd" for device registration.
 */
package daldevex.com.kgcdelivery_android.network;

import android.content.Context;
import android.provider.Settings;

import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

public class PaycoMembershipRequest {
    /**
     * 회사코드 적용
     */
    public static void addCompanyCode(Request request) {
        request.addParam("C10019", "companyCode");
    }

    /**
     * 인증 및 사용자 정보 설정
     */
    public static void addAuthParams(Request request) {
        // The bearer header is built from the stored access token at call time, so a token
        // refreshed later is picked up by the next request.
        Object authorization = CommonUtil.nullToEmpty("Bearer " + PrefUtil.getEncryptedString("pref_payco_access_token_no"));
        request.headers.put("Authorization", authorization);
        addCompanyCode(request);
        request.addParam(PrefUtil.getEncryptedString("pref_payco_member_no"), "memberNo");
    }
    /**
     * 회사코드 적용
     */
    public static void addCompanyCd(Request request) {
        request.addParam("C10019", "companyCd");
    }

    public static void requestBanner(Context context, OnHttpConnectionListener listener, String bannerPosition) {
        Request request = new Request(API.PaycoMembershipServer.eventBanners);
        addCompanyCode(request);

        AddrInfo addr = MyApplication.instance.loadAddrInfo();
        // The region is split from the saved address, and the length checks send only the parts
        // that exist. For example, a one-element array sends siNm but no sggNm.
        String[] saddr = CommonUtil.splitAddressRegion(addr);
        if (saddr.length > 0) {
            request.addParam(saddr[0], "siNm");
        }
        if (saddr.length > 1) {
            request.addParam(saddr[1], "sggNm");
        }

        request.addParam(bannerPosition, "bannerPosition");
        NetworkTask.send(context, request, listener);
    }


    public static void requestTradeHistory(Context context, OnHttpConnectionListener listener, String stampCardTypeCode,
                                           String cardNo, int lastTradeSeq) {
        Request request = new Request(API.PaycoMembershipServer.frequencyTradeHistory);
        addAuthParams(request);
        request.addParam(stampCardTypeCode, "searchType");
        request.addParam(cardNo, "frequencyId");
        // A sequence of 0 or less omits lastTradeSeq and asks for the first page. Passing the last
        // seen sequence asks for the next page of up to 100 entries.
        if (lastTradeSeq > 0) {
            request.addParam(lastTradeSeq, "lastTradeSeq");
        }
        request.addParam(100, "perPage");
        NetworkTask.send(context, request, listener);
    }

    public static void registerDevice(Context context, OnHttpConnectionListener listener) {
        String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String savedUuid = PrefUtil.getEncryptedString("pref_uuid");
        // The preference is rewritten only when ANDROID_ID differs from it or is not yet stored,
        // and deviceUid below is then read back from that preference.
        if (CommonUtil.isEmpty(savedUuid) || !uuid.equals(savedUuid)) {
            PrefUtil.putEncryptedString("pref_uuid", uuid);
        }
        Request request = new Request(API.PaycoMembershipServer.pushSaveToken);

        addCompanyCd(request);

        // This call passes the access token as a parameter rather than in the Authorization
        // header.
        request.addParam(PrefUtil.getEncryptedString("pref_payco_access_token_no"), "accessToken");
        request.addParam(PrefUtil.getEncryptedString("pref_push_token"), "token");
        request.addParam(PrefUtil.getEncryptedString("pref_uuid"), "deviceUid");
        request.addParam("ANDROID", "osTypeCd");
        request.addParam("FCM", "pushTypeCd");
        NetworkTask.send(context, request, listener);
    }
}
