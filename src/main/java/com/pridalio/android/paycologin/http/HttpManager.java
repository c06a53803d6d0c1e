package com.pridalio.android.paycologin.http;

/**
 * HTTP 호출에 사용하는 기본 URL을 보관하는 클래스.
 */
public class HttpManager {

    /**
     * Set once at construction; final, so requests cannot change it.
     */
    public final String baseUrl;

    public HttpManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
