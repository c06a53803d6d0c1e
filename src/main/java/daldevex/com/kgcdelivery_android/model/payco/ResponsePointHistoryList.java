/*
 * Holds a query date, a total count and a list of point history entries, with no constructor or
 * accessors.
 */
package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponsePointHistoryList  implements Serializable {
	
	private String queryDate;
	private int totalCount;
	private ArrayList<ResponsePointHistoryInfo> arrPoint;

}
