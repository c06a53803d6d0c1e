package com.pridalio.android.paycologin;

/**
 * PAYCO Interface that is called when the login process is completed Login
 *
 */
public interface OnLoginListener extends OnErrorListener {
    /**
     * 로그인 성공 이벤트
     */
    public void onLogin(PaycoLoginExtraResult extraResult);

    /**
     * 토큰 취소 이벤트
     */
    public void onCancel();
}
