package com.pridalio.android.paycologin;

/**
 * A class that defines the type of language that PAYCO Login supports.
 *
 */
public enum LangType {
    /**
     * Korean (korean)
     */
    KOREAN("ko", "ko_KR"),
    /**
     * English (english)
     */
    ENGLISH("en", "en_US");

    /**
     * code is the bare tag, e.g. "ko"; serverCode adds the region, e.g. "ko_KR".
     */
    private String code;
    private String serverCode;

    LangType(String code, String serverCode) {
        this.code = code;
        this.serverCode = serverCode;
    }

    public final String getCode() {
        return code;
    }

    public final String getServerCode() {
        return serverCode;
    }
}
