/*
 * Lets the user choose a delivery address. onCreate reads saved addresses from the local addrInfo
 * table, decrypting each column, and sorts them with AddrComparator into addrInfos, which
 * AddrAdapter shows and item clicks index by position. Tapping a saved row goes to selectAddr,
 * either at once or after a server lookup fills a missing building name. The current-location row
 * is fed by a chain: reloadReceiver calls onRequestFinished, which asks for location permission;
 * onPermissionGranted or onResume (after the settings screen) runs requestCurrentLocation, whose
 * coordinates go to the coordToAddress and then addressSearch requests handled in onResponse.
 * currentInfo is filled step by step along that chain.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.base.SystemUtil;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.listener.KeyboardListener;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.EtcRequest;
import daldevex.com.kgcdelivery_android.network.EtcResponse;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.service.GpsTracker;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;
import daldevex.com.kgcdelivery_android.util.PermissionUtil;
import daldevex.com.kgcdelivery_android.webview.CommonWebViewActivity;

public class AddrActivity extends BaseActivity implements PermissionListener {
    public EditText searchEdit;
    public LinearLayout curLocationLayout;
    public TextView addrText;
    public ListView addrListView;
    /**
     * Raw list of AddrInfo. The adapter and item clicks both index it by row position, so its
     * order after sorting is the order on screen.
     */
    public ArrayList addrInfos;
    public AddrAdapter adapter;
    /**
     * Created in onCreate and filled in stages: coordinates in requestCurrentLocation, then
     * address fields in each onResponse branch. The current-location row passes it to
     * DetailAddrActivity only when it is non-null.
     */
    public AddrInfo currentInfo;
    /**
     * Set only when the user opens the location settings from the GPS dialog. onResume clears it
     * as it checks, so the GPS re-check runs once per return from settings.
     */
    public boolean gpsSettingPending = false;

    /**
     * Shows the progress indicator, which is hidden either in the else branch below or when the
     * addressSearch reply reaches onResponse. The Geocoder result is only logged; the coordinates
     * alone drive the server lookup.
     */
    public void requestCurrentLocation() {
        showProgress(context);

        GpsTracker gpsTracker = new GpsTracker(context);

        // Refresh the stored coordinates from the last known location, if any
        if (gpsTracker.location != null) {
            gpsTracker.latitude = gpsTracker.location.getLatitude();
        }
        double latitude = gpsTracker.latitude;
        if (gpsTracker.location != null) {
            gpsTracker.longitude = gpsTracker.location.getLongitude();
        }
        double longitude = gpsTracker.longitude;

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        StringBuilder resultBuilder = new StringBuilder();
        List<Address> addresses = null;
        try {
            // Asks for up to 7 matches, but only the first line of the first match is used, and
            // only for the log. On an IO or argument error the exception is swallowed and
            // addresses stays null.
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    7);
        } catch (IOException | IllegalArgumentException ignored) {
        }

        // A null or empty result leaves the builder empty, so an empty line is logged.
        if (addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            resultBuilder.append(address.getAddressLine(0).toString()+"\n");
        }

        LogUtil.d(resultBuilder.toString());

        // Coordinates at or below zero, including 0 when no fix was ever stored, skip the server
        // lookup, so currentInfo keeps no coordinates, the chain in onResponse never starts and
        // the progress and the current-location row are hidden here.
        if(latitude > 0 && longitude > 0) {
            currentInfo.setLatitude(latitude);
            currentInfo.setLongitude(longitude);

            // This activity is passed as the listener, so the reply comes back through onResponse
            // under API.EtcServer.coordToAddress.
            EtcRequest.requestAddressByCoord(context, this, latitude, longitude);
        } else {
            hideProgress();
            curLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The current-location row opens DetailAddrActivity with currentInfo under "addrInfo" in the
     * "keyBundle" bundle. The search icon opens CommonWebViewActivity as page type 1. Any other
     * view is left to the base class.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_cur_location) {
            if(currentInfo != null) {
                Intent intent = new Intent(this, DetailAddrActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addrInfo", currentInfo);
                intent.putExtra("keyBundle", bundle);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else if (view.getId() == R.id.iv_search) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("intentKeyPageType", 1);

            String query = searchEdit.getText().toString().trim();
            // An empty or blank query adds no query extra. Otherwise the trimmed text is
            // URL-encoded behind "q=".
            if (!CommonUtil.isEmpty(query))
                intent.putExtra("intentKeyQueryValue", "q=" + CommonUtil.urlEncode(query));

            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr);

        // Without the extra the left navigation button is INVISIBLE rather than GONE, so it still
        // takes its space in the layout.
        if(getIntent().getBooleanExtra("intentKeyneedLeftNavBtn", false))
            findViewById(R.id.iv_nav_left).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.iv_nav_left).setVisibility(View.INVISIBLE);

        curLocationLayout = findViewById(R.id.ll_cur_location);
        addrText = findViewById(R.id.tv_addr);
        searchEdit = findViewById(R.id.et_addr);
        addrListView = findViewById(R.id.layout_store_list);

        // Enter is handled only on key down, by clicking the search icon, so it runs the same
        // search as a tap. Returning true consumes the event; other keys pass through.
        searchEdit.setOnKeyListener((View view, int keyCode, KeyEvent event) -> {
            // Enter 키가 눌렸는지 확인
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                findViewById(R.id.iv_search).performClick();
                return true;
            }
            return false;
        });
        // A row whose building name is null is first looked up by address: road address, or jibun
        // address when road is empty. The reply's building name is passed to selectAddr, which
        // writes it to the database. A row with any non-null name, even an empty one, is selected
        // at once with null, and nothing is written.
        addrListView.setOnItemClickListener((AdapterView<?>  parent, View view, int position, long id) -> {
            AddrInfo addrInfo = (AddrInfo) addrInfos.get(position);
            if(addrInfo.getBuildingNm() == null) {
                LogUtil.d( "getBuildingNm null");
                // This anonymous listener gets the reply, so it never reaches this activity's
                // onResponse and does not touch currentInfo or the progress.
                EtcRequest.requestAddressSearch(context, new OnHttpConnectionListener() {
                    @Override
                    public void onResponse(Response response) {
                        AddrInfo etcInfo = new AddrInfo();
                        EtcResponse.fillAddressFromResponse(response, etcInfo);
                        String buildingNm = CommonUtil.nullToEmpty(etcInfo.getBuildingNm()).toString();

                        selectAddr(AddrActivity.this, position, buildingNm);
                    }
                }, !CommonUtil.isEmpty(addrInfo.getRoadAddr()) ? addrInfo.getRoadAddr() : addrInfo.getJibunAddr());
            } else {
                LogUtil.d( "getBuildingNm not null");
                selectAddr(AddrActivity.this, position, null);
            }
        });

        curLocationLayout.setOnClickListener(this);

        findViewById(R.id.ll_container).setOnTouchListener(new KeyboardListener(new EditText[] {searchEdit}));
        findViewById(R.id.iv_search).setOnClickListener(this);

        DatabaseManager databaseManager = DatabaseManager.getInstance(this);

        List<AddrInfo> addrList = new ArrayList<>();

        // Rows come newest selDt first, ties by higher idx. Column positions 0 to 13 match the
        // getString indexes below.
        String query = "select idx, addrSelType, zipCd, roadAddr, jibunAddr, addr2, latitude, longitude, legalCd, administrativeCd, selDt, buildingNm, addressType, addressAlias from addrInfo order by selDt desc, idx desc";

        Cursor cursor = databaseManager.database.rawQuery(query, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                AddrInfo addrInfo = new AddrInfo();
                addrInfo.setIdx(cursor.getInt(0));
                // All columns except idx and selDt are stored encrypted with the database
                // manager's key and salt. Latitude and longitude must decrypt to text that
                // Double.parseDouble accepts.
                String aesKey = databaseManager.aesKey;
                String aesSalt = databaseManager.aesSalt;
                addrInfo.setAddrSelType(AESUtil.decrypt(cursor.getString(1), aesKey, aesSalt));
                addrInfo.setZipCd(AESUtil.decrypt(cursor.getString(2), aesKey, aesSalt));
                addrInfo.setRoadAddr(AESUtil.decrypt(cursor.getString(3), aesKey, aesSalt));
                addrInfo.setJibunAddr(AESUtil.decrypt(cursor.getString(4), aesKey, aesSalt));
                addrInfo.setAddr2(AESUtil.decrypt(cursor.getString(5), aesKey, aesSalt));
                addrInfo.setLatitude(Double.parseDouble(AESUtil.decrypt(cursor.getString(6), aesKey, aesSalt)));
                addrInfo.setLongitude(Double.parseDouble(AESUtil.decrypt(cursor.getString(7), aesKey, aesSalt)));
                addrInfo.setLegalCd(AESUtil.decrypt(cursor.getString(8), aesKey, aesSalt));
                addrInfo.setAdministrativeCd(AESUtil.decrypt(cursor.getString(9), aesKey, aesSalt));
                addrInfo.setSelDt(cursor.getString(10));
                // The last three columns may be NULL. They are kept as null rather than decrypted,
                // and the item click relies on that null to decide whether a building-name lookup
                // is needed.
                addrInfo.setBuildingNm(cursor.getString(11) == null ? null : AESUtil.decrypt(cursor.getString(11), aesKey, aesSalt));
                addrInfo.setAddressType(cursor.getString(12) == null ? null : AESUtil.decrypt(cursor.getString(12), aesKey, aesSalt));
                addrInfo.setAddressAlias(cursor.getString(13) == null ? null : AESUtil.decrypt(cursor.getString(13), aesKey, aesSalt));

                addrList.add(addrInfo);
            }

            cursor.close();
        }

        // The cast holds because addrList was created as an ArrayList.
        addrInfos = (ArrayList) addrList;

        // Collections.sort is stable, so entries the comparator treats as equal keep the query's
        // selDt-then-idx order.
        Collections.sort(addrInfos, new AddrComparator());

        adapter = new AddrAdapter();
        addrListView.setAdapter(adapter);

        // Created before the receiver is registered, so a reload broadcast that leads to
        // requestCurrentLocation always finds it set.
        currentInfo = new AddrInfo();

        // From API 33 registration goes through SystemUtil's helper; older versions use the plain
        // call. Either way only the "intentKeyReload" action is filtered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) //Build.VERSION_CODES.TIRAMISU = api 33
            SystemUtil.registerReceiverCompat(this, reloadReceiver, new IntentFilter("intentKeyReload"));
        else
            registerReceiver(reloadReceiver, new IntentFilter("intentKeyReload"));

        setupNavigation(this, false, getString(R.string.title_addr_set), 0);
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration in onCreate.
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the settings screen was opened from the GPS dialog. The GPS provider
        // state then decides whether the current-location row is shown and filled, or hidden.
        if (gpsSettingPending) {
            gpsSettingPending = false;
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (gpsEnabled) {
                LogUtil.d("gps on");

                curLocationLayout.setVisibility(View.VISIBLE);
                requestCurrentLocation();
            } else {
                curLocationLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestFinished() {
        // The outcome arrives through onPermissionRefused or onPermissionGranted below.
        PermissionUtil.requestLocationPermission(context, this, getString(R.string.info_location_permission_is_not_allowed), true, true, false);
    }

    @Override
    public void onPermissionRefused() {
        // Without permission there is no location to show, so the row is hidden.
        curLocationLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionGranted(boolean gpsOn) {
        // With GPS off, the dialog's close button hides the row. Its settings button sets
        // gpsSettingPending before leaving, so onResume re-checks the GPS provider on return.
        if(!gpsOn) {
            CommonUtil.buildDialog(context,
                            getString(R.string.info_gps_is_off),
                            getString(R.string.btn_close),
                            (DialogInterface dialogInterface, int i) -> { curLocationLayout.setVisibility(View.GONE); },
                            getString(R.string.tedpermission_setting),
                            (DialogInterface dialogInterface, int i) -> {
                                gpsSettingPending = true;
                                Intent intentSettings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intentSettings);
                            }).show();
        } else {
            LogUtil.d("gps is on");

            // With GPS on, the location is fetched right away instead of showing the dialog.
            curLocationLayout.setVisibility(View.VISIBLE);
            requestCurrentLocation();
        }
    }

    /**
     * Static and driven by position into activity.addrInfos. With a non-null building name, the
     * name is stored on the entry and in the database. Then the entry becomes the delivery
     * address, and the activity always finishes. A null name skips the database step.
     */
    public static void selectAddr(AddrActivity activity, int position, String buildingNm) {
        AddrInfo addrInfo = (AddrInfo) activity.addrInfos.get(position);

        // Store the looked-up building name on the saved address
        if (buildingNm != null) {
            addrInfo.setBuildingNm(buildingNm);
            DatabaseManager databaseManager = DatabaseManager.getInstance(activity.context);

            // A null or empty name is stored as an empty string.
            String buildingNmValue = (CommonUtil.isEmpty(addrInfo.getBuildingNm()) ? "" : addrInfo.getBuildingNm()).trim();
            // The road, jibun and addr2 values must be non-null here, since trim is called on each
            // directly.
            String roadAddrValue = addrInfo.getRoadAddr().trim();
            String jibunAddrValue = addrInfo.getJibunAddr().trim();
            String addr2Value = addrInfo.getAddr2().trim();

            String aesKey = databaseManager.aesKey;
            String aesSalt = databaseManager.aesSalt;

            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("UPDATE addrInfo SET buildingNm = '");
            queryBuilder.append(AESUtil.encrypt(buildingNmValue, aesKey, aesSalt));
            queryBuilder.append("'");
            // The WHERE clause compares ciphertexts. It matches only if encrypting the trimmed
            // values yields exactly the stored text, and every row sharing all three values gets
            // the name.
            queryBuilder.append(" WHERE roadAddr = '");
            queryBuilder.append(AESUtil.encrypt(roadAddrValue, aesKey, aesSalt));
            queryBuilder.append("'");
            queryBuilder.append(" AND jibunAddr = '");
            queryBuilder.append(AESUtil.encrypt(jibunAddrValue, aesKey, aesSalt));
            queryBuilder.append("'");
            queryBuilder.append(" AND addr2 = '");
            queryBuilder.append(AESUtil.encrypt(addr2Value, aesKey, aesSalt));
            queryBuilder.append("'");

            databaseManager.executeInTransaction(queryBuilder.toString());
        }

        MyApplication.instance.changeDeliveryAddr(activity, addrInfo);
        MyApplication application = MyApplication.instance;
        // The flag is cleared before navigating, so only this selection redirects to the order
        // sheet. The new MainActivity replaces the whole task.
        if (application.addrRequestedByWeb) {
            application.addrRequestedByWeb = false;
            Intent intent = new Intent(activity.context, MainActivity.class);
            intent.putExtra("loadPath", "/view/kyg/orderSheet");
            intent.putExtra("fromPageKey", "");
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }

        activity.finish();
    }

    public final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this action. It
            // triggers the permission and location flow.
            if (intent.getAction().equals("intentKeyReload")) {
                onRequestFinished();
            }
        }
    };

    /**
     * Handles the two-step current-location chain started by requestCurrentLocation. Other APIs
     * get only the base handling.
     */
    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        API api = response.api;
        // The first step fills address fields from the coordinates, then searches by road address,
        // or by jibun address when road is empty, to get the full details.
        if(api == API.EtcServer.coordToAddress) {
            EtcResponse.fillAddressFromResponse(response, currentInfo);
            LogUtil.d("roadAddr : " + currentInfo.getRoadAddr() +
                    " jibunAddr : " + currentInfo.getJibunAddr() +
                    " buildingNm : " + currentInfo.getBuildingNm() +
                    " zipCd  : " + currentInfo.getZipCd() +
                    " legalCd : " + currentInfo.getLegalCd() +
                    " administrativeCd : " + currentInfo.getAdministrativeCd());

            // Look up the full details of the address found for the coordinates
            EtcRequest.requestAddressSearch(context, this, !CommonUtil.isEmpty(currentInfo.getRoadAddr()) ? currentInfo.getRoadAddr() : currentInfo.getJibunAddr());
        } else if(api == API.EtcServer.addressSearch) {
            // Ends the progress shown in requestCurrentLocation. Item-click lookups use their own
            // listener and never reach here.
            hideProgress();

            EtcResponse.fillAddressFromResponse(response, currentInfo);
            LogUtil.d("roadAddr : " + currentInfo.getRoadAddr() +
                    " jibunAddr : " + currentInfo.getJibunAddr() +
                    " buildingNm : " + currentInfo.getBuildingNm() +
                    " zipCd  : " + currentInfo.getZipCd() +
                    " legalCd : " + currentInfo.getLegalCd() +
                    " administrativeCd : " + currentInfo.getAdministrativeCd());

            // Road address wins when present. For example, an empty road address with jibun text
            // "X" shows "X", with the building name added by appendInParentheses. If both are
            // empty, the row is hidden.
            String addr = CommonUtil.isEmpty(currentInfo.getRoadAddr()) ? currentInfo.getJibunAddr() : currentInfo.getRoadAddr();

            if(!CommonUtil.isEmpty(addr)) {
                addrText.setText(CommonUtil.appendInParentheses(addr, currentInfo.getBuildingNm()));
            } else {
                curLocationLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Binds one row per addrInfos entry. The item id is just the position.
     */
    public class AddrAdapter extends BaseAdapter {
        public final AddrActivity activity = AddrActivity.this;
        public final LayoutInflater inflater;
        public AddrAdapter() {
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() { return addrInfos.size(); }

        @Override
        public Object getItem(int i) { return addrInfos.get(i); }

        @Override
        public long getItemId(int i) { return i; }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Views recycled by the ListView carry their ViewHolder in the tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.row_addr_list, viewGroup, false);
                holder = new ViewHolder();
                holder.typeIcon = view.findViewById(R.id.iv_address_type);
                holder.aliasText = view.findViewById(R.id.tv_address_alias);
                holder.addr1Text = view.findViewById(R.id.tv_addr1);
                holder.addr2Text = view.findViewById(R.id.tv_addr2);
                holder.editButton = view.findViewById(R.id.tv_edit);
                holder.deleteButton = view.findViewById(R.id.tv_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AddrInfo info = (AddrInfo) addrInfos.get(i);
            // A row with no address type, like one of an unknown type, falls back to the home icon.
            switch (info.getAddressType() == null ? "" : info.getAddressType()) {
                case "HOME":
                    holder.typeIcon.setImageResource(R.drawable.ic_home_select);
                    break;

                case "COMPANY":
                    holder.typeIcon.setImageResource(R.drawable.ic_building_select);
                    break;

                case "CUSTOM":
                    holder.typeIcon.setImageResource(R.drawable.ic_marker_select);
                    break;

                default:
                    holder.typeIcon.setImageResource(R.drawable.ic_home_select);
            }
            // A CUSTOM address with no alias shows its address and building name in the alias
            // slot. Any other row shows its alias, or blank when there is none.
            if("CUSTOM".equals(info.getAddressType()) && CommonUtil.isEmpty(info.getAddressAlias())) {
                holder.aliasText.setText(CommonUtil.appendInParentheses(CommonUtil.isEmpty(info.getRoadAddr()) ? info.getJibunAddr() : info.getRoadAddr(), info.getBuildingNm()));
            } else {
                holder.aliasText.setText(CommonUtil.isEmpty(info.getAddressAlias()) ? "" : info.getAddressAlias());
            }
            holder.addr1Text.setText(CommonUtil.appendInParentheses(CommonUtil.isEmpty(info.getRoadAddr()) ? info.getJibunAddr() : info.getRoadAddr(), info.getBuildingNm()));
            holder.addr2Text.setText(info.getAddr2());
            // The tags are reset on every bind, so a recycled row reports its current position.
            // New listeners get 0 for edit and 1 for delete.
            holder.editButton.setTag(i);
            holder.editButton.setOnClickListener(new AddrItemClickListener(this, 0));
            holder.deleteButton.setTag(i);
            holder.deleteButton.setOnClickListener(new AddrItemClickListener(this, 1));
            return view;
        }

        /**
         * Caches the row's views for reuse through the view tag.
         */
        public class ViewHolder {
            public ImageView typeIcon;
            public TextView aliasText;
            public TextView addr1Text;
            public TextView addr2Text;
            public TextView editButton;
            public TextView deleteButton;
        }
    }
}
