package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 파일명 : ResponseCouponList.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 쿠폰 정보
 * </p>
 */
public class ResponseCouponList implements Serializable {

    /**
     * 쿠폰개수
     */
    private int totalCouponCount;

    /**
     * 조회일시
     */
    private String queryDate;

    /**
     * 쿠폰 arr
     */
    private ArrayList<ResponseCouponInfo> arrCoupon;

}
