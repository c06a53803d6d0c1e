package com.pridalio.android.paycologin.http;

import com.pridalio.android.paycologin.http.api.result.ApiResult;

/**
 * HTTP 호출 처리를 수행하는  Executor 인터페이스
 *
 */
public interface HttpExecutor {

    /**
     * 비동기 방식의 HTTP 호출 결과 콜백 리스너
     */
    interface OnResponseListener<T> {

        /**
         * 요청에 대한 성공 응답 처리
         *
         * @param result 요청 성공의 결과
         */
        void onResponse(ApiResult<T> result);

        /**
         * 요청에 대한 실패 처리
         *
         * @param e 실패시 전달되는 예외 객체
         */
        void onFailure(Exception e);

    }

}
