package daldevex.com.kgcdelivery_android.model.kcp;

import java.util.ArrayList;

/**
 * 주문 내역 응답 리스트 model
 */
public class ResponseOrderList {
    public int count;
    /**
     * This is a raw list, so the element type is not checked and each item must be cast when read.
     */
    public ArrayList orders;
}
