/*
 * Gives its subclasses a shared top bar, a four-tab bottom bar and a push bell icon, all routed to
 * one onClick, plus a loading overlay and a common network response handler. setupNavigation finds
 * each optional view by id, then either requests an OAuth token (isDepth) or goes straight to
 * requestPushList; onResponse continues that chain and calls the onRequestFinished hook. The
 * bell's state lives in the pref_has_new_push preference, which updatePushIcon writes and onResume
 * reads back. pushReceiver is registered in onResume and removed in onPause, so local broadcasts
 * update the icon only while the screen is resumed.
 */
package daldevex.com.kgcdelivery_android.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Objects;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.hometown.HomeTownMainActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.intro.SystemErrorActivity;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.main.PushListActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponsePushList;
import daldevex.com.kgcdelivery_android.mypage.MypageMainActivity;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.orderlist.OrderListMainActivity;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity
        extends AppCompatActivity
        implements View.OnClickListener, OnHttpConnectionListener {
    //최초 내비게이션 설정, 액티비티를 구분하기 위한 값
    protected static final int NAV_MAIN_LIST = 1;
    /**
     * Tab ids pair with these values: iv_tab_menu_1 with NAV_EVENT_LIST, _2 with NAV_MAIN_LIST, _3
     * with NAV_ORDER_LIST and _4 with NAV_MYPAGE.
     */
    protected static final int NAV_ORDER_LIST = 2;
    protected static final int NAV_EVENT_LIST = 3;
    protected static final int NAV_MYPAGE = 4;

    /**
     * Built on the first showProgress call and reused afterwards.
     */
    public KProgressHUD progressHud;

    /**
     * Assigned by setupNavigation and showProgress. onClick and onResponse build their intents
     * from it, so one of those must run first.
     */
    public Context context;

    public RelativeLayout navLayout;
    public LinearLayout tabMenuLayout;
    public LinearLayout noDataLayout;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means none yet.
     */
    public long lastBackPressTime = 0L;

    /**
     * Stays null when the layout has no iv_nav_push, which makes requestPushList skip the request.
     */
    public ImageView pushIcon;

    //선택된 탭 메뉴
    public int selectedTab;

    /**
     * "Y"이면 MainActivity에서 새 푸시가 있을 때 푸시 아이콘을 애니메이션으로 표시한다.
     */
    public String pushNoticeFlag = "N";

    public boolean needsLogin = true;

    public final void initNavigation(Context context, boolean isDepth) {
        initDefaultNavigation(context, isDepth);
    }

    public final void setupNavigation(Context context, boolean isDepth, String title, int selected) {
        this.context = context;
        this.selectedTab = selected;

        initNavigationLeftImageButtonClickListener();

        if (!CommonUtil.isEmpty(title)) {
            setTitle(title);
        }

        // This must come before the request at the end, because it assigns pushIcon and
        // requestPushList refuses to run while pushIcon is null.
        initNavigationRightImageButtonClickListener();

        initDefaultTabMenuLayout();

        initDefaultTabMenuImage(selected);

        initDefaultTabMenuClickListeners();

        // context is cast to Activity here, so it must be one or a ClassCastException is thrown.
        MyApplication.getInstance().onActivityResumed((Activity) context);

        //isDepth이면 토큰을 먼저 요청하고, 아니면 바로 푸시 목록을 요청한다
        if (isDepth) {
            // The push list follows only after onResponse sees the token saved.
            PaycoIDRequest.requestToken(context, this);
        } else {
            // When no request goes out (logged out, no member number or no bell icon), the hook
            // runs at once instead of waiting on a response.
            if (!requestPushList()) {
                onRequestFinished();
            }
        }
    }

    public final void initDefaultNavigation(Context context, boolean isDepth) {
        // Selected 0 matches no NAV constant, so every tab shows its off image.
        this.setupNavigation(context, isDepth, "", 0);
    }

    protected void initDefaultTabMenuClickListeners() {
        // Each tab view is optional; layouts without a bottom bar simply get no listeners.
        ImageView hometown = findViewById(R.id.iv_tab_menu_1);
        ImageView main = findViewById(R.id.iv_tab_menu_2);
        ImageView list = findViewById(R.id.iv_tab_menu_3);
        ImageView mypage = findViewById(R.id.iv_tab_menu_4);

        if (hometown != null) hometown.setOnClickListener(this);
        if (main != null) main.setOnClickListener(this);
        if (list != null) list.setOnClickListener(this);
        if (mypage != null) mypage.setOnClickListener(this);
    }

    protected void initDefaultTabMenuImage(int selected) {
        ImageView hometown = findViewById(R.id.iv_tab_menu_1);
        ImageView main = findViewById(R.id.iv_tab_menu_2);
        ImageView list = findViewById(R.id.iv_tab_menu_3);
        ImageView mypage = findViewById(R.id.iv_tab_menu_4);

        // Only the tab whose constant equals selected gets its on image. For example, selected 2
        // lights iv_tab_menu_3 and leaves the other three off.
        if (hometown != null)
            hometown.setImageResource((selected == NAV_EVENT_LIST) ? (R.drawable.navi_event_on) : R.drawable.navi_event_off);
        if (main != null)
            main.setImageResource((selected == NAV_MAIN_LIST) ? (R.drawable.navi_home_on) : R.drawable.navi_home_off);
        if (list != null)
            list.setImageResource((selected == NAV_ORDER_LIST) ? (R.drawable.navi_order_list_on) : R.drawable.navi_order_list_off);
        if (mypage != null)
            mypage.setImageResource((selected == NAV_MYPAGE) ? (R.drawable.navi_my_on) : R.drawable.navi_my_off);
    }

    protected void initDefaultTabMenuLayout() {
        // Fields are assigned only when the view exists, so otherwise they keep their previous
        // value, which starts as null.
        if (findViewById(R.id.ll_main_nav) != null) navLayout = findViewById(R.id.ll_main_nav);
        if (findViewById(R.id.ll_tab_menu) != null)
            tabMenuLayout = findViewById(R.id.ll_tab_menu);
        if (findViewById(R.id.layout_store_no_data) != null)
            noDataLayout = findViewById(R.id.layout_store_no_data);
    }

    protected void initNavigationLeftImageButtonClickListener() {
        if (findViewById(R.id.iv_nav_left) != null) {
            findViewById(R.id.iv_nav_left).setOnClickListener(this);
        }
    }

    protected void initNavigationRightImageButtonClickListener() {
        if (findViewById(R.id.iv_nav_push) != null) {
            pushIcon = findViewById(R.id.iv_nav_push);
            // Logged-out users get an invisible, unclickable bell that still takes up its space.
            if (PrefUtil.getBoolean("pref_login_status")) {
                updatePushIcon(PrefUtil.getBoolean("pref_has_new_push"));
                pushIcon.setVisibility(View.VISIBLE);
                pushIcon.setOnClickListener(this);
            } else {
                pushIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void setTitle(String title) {
        if (findViewById(R.id.tv_nav_title) != null)
            ((TextView) findViewById(R.id.tv_nav_title)).setText(title);
    }

    //푸시 아이콘 업데이트
    public final void updatePushIcon(boolean active) {
        if (pushIcon != null) {
            if (active) {
                // The animated bell is used only on MainActivity with pushNoticeFlag "Y", and
                // push_animation must be an animation drawable for the cast below.
                if ((this instanceof MainActivity) && pushNoticeFlag.equals("Y")) {
                    pushIcon.setImageDrawable(AppCompatResources.getDrawable(BaseActivity.this, R.drawable.push_animation));
                    AnimationDrawable imageAnimation = (AnimationDrawable) pushIcon.getDrawable();
                    // Avoids restarting an animation that is already running.
                    if (!imageAnimation.isRunning()) {
                        imageAnimation.start();
                    }
                } else {
                    pushIcon.setImageDrawable(AppCompatResources.getDrawable(BaseActivity.this, R.drawable.bell_black_31));
                }
            } else {
                // The inactive state picks the matching still bell for the same two cases.
                if ((this instanceof MainActivity) && pushNoticeFlag.equals("Y")) {
                    pushIcon.setImageDrawable(AppCompatResources.getDrawable(BaseActivity.this, R.drawable.bell_01));
                } else {
                    pushIcon.setImageDrawable(AppCompatResources.getDrawable(BaseActivity.this, R.drawable.bell_black_01));
                }
            }
        }
        // Saved even when there is no icon, so onResume here and on other screens restores the
        // latest state.
        PrefUtil.putBoolean("pref_has_new_push", active);
    }

    /**
     * Returns false without sending when logged out, when no member number is stored, or when
     * pushIcon is null. Otherwise it sends the request and returns true, and the reply is handled
     * in onResponse.
     */
    public final boolean requestPushList() {
        if (!PrefUtil.getBoolean("pref_login_status") || CommonUtil.isEmpty(PrefUtil.getEncryptedString("pref_payco_member_no")) || (pushIcon == null)) {
            return false;
        }

        Context context = this.context;
        Request request = new Request(API.PaycoMembershipServer.pushHistoryAlt);
        PaycoMembershipRequest.addCompanyCd(request);
        request.addParam(PrefUtil.getEncryptedString("pref_payco_member_no"), "memberKey");
        // One record per page is enough, because onResponse only checks the total count.
        request.addParam(1, "pageSize");
        request.addParam(1, "page");
        //마지막으로 푸시 목록을 읽은 날짜가 있으면 조회 기간을 추가함
        if (!CommonUtil.isEmpty(PrefUtil.getString("pref_last_push_read_date"))) {
            Date date = new Date();

            // endDate : 현재 날짜 기준
            String endDate = CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", date);

            // oldDate : 현재 날짜 기준 90일 이전
            String oldDate = CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", CommonUtil.addToDate(date, -90, 'D'));

            // compareDate : pref_last_push_read_date 이후 1초
            String compareDate = CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", CommonUtil.addToDate(CommonUtil.parseDate(
                    PrefUtil.getString("pref_last_push_read_date"), "yyyy-MM-dd HH:mm:ss"), 1, 'S'));

            // Comparing these strings as text matches time order because the pattern yyyy-MM-dd
            // HH:mm:ss puts larger units first at fixed width, and the compareTo checks below rely
            // on that.
            LogUtil.d("oldDate : " + oldDate + " compareDate : " + compareDate);

            //pref_last_push_read_date가 90일보다 오래되었으면 90일 전부터 조회함
            if (oldDate.compareTo(compareDate) > 0) {
                // For example, a last read 120 days ago gives a start 90 days ago, while one read
                // an hour ago starts one second after it, skipping the push already read.
                compareDate = oldDate;
            }

            //시작 날짜가 현재 날짜 이후면 endDate를 시작 날짜로 지정함
            if (compareDate.compareTo(endDate) > 0) {
                // Keeps the range from inverting when the stored time lies in the future.
                endDate = compareDate;
            }

            request.addParam(compareDate, "startYmdt");
            request.addParam(endDate, "endYmdt");
        }

        // The listener is this activity, so the reply arrives in onResponse.
        NetworkTask.send(context, request, this);
        return true;
    }

    /**
     * Hook for subclasses, called after the push-history reply or when no push request is sent;
     * empty here.
     */
    public void onRequestFinished() {

    }

    @Override
    public void onBackPressed() {
        boolean isTaskRoot = this.isTaskRoot();
        if (isTaskRoot) {
            // Double-press to exit: a press more than 3000 ms after the last toast shows the toast
            // again. For example, presses at 0 and 2000 ms exit, while presses at 0 and 4000 ms
            // both show the toast.
            if (lastBackPressTime < System.currentTimeMillis() - 3000) {
                Toast.makeText(this, getString(R.string.info_app_will_be_terminated), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                //프로세스 강제 종료
                System.exit(0);
            }
        } else {
            // Screens below the task root go back normally.
            super.onBackPressed();
            LogUtil.d("TaskRoot : " + isTaskRoot);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tab_menu_1) {
            Intent intent = new Intent(context, HomeTownMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_tab_menu_2) {
            // Unlike the other tabs, home clears the whole task, so MainActivity becomes the task
            // root and its back press shows the exit prompt.
            Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_tab_menu_3) {
            Intent intent = new Intent(context, OrderListMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_tab_menu_4) {
            Intent intent = new Intent(context, MypageMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_nav_left) {
            // The top-left button behaves like the system back press, exit prompt included.
            onBackPressed();
        } else if (v.getId() == R.id.iv_nav_push) {
            //푸시 리스트 페이지 넘어감
            Intent intent = new Intent(context, PushListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity_onCreate", getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onResponse(Response response) {
        // API values are compared by identity to the constants.
        API api = response.api;
        if (api == API.PaycoIDServer.oauthToken) {
            boolean result = PaycoIDResponse.saveAccessToken(response);

            // This token error sends the user to login and returns early, skipping the code check
            // below.
            if (!CommonUtil.isEmpty(response.message) && "access_token_err".equals(response.message)) {
                Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } else {
                // If the token wasn't saved, neither the push list nor onRequestFinished follows.
                if (result) {
                    if (!requestPushList()) {
                        onRequestFinished();
                    }
                }
            }
        } else if (api == API.PaycoMembershipServer.pushHistoryAlt) {
            ResponsePushList responsePushList = null;

            String responseString = PaycoMembershipResponse.getResultString(response);

            // A null result string leaves responsePushList null, which turns the bell off.
            if (responseString != null) {
                JSONObject object = null;
                try {
                    object = new JSONObject(responseString);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
                responsePushList = new ResponsePushList(object);
            }
            if ((responsePushList != null) && (responsePushList.getTotalCount() > 0L)) {
                updatePushIcon(true);
            } else {
                updatePushIcon(false);
            }

            onRequestFinished();
        }

        // Every response that wasn't returned from above reaches this check, token and
        // push-history replies included.
        String path = response.api.path;
        String code = response.code;
        LogUtil.i(MessageFormat.format("onResponse 메시지 확인 path[{0}] code[{1}]", path, code));

        //code가 비어있지 않은 경우에만 확인한다.
        if (!CommonUtil.isEmpty(code)) {
            // 카카오 맵 API 응답은 제외하고, code가 0이 아니면 시스템 오류 화면으로 이동한다
            if (!Constants.getInstance().getKakaoMapBaseUrl().contains(api.baseUrl) && Integer.parseInt(response.code) != 0) {

                // Reached when code is non-empty, the API's base URL is not contained in the map
                // base URL from Constants, and the code parses to non-zero; a non-numeric code
                // makes parseInt throw instead. The flags clear the back stack so the error screen
                // stands alone.
                Intent intent = new Intent(context, SystemErrorActivity.class)
                        .addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        );
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens for local broadcasts with the action broadcastPushNotice while this screen is
        // resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("broadcastPushNotice"));

        //변경된 푸시 목록 여부에 따라 업데이트
        updatePushIcon(PrefUtil.getBoolean("pref_has_new_push"));
    }

    /**
     * Stores context for later intents and shows at most one overlay per activity; a call while it
     * is already showing does nothing.
     */
    public final void showProgress(Context context) {
        this.context = context;

        // The overlay is built with the first context passed in and kept, so later calls reuse it
        // whatever context they pass.
        if (progressHud == null) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.loading_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();
            progressHud = KProgressHUD.create(context);
            progressHud.setCustomView(imageView);
            progressHud.setWindowColor(Color.TRANSPARENT);
            progressHud.setDimAmount(0.3f);
        }

        LogUtil.d("progressHud : [" + progressHud + "] progressHud.isShowing[" + progressHud.isShowing() + "]");
        if (progressHud.isShowing()) {
            return;
        }

        progressHud.show();
    }

    public final void hideProgress() {
        // Does nothing if the overlay was never created or is already hidden.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * Only intents carrying the newPushKey extra change the bell, and updatePushIcon also saves
     * the value for onResume.
     */
    public final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(Objects.toString(intent));
            if (intent.hasExtra("newPushKey")) {
                boolean isNew = intent.getBooleanExtra("newPushKey", false);
                updatePushIcon(isNew);
            }
        }
    };
}
