package daldevex.com.kgcdelivery_android.mypage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.DialogClickListener;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseHold;
import daldevex.com.kgcdelivery_android.model.payco.ResponseHoldList;
import daldevex.com.kgcdelivery_android.model.payco.ResponseMemberInfo;
import daldevex.com.kgcdelivery_android.model.payco.ResponseStoreInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KcpResponse;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import daldevex.com.kgcdelivery_android.webview.CommonWebViewActivity;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows either the login prompt or the member page, depending on pref_login_status. Responses for
 * member info, favourite stores, store status, logout, banners, eco stamps and favourite edits all
 * arrive through onResponse.
 */
public class MypageMainActivity extends BaseActivity {

    public ScrollView loginContainer; // 로그인 시작 화면 컨테이너
    public ScrollView mainContainer; // 마이페이지 영역 컨테이너
    public ImageView gradeImage; // 회원 등급 이미지
    public TextView nameText; // 회원정보 이름 텍스트뷰
    public TextView couponCountText; // 쿠폰개수 텍스트뷰
    public ListView storeListView; // 찜 매장 리스트뷰
    public ListAdapter storeAdapter; // 찜 매장 리스트뷰 어댑터
    public long storeCount = 0; // 찜 매장 개수
    public int pageNumber = 1; // 페이지당 15개 매장 출력
    public ArrayList storeList; // 찜 매장 리스트
    public ArrayList visibleStores; // 찜 매장 리스트 - 화면에 보여지는 부분

    public LinearLayout bannerLayout; // 슬라이드 배너 레이아웃
    public String[][] bannerItems = new String[0][0]; // 슬라이드 배너 이미지 리스트

    public LinearLayout ecoStampLayout; // 에코 스탬프 레이아웃
    public LinearLayout ecoStampListLayout; // 에코 스탬프 리스트 레이아웃
    public FrameLayout ecoStampMoreLayout; // 에코 스탬프 더보기 레이아웃

    public ViewPager2 bannerPager; // 슬라이드 배너 페이지
    public ResponseHoldList holdList = null; // 에코 스탬프 응답 객체 리스트
    public boolean showAllStamps = false; // 에코 스탬프 더보기 설정 (true면 전체 에코 스탬프 노출, false면 첫번째 스탬프만 노출)
    public String lastStoreAction = "NEW"; // 단골 매장 찜/해제 값

    @Override
    public final void onCreate(Bundle savedInstanceState) { // 생성
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_main); // 전체 레이아웃 지정

