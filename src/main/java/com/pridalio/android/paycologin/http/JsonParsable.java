package com.pridalio.android.paycologin.http;

import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

import org.json.JSONObject;

/**
 * response 파싱을 위해 사용하는 인터페이스
 *
 */
public interface JsonParsable<T> {

    /**
     * JSON 객체를 파싱한다.
     *
     * @param source 대상이 되는 객체
     *
     * @return 로컬 클래스에서 사용할 수 있도록 파싱된 객체
     */
    PaycoMemberProfile parse(JSONObject source);
}
