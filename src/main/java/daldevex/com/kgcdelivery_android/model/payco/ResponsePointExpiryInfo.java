/*
 * Pairs a date string with a point amount, and declares nothing else.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

/**
 * 포인트 만료예정 정보
 */
public class ResponsePointExpiryInfo  implements Serializable {
    private String date;
    private int point;
}
