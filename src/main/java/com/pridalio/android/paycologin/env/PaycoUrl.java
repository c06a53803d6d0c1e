package com.pridalio.android.paycologin.env;

import android.net.Uri;
import android.net.Uri.Builder;

/**
 * Base for environment hosts; subclasses supply only the two hosts, and every URL is built from
 * them over https.
 */
abstract class PaycoUrl {

    /**
     * 페이코 Api 호스트
     *
     * @return Api 호스트 문자열
     */
    public abstract String getApiHost();

    /**
     * 페이코 웹 호스트
     *
     * @return 웹 호스트 문자열
     */
    public abstract String getWebHost();

    /**
     * 페이코 로그인 API 주소
     *
     * @return 위 도메인으로 호출할 수 있는 URL 문자열 주소
     */
    public String getBaseUrl() {

        Builder builder = new Builder()
                .scheme("https")
                .authority(getApiHost());
        return builder.build()
                .toString();
    }

    public Uri getAuthorizeUri(String serviceProviderCode,
                               String clientId,
                               String userLocale,
                               String state) {
        // Differs from getMobileAuthorizeUri only in viewType; keep the other parameters identical
        // in both. The builder percent-encodes each query value.
        return new Builder().scheme("https").authority(getWebHost())
                .appendPath("oauth2.0")
                .appendPath("authorize")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("viewType", "app_join")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", "https://payco/oauth2.0/appCallback")
                .appendQueryParameter("termsYN", "Y")
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .appendQueryParameter("state", state)
                .build();
    }

    /**
     * Same request as getAuthorizeUri but with viewType mobile_app.
     */
    public Uri getMobileAuthorizeUri(String serviceProviderCode,
                                     String clientId,
                                     String userLocale,
                                     String state) {
        return new Builder().scheme("https").authority(getWebHost())
                .appendPath("oauth2.0")
                .appendPath("authorize")
                .appendQueryParameter("serviceProviderCode", serviceProviderCode)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("viewType", "mobile_app")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", "https://payco/oauth2.0/appCallback")
                .appendQueryParameter("termsYN", "Y")
                .appendQueryParameter("smsAuthInfoYn", "Y")
                .appendQueryParameter("userLocale", userLocale)
                .appendQueryParameter("state", state)
                .build();
    }

    public String getSiteUrl() {
        return new Builder()
                .scheme("https")
                .authority(getWebHost())
                .build()
                .toString();
    }

    /**
     * Provision and offer pages take the same parameters and differ only in path; UrlMakeHelper
     * picks between them.
     */
    public Uri getServiceProvisionUri(String token,
                                      String userLocale) {
        return new Builder()
                .scheme("https")
                .authority(getWebHost())
                .appendPath("viewServiceProvision.nhn")
                .appendQueryParameter("token", token)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }

    public Uri getServiceOfferUri(String token,
                                  String userLocale) {
        return new Builder()
                .scheme("https")
                .authority(getWebHost())
                .appendPath("viewServiceOffer.nhn")
                .appendQueryParameter("token", token)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }
}
