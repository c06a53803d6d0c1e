/*
 * Screen for creating or editing one delivery address. It needs an AddrInfo and an editMode flag
 * in the keyBundle extra, and lets the user pick HOME, COMPANY or CUSTOM, with an alias for
 * CUSTOM. The map starts after location permission is granted with GPS on, or from
 * onRequestFinished. Map moves, coordinate lookups and address searches all write into the shared
 * addrInfo, and onResponse links them: a coordinate reply updates the text and searches again with
 * fromSearch true, while the first search centres the map. DetailAddrClickListener saves, or
 * AddrSaveListener does when the CUSTOM limit dialog is confirmed.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.vectormap.KakaoMap;
import com.kakao.vectormap.LatLng;
import com.kakao.vectormap.MapView;
import com.kakao.vectormap.camera.CameraUpdateFactory;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.listener.KeyboardListener;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.EtcRequest;
import daldevex.com.kgcdelivery_android.network.EtcResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class DetailAddrActivity extends BaseActivity implements PermissionListener {

    /**
     * Read and written in place by the map callbacks, network responses and both save listeners.
     */
    public AddrInfo addrInfo;

    public TextView addrText;
    public EditText detailAddrEdit;
    public EditText customAliasEdit;

    public LinearLayout homeLayout;
    public LinearLayout companyLayout;
    public LinearLayout customLayout;
    public ImageView homeIcon;
    public ImageView companyIcon;
    public ImageView customIcon;
    public TextView homeText;
    public TextView companyText;
    public TextView customText;

    /**
     * addrType is the type chosen on screen, empty when none is chosen; originalAddrType keeps the
     * type the address had when edit mode opened, for the CUSTOM limit check.
     */
    public String addrType = "";
    public String originalAddrType = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_addr);

        Bundle bundle = getIntent().getBundleExtra("keyBundle");
        // Without an address there is nothing to edit, so the screen closes before any view is
        // looked up.
        if (bundle == null || bundle.getSerializable("addrInfo") == null) {
            finish();
            return;
        }
        addrInfo = (AddrInfo) bundle.getSerializable("addrInfo");
        // editMode is declared further down with the map fields and defaults to false.
        editMode = bundle.getBoolean("editMode", false);

        //////////////////////////////////////////////////
        ///    화면 처리
        //////////////////////////////////////////////////

        addrText = (TextView) findViewById(R.id.tv_addr);
        detailAddrEdit = (EditText) findViewById(R.id.et_detail_addr);
        customAliasEdit = (EditText) findViewById(R.id.et_custom_alias);

        // Only the view is found here; the map itself starts later from onPermissionGranted or
        // onRequestFinished.
        mapView = (MapView) findViewById(R.id.map_view);

        homeLayout = (LinearLayout) findViewById(R.id.ll_home);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);
        customLayout = (LinearLayout) findViewById(R.id.ll_custom);
        homeIcon = (ImageView) findViewById(R.id.iv_home);
        companyIcon = (ImageView) findViewById(R.id.iv_company);
        customIcon = (ImageView) findViewById(R.id.iv_custom);
        homeText = (TextView) findViewById(R.id.tv_home);
        companyText = (TextView) findViewById(R.id.tv_company);
        customText = (TextView) findViewById(R.id.tv_custom);

        homeLayout.setOnClickListener(new DetailAddrClickListener(this, DetailAddrClickListener.SELECT_HOME));
        companyLayout.setOnClickListener(new DetailAddrClickListener(this, DetailAddrClickListener.SELECT_COMPANY));
        customLayout.setOnClickListener(new DetailAddrClickListener(this, DetailAddrClickListener.SELECT_CUSTOM));

        if (editMode && addrInfo != null) {
            originalAddrType = addrInfo.getAddressType();
            if (!CommonUtil.isEmpty(addrInfo.getAddr2()))
                detailAddrEdit.setText(addrInfo.getAddr2());

            if (!CommonUtil.isEmpty(addrInfo.getAddressType())) {
                // An address without an alias opens with no type selected, even if it has a type:
                // for example, type HOME with an empty alias gives addrType "" and all three
                // buttons unselected, and saving then stores it as CUSTOM.
                addrType = CommonUtil.isEmpty(addrInfo.getAddressAlias()) ? "" : addrInfo.getAddressType();
                selectAddrType(addrType);

                if ("CUSTOM".equals(addrType) && !CommonUtil.isEmpty(addrInfo.getAddressAlias()))
                    customAliasEdit.setText(addrInfo.getAddressAlias());
            }

        }

        /* 최외각 레이아웃 터치 시 키보드 사라지게 하는 리스너 */
        findViewById(R.id.ll_container).setOnTouchListener(new KeyboardListener(new EditText[]{detailAddrEdit, customAliasEdit}));
        findViewById(R.id.tv_regist_addr).setOnClickListener(new DetailAddrClickListener(this, DetailAddrClickListener.REGIST_ADDR));
        setupNavigation(this, false, getString(R.string.title_addr_set), 0);
    }

    /* 화면 종료 */
    @Override
    public final void onDestroy() {
        // Sends the intentKeyReload broadcast whenever this screen is destroyed, including after
        // the early finish in onCreate.
        sendBroadcast(new Intent("intentKeyReload"));
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestFinished() {
        // Starts the map with a lifecycle callback that does nothing; AddrMapReadyCallback does
        // the setup once the map is ready.
        mapView.start(new EmptyMapLifeCycleCallback(), new AddrMapReadyCallback(this));

    }

    @Override
    public final void onResponse(Response response) {
        super.onResponse(response);

        // Only address-search and coordinate-lookup replies get extra handling; all other replies
        // go to the base class alone.
        if (response.api == daldevex.com.kgcdelivery_android.network.API.EtcServer.addressSearch) {
            hideProgress();

            // fillAddressFromResponse writes into addrInfo; a false result leaves the screen as it
            // is.
            boolean result = EtcResponse.fillAddressFromResponse(response, addrInfo);
            if (!result)
                return;

            // fromSearch true means this search followed a map drag, so only the text is
            // refreshed; false means the first search from onMapReady, so the camera moves to the
            // found point.
            if (fromSearch)
                updateAddrText();
            else
                kakaoMap.moveCamera(CameraUpdateFactory.newCenterPosition(LatLng.from(addrInfo.getLatitude(), addrInfo.getLongitude())));
        } else if (response.api == API.EtcServer.coordToAddress) {
            boolean result = EtcResponse.fillAddressFromResponse(response, addrInfo);

            if (!result)
                return;

            updateAddrText();

            /* 지도 드래그로 위치 변경했으므로 다시 주소 검색 */
            fromSearch = true;
            // Searches by road address when one is present, otherwise by lot address.
            EtcRequest.requestAddressSearch(context, this, CommonUtil.isEmpty(addrInfo.getRoadAddr()) ? addrInfo.getJibunAddr() : addrInfo.getRoadAddr());
        }
    }

    @Override
    public final void onPermissionRefused() {
        // Without permission the map never starts. REGIST_ADDR then still rejects the address
        // unless its stored coordinates are both positive.
        findViewById(R.id.fl_map).setVisibility(View.GONE);
    }

    @Override
    public final void onPermissionGranted(boolean gpsOn) {
        // Only a grant with the GPS on shows the map frame and starts the map. Otherwise the
        // frame stays hidden.
        if (!gpsOn) {
            findViewById(R.id.fl_map).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fl_map).setVisibility(View.VISIBLE);
            mapView.start(new EmptyMapLifeCycleCallback(), new AddrMapReadyCallback(this));
        }
    }

