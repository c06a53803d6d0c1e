/*
 * Groups a query date with a list of per-account balances and a list of expiry entries. No
 * constructor or accessors are declared.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 전체 저장포인트 리스트
 */
public class ResponsePointBalanceList  implements Serializable {

    private String queryDate;
    private ArrayList<ResponsePointBalanceInfo> arrPoint;
    private ArrayList<ResponsePointExpiryInfo> arrPointExpiry;

}
