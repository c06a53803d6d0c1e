package daldevex.com.kgcdelivery_android.model.kcp;

/**
 * 리뷰 관련 정보
 */
public class ResponseReviewQuestion {
    /**
     * There is no default value, so it stays null until assigned.
     */
    public String question;     // 리뷰 질문
}