//1.지도,주소정보 컨트롤러
    public MapView mapView;
    /**
     * Set by AddrMapReadyCallback.onMapReady; null until then.
     */
    public KakaoMap kakaoMap = null;
    /**
     * fromSearch tells onResponse whether an address-search reply follows a map drag (true) or the
     * first search when the map became ready (false).
     */
    public boolean editMode = false, fromSearch = false;

//2.주소 set 함수

    public final void updateAddrText() {
        if (addrInfo != null) {
            // Prefers the road address, falls back to the lot address, and passes the building
            // name to CommonUtil.appendInParentheses for the displayed text.
            String addr = !CommonUtil.isEmpty(addrInfo.getRoadAddr()) ? addrInfo.getRoadAddr() : addrInfo.getJibunAddr();
            addr = CommonUtil.appendInParentheses(addr, addrInfo.getBuildingNm());

            addrText.setText(addr);
        }
    }

    public final void showSaveLimitDialog() {
        // Shown when a CUSTOM save would pass the 20-address limit; confirming runs
        // AddrSaveListener, which first deletes the oldest CUSTOM row, and cancelling changes
        // nothing.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("주소는 최대 20개까지 저장 가능합니다.\n가장 오래된 주소를 삭제 후\n저장하시겠습니까?");
        alertBuilder.setPositiveButton("저장", new AddrSaveListener(this));
        alertBuilder.setNegativeButton("취소", null);
        alertBuilder.show();
    }

    /* 배달지 선정 아이콘 모양 선택 */

    public final void selectAddrType(String type) {
        // Resets all three buttons to normal, then highlights the one for type. An empty or
        // unknown type leaves all three unselected and does not change the alias field's
        // visibility, which is shown only for CUSTOM.
        addrType = type;
        homeLayout.setSelected(false);
        companyLayout.setSelected(false);
        customLayout.setSelected(false);
        homeIcon.setImageResource(R.drawable.ic_home_normal);
        companyIcon.setImageResource(R.drawable.ic_building_normal);
        customIcon.setImageResource(R.drawable.ic_marker_normal);
        homeText.setTextColor(getResources().getColor(R.color.colorAddressNormal));
        companyText.setTextColor(getResources().getColor(R.color.colorAddressNormal));
        customText.setTextColor(getResources().getColor(R.color.colorAddressNormal));

        switch (type) {
            case "HOME":
                homeLayout.setSelected(true);
                homeIcon.setImageResource(R.drawable.ic_home_select);
                homeText.setTextColor(getResources().getColor(R.color.colorAddressSelect));
                customAliasEdit.setVisibility(View.GONE);
                break;
            case "COMPANY":
                companyLayout.setSelected(true);
                companyIcon.setImageResource(R.drawable.ic_building_select);
                companyText.setTextColor(getResources().getColor(R.color.colorAddressSelect));
                customAliasEdit.setVisibility(View.GONE);
                break;
            case "CUSTOM":
                customLayout.setSelected(true);
                customIcon.setImageResource(R.drawable.ic_marker_select);
                customText.setTextColor(getResources().getColor(R.color.colorAddressSelect));
                customAliasEdit.setVisibility(View.VISIBLE);
                break;
        }
    }
}
