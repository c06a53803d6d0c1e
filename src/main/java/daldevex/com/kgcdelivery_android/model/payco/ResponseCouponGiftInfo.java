package daldevex.com.kgcdelivery_android.model.payco;

import java.io.Serializable;

/**
 * 파일명 : ResponseCouponGiftInfo.java <br/>
 * <p>
 * 설명 :<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;PAYCO 선물받은 쿠폰 정보
 * </p>
 */
public class ResponseCouponGiftInfo implements Serializable {
    /**
     * 쿠폰번호(식별자)
     */
    private String couponNo;

    /**
     * 쿠폰식별자
     */
    private String couponId;

    /**
     * 보냄자 PAYCO 회원상태코드
     */
    private String senderMemberStatusCd;

    /**
     * 보냄자 핸드폰번호
     */
    private String senderPhoneNo;

    /**
     * 보냄자 이름
     */
    private String senderName;

    /**
     * 수신자 핸드폰번호
     */
    private String receiverPhoneNo;

    /**
     * 수신자 이름
     */
    private String receiverName;

    /**
     * 메시지 내용
     */
    private String content;

    /**
     * 상태코드
     */
    private String couponStatusCode;

    /**
     * 쿠폰 명
     */
    private String title;

    /**
     * 보냄일시
     */
    private String sendDate;

    /**
     * 받음일시
     */
    private String receiveDate;

    /**
     * 취소일시
     */
    private String cancelDate;

    /**
     * 유효기간시작일시
     */
    private String validStartDate;

    /**
     * 유효기간종료일시
     */
    private String validEndDate;

    /**
     * 선물 상태코드
     */
    private String giftStatusCode;

    /**
     * 만료되었는지 여부
     */
    private String expireYn;

    /**
     * 취소가능 여부
     */
    private String cancelableYn;

}
