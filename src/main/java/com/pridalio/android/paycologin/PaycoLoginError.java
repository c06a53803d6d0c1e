package com.pridalio.android.paycologin;

import java.io.Serializable;

/**
 * PAYCO Login API An object that wraps error information returned from.
 *
 */
public class PaycoLoginError implements Serializable {
    private static final long serialVersionUID = 3768171958607476199L;
    private int errorCode;
    private String errorMessage;
    private String displayMessage;

    /**
     * 생성자.
     *
     * @param displayMessage 화면에 표시될 메시지
     */
    public PaycoLoginError(String displayMessage) {
        // Every instance starts with the generic Errors.ERROR code and message. create() then
        // overwrites both.
        Errors errors = Errors.ERROR;
        this.errorCode = errors.getCode();
        this.errorMessage = errors.getMessage();
        this.displayMessage = displayMessage;
    }

    /**
     * Generate PaycoError.
     * <p>
     * Error code {@code Errors} Calling a class is better if you care about
     * maintenance.
     *
     * @param errorCode Error code
     * @param errorMessage Error message
     * @param displayMessage Message shown to the user
     * @return PaycoLoginError object
     */
    public static PaycoLoginError create(int errorCode, String errorMessage, String displayMessage) {
        // Built through the constructor so displayMessage is set. The default code and message are
        // then replaced with the given ones.
        PaycoLoginError paycoError = new PaycoLoginError(displayMessage);
        paycoError.errorMessage = errorMessage;
        paycoError.errorCode = errorCode;

        return paycoError;
    }

}
