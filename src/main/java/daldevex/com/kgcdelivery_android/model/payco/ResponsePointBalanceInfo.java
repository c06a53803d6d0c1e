/*
 * Declares one point account's balance fields: card number, account type, restPoint and the
 * accumulated plus, use, expire and extinctionExpectPoint values, with no constructor or
 * accessors.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

/**
 * 저장포인트 (전체포인트)
 */
public class ResponsePointBalanceInfo  implements Serializable {
    private String cardNo;
    private String accountTypeCode;
    private String accountTypeName;
    private int restPoint;
    private int accumulatedPlusPoint;
    private int accumulatedUsePoint;
    private int accumulatedExpirePoint;
    private int extinctionExpectPoint;
}
