/*
 * Builds the API and web URLs for one environment. A subclass gives only the two host names, and
 * every method here starts from hostBuilder, which sets scheme and authority before paths and
 * query parameters are appended. The two authorize URIs differ only in viewType, app_join or
 * mobile_app, and share a fixed redirect_uri and flag values. The service provision and offer
 * pages take a token and a locale. Other code reaches an instance through UrlManager, which
 * creates one subclass and reuses it.
 */
package com.pridalio.android.paycologin.env;

import android.net.Uri;
import android.net.Uri.Builder;

/**
 * Base for environment hosts; subclasses supply only the two hosts, and every URL is built from
 * them over https (see hostBuilder).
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
     * https and the given host; the system property stub.host (e.g. http://127.0.0.1:8080), when
     * set, replaces both.
     */
    static Builder hostBuilder(String host) {
        // Only scheme and authority are kept from the parsed value, so any path in stub.host is
        // dropped. With the default, host id.payco.com gives scheme https and authority
        // id.payco.com, and a port in the authority survives.
        Uri hostUri = Uri.parse(System.getProperty("stub.host", "https://" + host));
        return new Builder().scheme(hostUri.getScheme()).encodedAuthority(hostUri.getEncodedAuthority());
    }

    /**
     * 페이코 로그인 API 주소
     *
     * @return 위 도메인으로 호출할 수 있는 URL 문자열 주소
     */
    public String getBaseUrl() {

        Builder builder = hostBuilder(getApiHost());
        return builder.build()
                .toString();
    }

    public Uri getAuthorizeUri(String serviceProviderCode,
                               String clientId,
                               String userLocale,
                               String state) {
        return hostBuilder(getWebHost())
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
     * Same as getAuthorizeUri except that viewType is mobile_app, so a change to any shared
     * parameter has to be made in both methods.
     */
    public Uri getMobileAuthorizeUri(String serviceProviderCode,
                                     String clientId,
                                     String userLocale,
                                     String state) {
        return hostBuilder(getWebHost())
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

    /**
     * Web host origin with no path, built the same way as getBaseUrl.
     */
    public String getSiteUrl() {
        return hostBuilder(getWebHost())
                .build()
                .toString();
    }

    /**
     * UrlMakeHelper uses this page when the service provider is not marked as third party.
     */
    public Uri getServiceProvisionUri(String token,
                                      String userLocale) {
        return hostBuilder(getWebHost())
                .appendPath("viewServiceProvision.nhn")
                .appendQueryParameter("token", token)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }

    /**
     * UrlMakeHelper uses this page when the service provider is marked as third party.
     */
    public Uri getServiceOfferUri(String token,
                                  String userLocale) {
        return hostBuilder(getWebHost())
                .appendPath("viewServiceOffer.nhn")
                .appendQueryParameter("token", token)
                .appendQueryParameter("titleYN", "N")
                .appendQueryParameter("userLocale", userLocale)
                .build();
    }
}
