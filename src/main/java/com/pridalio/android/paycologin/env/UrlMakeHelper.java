package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.preference.ServiceProviderPreference;

/**
 * 페이코 서비스 URL을 생성하는 Helper 클래스
 */
public class UrlMakeHelper {

    /**
     * 서드파티 여부에 따라 서비스 오퍼 또는 서비스 제공 페이지 URL을 만든다.
     *
     * @param token      토큰
     * @param userLocale 사용자 로케일
     * @return 페이지 URL 문자열
     */
    public static String buildServiceUrl(String token,
                                         String userLocale) {
        // Third-party providers get the service offer page; others get the service provision page.
        // Both carry the same token and locale.
        if (ServiceProviderPreference.getInstance().getThirdParty()) {
            return UrlManager.getInstance()
                    .getServiceOfferUri(token, userLocale)
                    .toString();
        } else {
            return UrlManager.getInstance()
                    .getServiceProvisionUri(token, userLocale)
                    .toString();
        }
    }
}
