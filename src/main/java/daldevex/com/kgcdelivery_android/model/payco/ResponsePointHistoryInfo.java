package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

/**
 * 개별 저장포인트 처리 이력
 */
public class ResponsePointHistoryInfo  implements Serializable {
	private String cardNo;          //포인트카드 번호
	private String accountType;         //포인트 계정 타입 코드
	private String accountTypeName;
	private String pointTradeMark;          //포인트 처리 구분
	private String pointTradeTypeName;          //포인트 처리 유형명
	private String merchantTypeName;
	private int tradePoint;          //포인트 처리 금액
	private int snapshotTotalRestPoint;          //포인트 처리 후의 해당 계정의 가용가능한 잔액
	private String tradeDate;          //포인트 처리 일시
	private String validStartDate;
	private String validEndDate;
	private String tradeMerchantCode;          //포인트 처리 가맹점 ID
	private String tradeMerchantName;
	private String tradeCompanyCode;
	private String detailTradeReasonName;
	/**
	 * Two trade identifiers are kept: serviceTradeNo as text and pointTradeNo as an int.
	 */
	private String serviceTradeNo;
	private int pointTradeNo;
}