        // 마이페이지 메뉴 하단에 노출
        setupNavigation(this, PrefUtil.getBoolean("pref_login_status"), getString(R.string.menu_mypage), NAV_MYPAGE);
    }

    @Override
    public final void onResume() { // 화면 복귀
        super.onResume();

        pushNoticeFlag = "Y";

        // 로그인 필요 없을때
        if(!needsLogin) {
            // 로그인 화면 설정
            updateLoginView();
            // 페이코 회원 정보 요청
            requestMemberData();
        }

    }


    /**
     * The views used by updateLoginView, renderStoreList and the response handlers are bound only
     * here. Both store lists also start out empty here, before the first member request is sent.
     */
    @Override
    public final void onRequestFinished() { // 초기화
        // 변수 초기화
        storeList = new ArrayList();
        visibleStores = new ArrayList();

        // GUI 초기화
        loginContainer = findViewById(R.id.sv_login_container);
        mainContainer = findViewById(R.id.sv_container);
        gradeImage = findViewById(R.id.iv_grade);
        nameText = findViewById(R.id.tv_nm);
        couponCountText = findViewById(R.id.tv_coupon_cnt);
        storeListView = findViewById(R.id.layout_store_list);

        // 찜 매장 리스트뷰 설정
        storeAdapter = new ListAdapter();
        storeListView.setAdapter(storeAdapter);

        // 슬라이드 배너 레이아웃 설정
        bannerLayout = findViewById(R.id.layout_banner);

        // 에코 스탬프 추가
        ecoStampLayout = findViewById(R.id.layout_eco_stamp);
        LinearLayout ecoStampTitleLayout = findViewById(R.id.layout_eco_stamp_title); // 에코 스탬프 화면 이동 버튼
        ecoStampListLayout = findViewById(R.id.layout_eco_stamp_list);
        ecoStampMoreLayout = findViewById(R.id.layout_eco_stamp_more);

        // 마이페이지 버튼 클릭 이벤트 추가
        findViewById(R.id.layout_frequency).setOnClickListener(this); // 자주 주문하는 매장 리스트
        findViewById(R.id.layout_eco_stamp_title).setOnClickListener(this); // 에코 스탬프 화면 이동 버튼
        findViewById(R.id.tv_btn_regist).setOnClickListener(this); // 회원가입 버튼
        findViewById(R.id.tv_btn_login).setOnClickListener(this); // 로그인 버튼
        findViewById(R.id.layout_coupon).setOnClickListener(this); // 쿠폰함 레이아웃
        findViewById(R.id.iv_store_list_more).setOnClickListener(this); // 찜 매장 리스트 더보기 버튼
        findViewById(R.id.tv_member_info).setOnClickListener(this); // 회원 정보 변경 버튼
        findViewById(R.id.tv_notice).setOnClickListener(this); // 공지사항 버튼
        findViewById(R.id.tv_faq).setOnClickListener(this); // FAQ 버튼
        findViewById(R.id.tv_use_agreement).setOnClickListener(this); // 이용약관 버튼
        findViewById(R.id.tv_setting).setOnClickListener(this); // 환경설정 버튼
        findViewById(R.id.tv_notice2).setOnClickListener(this); // 공지사항 버튼
        findViewById(R.id.tv_faq2).setOnClickListener(this); // FAQ 버튼
        findViewById(R.id.tv_use_agreement2).setOnClickListener(this); // 이용약관 버튼
        findViewById(R.id.tv_setting2).setOnClickListener(this); // 환경설정 버튼
        findViewById(R.id.tv_logout).setOnClickListener(this); // 로그아웃 버튼
        findViewById(R.id.tv_withdraw).setOnClickListener(this); // 회원탈퇴 버튼
        findViewById(R.id.iv_grade_info).setOnClickListener(this); // 회원등급 정보 버튼

        // 로그인 화면 설정
        updateLoginView();
        // 페이코 회원 정보 요청
        requestMemberData();
    }

    @Override
    public final void onResponse(Response response) { // 응답
        super.onResponse(response);
        if(response.api == API.PaycoMembershipServer.userSearch) { // 회원정보 검색
            ArrayList memberList = PaycoMembershipResponse.parseMemberList(response); // 회원 정보 리스트
            // Only the first entry of the member list is used. With an empty list the name, coupon
            // count and grade icon keep whatever they showed before.
            if(memberList.size() > 0) { // 회원 정보가 있을때
                ResponseMemberInfo memberInfo = (ResponseMemberInfo) memberList.get(0); // 정보 세팅
                String levelCode = memberInfo.getGradeCode(); // 회원 등급 코드
                // 이름, 쿠폰개수, 회원등급 이미지 설정
                nameText.setText(memberInfo.getName()); // 이름 노출
                // The count is turned into a String first. TextView.setText(int) would read a bare
                // int as a string resource id.
                couponCountText.setText("" + memberInfo.getCouponCount()); // 쿠폰 개수 노출
                gradeImage.setImageResource(CommonUtil.getLevelIconRes(levelCode)); // 등급 아이콘 노출

                // 프리퍼런스 저장
                PrefUtil.putEncryptedString("pref_payco_level_cd", levelCode); // 회원 등급 코드
                PrefUtil.putEncryptedString("pref_payco_level_nm", memberInfo.getGradeName()); // 회원 등급 이름
            }

            // 찜한 매장 리스트 요청
            if (needsLogin) {
                Request request = new Request(API.PaycoMembershipServer.myMerchant);
                PaycoMembershipRequest.addAuthParams(request);
                request.addParam("B0000059", "brandCode");
                request.addParam("MANAGED", "searchType");
                // Request.addParam takes the value first and the parameter name second. This call
                // sends "MANAGED" under the name searchType, and the call above sends the brand
                // code under brandCode.
                NetworkTask.send(context, request, MypageMainActivity.this);
            }else {
                hideProgress();
            }
        }
        else if(response.api == API.PaycoMembershipServer.myMerchant) { // 찜한 매장 리스트 응답
            Object result = PaycoMembershipResponse.parseResponse(response);
            ArrayList stores = new ArrayList();
            if(result != null) {
                try {
                    JSONArray resultArray = ((JSONObject) result).getJSONArray("result");
                    if(resultArray.length() > 0) {
                        for(int i = 0; i < resultArray.length(); i++) { // 매장 리스트 모두 저장
                            JSONObject obj = resultArray.getJSONObject(i);
                            stores.add(new ResponseStoreInfo(obj));
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // 위에서 받아온 매장 리스트를 가지고 매장 정보(영업 상태 등) 요청
            storeList = stores;
            if (storeList.size() > 0) {
                storeCount = storeList.size();
                TextView storeCountText = findViewById(R.id.tv_store_count);
                storeCountText.setText(String.valueOf(storeCount));

                // Joins the merchant codes with commas into one shopId value. Codes "S1", "S2" and
                // "S3" become "S1,S2,S3". One status request then covers every favourite store.
                String gsMshopIds = "";
                for (int i=0;i < storeList.size();i++) { // 매장 개수 만큼 반복
                    if(i > 0) gsMshopIds += ","; // , 추가
                    gsMshopIds += ((ResponseStoreInfo) storeList.get(i)).merchantCode; // 매장 코드 추가
                }

                // If the joined string is empty, no status request is sent, and the list is
                // rendered straight away with the loading dialog closed.
                if(!CommonUtil.isEmpty(gsMshopIds)) { // 매장 코드가 있을때 실행
                    // 매장 정보 요청
                    Request request = new Request(API.KcpServer.shopStatus);
                    request.addParam(gsMshopIds, "shopId");
                    NetworkTask.send(context, request, MypageMainActivity.this);
                }else { // 매장이 없다면 로딩 종료
                    hideProgress();
                    renderStoreList(); // 빈 매장 리스트 노출
                }
            }else {
                TextView storeCountText = findViewById(R.id.tv_store_count);
                storeCountText.setText(String.valueOf(0));

                hideProgress();
                renderStoreList(); // 빈 매장 리스트 노출
            }
        }
        else if(response.api == API.KcpServer.shopStatus) { // 찜한 매장 영업 정보 응답
            // The status response is applied to storeList, the list built from the myMerchant
            // response. Stores it leaves at OpenState.none are removed below.
            KcpResponse.applyShopStatus(response, storeList, true);

            // 영업 상태가 없는 매장은 매장 항목을 삭제하고 매장 개수를 다시 배정해줌
            if (storeList != null){
                int mSize = storeList.size();
                if (mSize != 0){
                    // Walks from the end so that removing an entry does not shift the indexes
                    // still to be checked. With entries A, B, C where A and C have no open state,
                    // C goes first, then A, leaving B at index 0. storeCount is then recounted
                    // from what remains.
                    for (int i = mSize - 1; i >= 0; i--) {
                        if(((ResponseStoreInfo) storeList.get(i)).openState == Constants.OpenState.none){
                            storeList.remove(i);
                            continue;
                        }
                    }
                    storeCount = storeList.size();
                    ((TextView) findViewById(R.id.tv_store_count)).setText(String.valueOf(storeCount));
                }
            }

            // 매장 리스트 노출
            renderStoreList();
            hideProgress();
        }
        else if(response.api == API.PaycoMembershipServer.pushDeleteToken) { // 로그아웃
            hideProgress(); // 딜레이 종료
            Object result = PaycoMembershipResponse.parseResponse(response);
            String msg = getString(R.string.info_system_error); // 서버 에러 처리
            if(result != null) { // 결과값이 정상일때
                try {
                    // A "code" of 0 means success and leaves msg empty. A missing or non-zero code
                    // keeps the system error text, or takes the server's "message" when there is
                    // one. Only an empty msg goes on to the logout steps below.
                    if (!((JSONObject) result).has("code") || ((JSONObject) result).getInt("code") != 0) { // 에러 있으면
                        if (((JSONObject) result).has("message")) { // 메시지 가져오기
                            msg = ((JSONObject) result).getString("message");
                        }
                    }else msg = "";
                }
                catch (JSONException e) {
                }
            }else msg = null;

            // 로그아웃 처리
            if (CommonUtil.isEmpty(msg)) {
                // 프리퍼런스 로그인 값 초기화
                PrefUtil.putBoolean("pref_login_status", false);
                // Clears the login flag and both tokens before the completion dialog is shown.
                // Anything that reads these preferences afterwards sees the user as logged out.
                PrefUtil.putEncryptedString("pref_payco_access_token_no", null);
                PrefUtil.putEncryptedString("pref_payco_refresh_token_no", null);

                // 로그아웃 완료 알림창
                String msgs = getString(R.string.info_completed_logout);
                DialogClickListener clickListener = new DialogClickListener(2, MypageMainActivity.this);
                CommonUtil.buildDialog(context, msgs, null, null, context.getString(R.string.btn_confirm), clickListener).show();
            }else { // 확인 팝업 노출
                CommonUtil.createConfirmDialog(context, msg).show(); // 확인 팝업 생성 및 노출
            }
        }
        else if(response.api == API.PaycoMembershipServer.eventBanners) { // 슬라이드 배너 응답
            try {
                JSONObject root = new JSONObject(response.body);
                JSONObject rootObject = root.getJSONObject("result");
                JSONArray eventArray = rootObject.getJSONArray("eventList");
                // One row per event, each row {eventId, imageUrl}. When an event has several
                // banners, the inner loop overwrites the row, so the last banner's URL is kept. An
                // event with an empty bannerList keeps the row of two nulls that this allocation
                // creates. On a JSON error setupBanner is not called, and the banner stays hidden
                // as updateLoginView left it.
                bannerItems = new String[eventArray.length()][2];

                for (int i = 0; i < eventArray.length(); i++) {
                    JSONObject listObject = eventArray.getJSONObject(i);
                    String eventId = listObject.getString("eventId");
                    JSONArray bannerArray = listObject.getJSONArray("bannerList");

                    for (int k = 0; k < bannerArray.length(); k++) {
                        JSONObject bannerObject = bannerArray.getJSONObject(k);
                        String imageUrl = bannerObject.getString("bannerImageUrl");
                        bannerItems[i] = new String[]{eventId, imageUrl};
                    }
                }

                // 슬라이드 배너 세팅
                setupBanner();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(response.api == API.PaycoMembershipServer.stampHoldList) { // 에코 스탬프 리스트 응답으로 데이터 객체 생성
            String result = PaycoMembershipResponse.getResultString(response);
            JSONObject paycoJsonObject = null;
            if (result != null) {
                try {
                    paycoJsonObject = new JSONObject(result);
                } catch (JSONException e) {
                }
                holdList = paycoJsonObject == null ? null : new ResponseHoldList(paycoJsonObject);
            }else {
                holdList = null;
            }

            // 에코 스탬프 노출
            renderEcoStamps();
        }
        else if(response.api == API.PaycoMembershipServer.myMerchantManage) { // 찜 매장 저장 요청
            // The toast follows lastStoreAction as it is when the response arrives. Values other
            // than "NEW" and "DEL" show no message.
            if (lastStoreAction.equals("NEW")) {
                Toast toast = Toast.makeText(this, "찜매장에 추가되었습니다.", Toast.LENGTH_SHORT);
                toast.show();
            } else if (lastStoreAction.equals("DEL")) {
                Toast toast = Toast.makeText(this, "찜매장에서 삭제되었습니다.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View v) { // 버튼 클릭 이벤트
        if(v.getId() == R.id.layout_frequency) { // 자주 주문하는 매장 리스트 클릭 이벤트
            // 마이 빈도수 화면으로 이동
            startActivity(new Intent(this, FrequencyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.layout_eco_stamp_title) { // 에코 스탬프 클릭 이벤트
            // 에코 스탬프 - 지역화폐 화면으로 이동 (event id 값을 넘겨 에코 스탬프 화면을 띄워 줌)
            Intent intent = new Intent(context, HomeTownMainActivity.class);
            // Fixed event id handed to HomeTownMainActivity under the "eventId" extra.
            intent.putExtra("eventId", "EV00004665");
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.tv_btn_regist) { // 회원가입 버튼 이벤트
            // 로그인 화면으로 이동 (회원가입 화면으로 이동하도록 세팅)
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("moveType", 1);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.tv_btn_login) { // 로그인 버튼 이벤트
            // 로그인 화면으로 이동
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.layout_coupon) { // 쿠폰함 버튼 클릭 이벤트
            // 쿠폰 화면으로 이동
            Intent intent = new Intent(this, CouponActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.iv_store_list_more) { // 찜 매장 리스트 더보기 버튼 클릭 이벤트
            // 페이지 번호 +1
            pageNumber++;
            // 리스트 새로고침
            renderStoreList();
        }
        else if(v.getId() == R.id.tv_member_info) { // 회원 정보 변경 버튼 클릭 이벤트
            // 페이코 회원 정보 변경 화면 띄움 (웹뷰)
            Intent intent = new Intent(this, PaycoWebViewActivity.class);
            intent.putExtra("type", 8);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.tv_notice || v.getId() == R.id.tv_notice2) { // 공지사항 버튼 클릭 이벤트
            // 페이코 공지사항 화면 띄움 (웹뷰)
            Intent intent = new Intent(this, PaycoWebViewActivity.class);
            intent.putExtra("type", 11);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.tv_faq || v.getId() == R.id.tv_faq2) { // FAQ 버튼 클릭 이벤트
            // 페이코 FAQ 화면 띄움 (웹뷰)
            Intent intent = new Intent(this, PaycoWebViewActivity.class);
            intent.putExtra("type", 12);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.tv_use_agreement || v.getId() == R.id.tv_use_agreement2) { // 이용약관 버튼 클릭 이벤트
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("intentKeyPageType", 2);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.tv_setting || v.getId() == R.id.tv_setting2) { // 환경설정 버튼 클릭 이벤트
            // 환경설정 화면으로 이동
            startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if (v.getId() == R.id.tv_logout) { // 로그아웃 버튼 클릭 이벤트
            // 로딩 창 노출
            showProgress(this.context);

            // 로그아웃 api 호출
            Request request = new Request(API.PaycoMembershipServer.pushDeleteToken);
            PaycoMembershipRequest.addCompanyCd(request);
            request.addParam(PrefUtil.getEncryptedString("pref_payco_access_token_no"), "accessToken");
            NetworkTask.send(context, request, MypageMainActivity.this);
        }
        else if(v.getId() == R.id.tv_withdraw) { // 회원탈퇴 버튼 클릭 이벤트
            // 페이코 회원탈퇴 화면 띄움 (웹뷰)
            Intent intent = new Intent(this, PaycoWebViewActivity.class);
            intent.putExtra("type", 13);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        else if(v.getId() == R.id.iv_grade_info) { // 회원 정보 이미지 클릭 이벤트
            startActivity(new Intent(this, GradeInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }else { // 그 외 클릭 이벤트는 상위 클래스에서 처리
            super.onClick(v);
        }
    }

    /**
     * Does nothing while logged out. Otherwise it sends three independent requests. Their
     * responses can arrive in any order. Only the userSearch branch, or the store chain it starts,
     * hides the loading dialog shown here. The banner and eco stamp responses never touch it.
     */
    public final void requestMemberData() {
        // 프리퍼런스 로그인 값
        if (PrefUtil.getBoolean("pref_login_status")) {
            // 로딩 창 노출
            showProgress(this.context);

            // 회원정보 조회 api 호출
            Request request = new Request(API.PaycoMembershipServer.userSearch);
            PaycoMembershipRequest.addAuthParams(request); // 필요 인자값 전달
            request.addParam(PrefUtil.getEncryptedString("pref_payco_member_nm"), "name"); // 이름
            NetworkTask.send(context, request, MypageMainActivity.this);

            // 슬라이드 배너 요청
            PaycoMembershipRequest.requestBanner(MypageMainActivity.this.context, MypageMainActivity.this, "MYPAGE");

            // 에코 스탬프 리스트 요청 api 호출
            Request request2 = new Request(API.PaycoMembershipServer.stampHoldList);
            PaycoMembershipRequest.addAuthParams(request2); // 필요 인자값 추가
            // Asks for page 1 with up to 100 entries, so only those entries are ever drawn.
            request2.addParam(100, "perPage");
            request2.addParam(1, "page");
            NetworkTask.send(context, request2, MypageMainActivity.this);
        }
    }

    public final void updateLoginView() { // 로그인 페이지 변경
        // The banner is hidden on every view update. It reappears only when setupBanner runs with
        // at least one banner row.
        bannerLayout.setVisibility(View.GONE);
        // 프리퍼런스 로그인 값
        if (PrefUtil.getBoolean("pref_login_status")){
            // 로그인 전이면 로그인 페이지 노출, 로그인 후면 마이페이지 메인 노출
            loginContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
        }else {
            loginContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        }
    }

    // 슬라이드 배너
    public final void setupBanner() {
        if(bannerItems.length > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerPager = (ViewPager2) findViewById(R.id.vp_banner);
            SlideAdapter adapter = new SlideAdapter();
            bannerPager.setAdapter(adapter);
            // Spacing in pixels: pixels = 10dp and spacedx = 20dp, so pageMargin = 30dp. At
            // density 3 that is 30px, 60px and 90px. The decoration adds spacedx on both sides of
            // every page.
            int pixels = CommonUtil.dpToPx(10, getApplicationContext());
            int spacedx = CommonUtil.dpToPx(10, getApplicationContext()) + pixels;
            BannerDecoration banner = new BannerDecoration(spacedx);
            int pageMargin = pixels + spacedx;
            // 기존 아이템 데코레이션 제거
            for (int i = 0; i < bannerPager.getItemDecorationCount(); i++) {
                bannerPager.removeItemDecorationAt(i);
            }
            // Keeps one page on each side of the current one bound and laid out. A new adapter is
            // set on every call, so the pager starts again from the first banner.
            bannerPager.setOffscreenPageLimit(1);
            bannerPager.addItemDecoration(banner);
            bannerPager.setPageTransformer((page, position) -> page.setTranslationX(-pageMargin * position));
        }else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    // 배너 슬라이더 디자인 클래스
    public class BannerDecoration extends RecyclerView.ItemDecoration {
        /**
         * Applies the same offset to the left and right of every item. Two neighbouring pages
         * therefore end up 2 * spacing apart: 40dp with the 20dp passed from setupBanner.
         */
        public final int spacing; // 여백 크기

        // 생성자에서 여백 크기를 받아 초기화
        public BannerDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 여백 적용
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    // 배너 슬라이더 데이터 및 동작 클래스
    public class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.SlideViewHolder> {
        public final MypageMainActivity activity = MypageMainActivity.this;

        @Override
        public final SlideAdapter.SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypage_banner, parent, false);

            SlideViewHolder holder = new SlideViewHolder(view);
            holder.bannerImage = view.findViewById(R.id.imageView);

            return holder;
        }

        @Override
        public final void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
            Glide
                    .with(MypageMainActivity.this.context)
                    .asBitmap()
                    .load(bannerItems[position][1])
                    .transform(new RoundedCorners(CommonUtil.dpToPx(10, getApplicationContext())))
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                            int calcHeight = resource.getHeight();
                            int calcWidth = resource.getWidth();
                            int padLR = CommonUtil.dpToPx(40, getApplicationContext());
                            int deviceWidth = displayMetrics.widthPixels - padLR;
                            // Scales the pager height to the bitmap's aspect ratio across the
                            // screen width minus 40dp. For example, a 1080px screen at density 3
                            // leaves 1080 - 120 = 960px, and a 750x300 banner gives 960 * 300 /
                            // 750 = 384px. Integer division truncates. Each finished load resets
                            // the height, so the last image to arrive sets it.
                            int resultHeight = (deviceWidth * calcHeight) / calcWidth;

                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
                            lp.height = resultHeight;
                            bannerPager.setLayoutParams(lp);

                            holder.bannerImage.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {}
                    });

            // 서버에서 전달 받은 슬라이드 배너 클릭시 이벤트
            holder.bannerImage.setOnClickListener(new SlideBannerClickListener(this, position));
        }

        @Override
        public final int getItemCount() {
            // One page per row of bannerItems, including rows an event left as nulls.
            return bannerItems.length;
        }

        // ViewHolder 클래스
        public class SlideViewHolder extends RecyclerView.ViewHolder {
            public ImageView bannerImage;

            public SlideViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    public final void renderEcoStamps() { // 에코 스탬프 목록 그리기
        // layoutInflater 얻어오기
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Cards are rebuilt from scratch on every call. Clearing first keeps a refresh or the more
        // click from stacking duplicate cards.
        ecoStampListLayout.removeAllViews(); // 모든 에코 스탬프 제거
        if (holdList == null || holdList.getHoldList() == null) { ecoStampLayout.setVisibility(View.GONE); return; }

        // 가져온 에코 스탬프 만큼 반복문 돌림
        int itemCount = 0;
        if (!holdList.getHoldList().isEmpty()) {
            ecoStampLayout.setVisibility(View.VISIBLE);
            itemCount = 1;
        } else {
            ecoStampLayout.setVisibility(View.GONE);
            itemCount = 0;
        }

        // Collapsed, at most the first stamp card is drawn. Once expanded, every card is drawn.
        // showAllStamps is only ever set to true in this class, so after expanding it stays
        // expanded for this activity instance.
        if(showAllStamps) itemCount = holdList.getHoldList().size();

        // 2개 이상일때만 버튼 노출
        if(holdList.getHoldList().size() > 1 && !showAllStamps) ecoStampMoreLayout.setVisibility(View.VISIBLE);
        else ecoStampMoreLayout.setVisibility(View.GONE);

        ecoStampMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllStamps = true;
                renderEcoStamps();
            }
        });


        for(int i = 0; i < itemCount; i++ ) {
            // 에코 스탬프 정보 가져오기
            ResponseHold holdItem = (ResponseHold) holdList.getHoldList().get(i);
            // 에코 스탬프 목록 아이템 뷰 정보 가져오기
            View view = layoutInflater.inflate(R.layout.item_mypage_eco_stamp_list, null);

            // layout에 대응되는 view안에 포함된 위젯참조한다.
            TextView stampName = view.findViewById(R.id.tv_stamp_name); // 스탬프 이름
            TextView couponText = view.findViewById(R.id.tv_condition_text); // 쿠폰 조건 문구
            LinearLayout stampDetail = view.findViewById(R.id.layout_stamp_detail); // 스탬프 내용 클릭 이벤트
            RecyclerView iconRecyclerView = view.findViewById(R.id.rv_stamp); // 스탬프 이미지 리스트

            stampName.setText(holdItem.getStampName()); // 스탬프 이름 지정

            // 에코 스탬프 리사이클러뷰, 스탬프 이미지 세팅
            ArrayList isActive = new ArrayList(); // 스탬프 상태 리스트
            // 활성화된 스탬프 개수만큼 true로 활성화, 나머지는 false값으로 저장
            for(int k = 0; k < holdItem.getStampFinishCount(); k++) {
                if(k < holdItem.getStampCount()){
                    isActive.add(true);
                } else {
                    isActive.add(false);
                }
            }

            // StampAdapter 클래스 생성을 통해 화면에 스탬프 리스트 노출 (스탬프 상태, 기본 이미지, 활성화 이미지 전달)
            iconRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
            StampAdapter adapter = new StampAdapter(isActive, holdItem.getBeforeStampImageUrl(), holdItem.getAfterStampImageUrl());
            iconRecyclerView.setAdapter(adapter);

            // 메시지 조건 - 쿠폰 문구
            if (holdItem.getRemainingCouponMessage().isEmpty()) couponText.setVisibility(View.GONE);
            else {
                couponText.setVisibility(View.VISIBLE);
                couponText.setText(holdItem.getRemainingCouponMessage());
            }

            // 스탬프 내용 클릭 이벤트
            stampDetail.setOnClickListener(new MypageItemClickListener(this, 1, holdItem));

            // 해당 완성된 layout을 Container에 추가한다.
            ecoStampListLayout.addView(view);
        }
    }

    /**
     * One grid cell per slot. Active slots load the after-stamp image, and the rest load the
     * before-stamp image.
     */
    public class StampAdapter extends RecyclerView.Adapter<StampAdapter.IconViewHolder> {
        public final ArrayList isActive;
        public final String beforeImageUrl;
        public final String afterImageUrl;

        // 생성자 (스탬프 상태 리스트, 기본 이미지, 활성화 이미지)
        public StampAdapter(ArrayList data, String beforeImageUrl, String afterImageUrl) {
            this.isActive = data;
            this.beforeImageUrl = beforeImageUrl;
            this.afterImageUrl = afterImageUrl;
        }

        @Override
        public final IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypage_eco_stamp_image, parent, false);
            // 뷰홀더 생성
            return new IconViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            // 어댑터에 연결된 데이터를 가져옴
            Boolean active = (Boolean) isActive.get(position);
            // ViewHolder와 데이터를 연결함
            if(active) {
                Glide
                        .with(getApplicationContext())
                        .load(afterImageUrl)
                        .into(holder.iconImage);
            }else {
                Glide
                        .with(getApplicationContext())
                        .load(beforeImageUrl)
                        .into(holder.iconImage);
            }
        }

        @Override
        public final int getItemCount() {
            return isActive.size();
        }

        // 클래스 멤버로 아이템에 대한 참조 정보를 가지는 객체
        public class IconViewHolder extends RecyclerView.ViewHolder {

            public final ImageView iconImage;

            public IconViewHolder(@NonNull View itemView) {
                super(itemView);

                this.iconImage = itemView.findViewById(R.id.iv_stamp);
            }
        }
    }

    public final void renderStoreList() { // 찜 매장 리스트를 15개 단위로 노출
        // Pages hold 15 stores. Page 2 starts at index 15 and covers indexes 15 to 29. The slice
        // for pageNumber is appended to visibleStores, and the loop stops early at the end of
        // storeList.
        int startIndex = (pageNumber - 1) * 15; // 찜 매장 리스트 시작 부분

        for(int i = startIndex; i < startIndex + 15; i++) { // 노출되는 매장 리스트만 visibleStores 변수에 저장
            if(i < storeList.size()) visibleStores.add(storeList.get(i));
            else break;
        }

        // 찜매장 화면에서 가져온 리스트와 갯수가 다를때 '리스트 더보기' 표시, 리스트와 갯수가 일치하면 리스트 더보기 사라짐
        if (storeCount == 0 || visibleStores.size() == storeList.size()) findViewById(R.id.iv_store_list_more).setVisibility(View.GONE);
        else findViewById(R.id.iv_store_list_more).setVisibility(View.VISIBLE);

        // 화면에 변경 사항 적용
        if (storeCount == 0) { // 매장 없음
            storeListView.setVisibility(View.GONE);
            // noDataLayout replaces the list when no favourite stores remain.
            noDataLayout.setVisibility(View.VISIBLE);
        } else { // 매장 있음
            storeListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The adapter is told about the appended stores only when there is at least one store.
            storeAdapter.notifyDataSetChanged();
        }

        // 로그인 필요 flag 해제
        if (needsLogin) {
            // Clearing needsLogin here means later userSearch responses do not fetch the favourite
            // list again, and onResume starts refreshing on return.
            needsLogin = false;
        }
    }

    /**
     * Reads visibleStores directly, so notifyDataSetChanged must follow any change to that list.
     * The constructor uses the activity's context, which must already be set when the adapter is
     * built in onRequestFinished.
     */
    public class ListAdapter extends BaseAdapter { // 매장 리스트 Adapter
        public final MypageMainActivity activity = MypageMainActivity.this;

        public final LayoutInflater inflater; // 레이아웃 정보 가져옴

        // 생성자
        public ListAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            return visibleStores.size();
        }

        @Override
        public final Object getItem(int position) {
            return visibleStores.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row position serves as the item id. Ids are not stable across list changes.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) { // 매장 리스트 정보 삽입
            ViewHolder holder;
            // Rows are recycled, so every bind below sets the checkbox, name, order image, divider
            // and both listeners again. A reused row would otherwise keep the previous store's
            // state.
            if (convertView == null) { // 레이아웃 정보 가져옴
                // 최초 List에 어댑터를 붙였을때
                convertView = inflater.inflate(R.layout.row_my_favorite_store, parent, false); // 객체 생성
                holder = new ViewHolder(); // holder 객체 생성
                holder.checkBox = convertView.findViewById(R.id.cb_like);
                holder.storeNameText = convertView.findViewById(R.id.tv_row_store_nm);
                holder.orderImage = convertView.findViewById(R.id.iv_row_order);
                holder.dividerView = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder); // 태그에 홀더 정보 저장
            } else { // 레이아웃 정보 가져옴
                // 스크롤을 진행할때 어댑터를 다시 만들지 않고 재활용을 통해 실행
                holder = (ViewHolder) convertView.getTag(); // 부하를 줄이기 위해 태그에 holder로 가져옴
            }

            final ResponseStoreInfo storeInfo = (ResponseStoreInfo) visibleStores.get(position); // 매장 정보 객체 생성
            holder.checkBox.setChecked(storeInfo.liked); // 매장 정보 끝에 표시되는 체크박스 설정
            holder.storeNameText.setText(storeInfo.merchantName); // 매장 이름
            if (storeInfo.openState == Constants.OpenState.open) // 운영 상태 on
                holder.orderImage.setImageResource(R.drawable.town_order); // 주문 이미지
            else // 운영 상태 off
                holder.orderImage.setImageResource(R.drawable.town_preparing); // 준비중 이미지

            // INVISIBLE rather than GONE, so the last row keeps the same height as the others
            // while its divider is hidden.
            if (position == visibleStores.size() - 1) holder.dividerView.setVisibility(View.INVISIBLE);
            else holder.dividerView.setVisibility(View.VISIBLE);

            // 매장 리스트 클릭시 이벤트 처리
            holder.checkBox.setOnClickListener(new StoreCheckClickListener(this, storeInfo, holder));
            holder.orderImage.setOnClickListener(new MypageItemClickListener(this, 0, storeInfo));

            // 변경된 View를 리턴한다
            return convertView;
        }

        public class ViewHolder {
            public CheckBox checkBox;
            public TextView storeNameText;
            public ImageView orderImage;
            public View dividerView;
        }
    }

}
