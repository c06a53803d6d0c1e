package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

/**
 * 파일명 : ResponseCouponInfo.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 쿠폰 단위 정보
 * </p>
 */
public class ResponseCouponInfo implements Serializable {

    /**
     * 쿠폰번호(식별자)
     */
    private String couponNo;

    /**
     * 쿠폰아이디(식별자)
     */
    private String couponId;

    /**
     * 쿠폰 명
     */
    private String couponName;

    /**
     * 쿠폰 상태코드
     * ISSUED 발급
     * USED 사용완료
     * BLOCK 차단
     */
    private String statusCode;

    /**
     * 방향성 ( BUY : 발급 - 구매 시 사용, GIFT : 선물 하기 위한 쿠폰)
     */
    private String direction;

    /**
     * 발급유형코드
     * 	• O2O : 결제안심매장쿠폰(오프라인)
     * 	• MOCOUPON : O2O 결제 쿠폰(유료 쿠폰)
     * 	• OTHER : 선물받은 쿠폰
     */
    private String issueTypeCode;

    /**
     * 효력시작일시
     */
    private String validStartDate;

    /**
     * 효력종료일시
     */
    private String validEndDate;

    /**
     * 가맹점코드
     */
    private String tradeMerchantCode;

    /**
     * 가맹점 명
     */
    private String tradeMerchantName;

    /**
     * 혜택유형코드
     * 	PRICE : 정액, RATE : 정률
     */
    private String benefitTypeCode;

    /**
     * 적용율유형코드
     * 	PERCENT, WON
     */
    private String rateTypeCode;

    /**
     * 적용율값
     */
    private Integer rateValue;

    /**
     * 최대적용율금액
     * 정률 일 경우만 사용
     */
    private Integer maxRateAmount;

    /**
     * 조건금액유무(Y : 조건금액유, N : 조건금액무)
     */
    private String conditionAmountYn;

    /**
     * 조건금액유형코드
     * UNLIMITED : 제한 없음, LESSTHANEQUALS : 초과, GRATERTHEN : 미만
     */
    private String conditionAmountTypeCode;

    /**
     * 조건금액
     */
    private Integer conditionAmount;

    /**
     * 조건상품유무(Y : 조건상품유, N : 조건상품무)
     */
    private String conditionProductYn;

    /**
     * 조건상품코드
     */
    private String conditionProductCode;

    /**
     * 조건상품 명
     */
    private String conditionProductClassCode;

    /**
     * 선물 대상 상품 코드
     */
    private String giftProductCode;

    /**
     * 선물 대상 상품 명
     */
    private String giftProductClassCode;

    /**
     * 발행근거
     */
    private String issueReason;

    /**
     * 사용 유무 (Y : 사용, N : 미사용)
     */
    private String couponUseYn;

    /**
     * 사용 일시
     */
    private String couponUseYmdt;

    /**
     * 회수 일시
     */
    private String couponHistoryDate;

    /**
     * 선물 가능 여부 (Y : 가능, N : 불가능)
     */
    private String giftPossibleYn;

    /**
     * 기간 만료 여부 (Y : 만료, N : 유효기간)
     */
    private String expiredYn;

    /**
     * 만료 일시 (만료된 경우 y인 경우 ismart에서 받은 쿠폰의 만료일시)
     */
    private String couponExpiredYn;

    /**
     * 선물 전송 타입
     * PAYCO 전송 : payco, URL 전송 : url, SMS 전송 : sms, Default 전송 : 미대응 상태 (해당 필드 미노출)
     */
    private String giftApplicationType;

    /**
     * 페이코 선물 쿠폰 구분 (Y : 가능, N : 불가능)
     */
    private String couponGiftYn;

    /**
     * 거래일련번호
     */
    private String serviceOrderNo;

}
