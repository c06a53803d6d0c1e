package daldevex.com.kgcdelivery_android.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.logger.ToastLoggerConfiguration;
import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

import java.util.Date;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

/**
 * The app's Application: sets up the logging and login SDKs and keeps the process-wide state.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    /**
     * 처리 대기 중인 딥링크 (AppSchemeActivity 등이 저장하고 CommonUtil.resolveDeepLinkIntent 가 꺼낸다)
     */
    public Uri cachedUri;
    /**
     * Set when a web page asks for the delivery address: the first address saved or picked after it opens the order
     * sheet (AddrSaveListener, DetailAddrClickListener, AddrActivity); MainActivity clears it when it resumes.
     */
    public boolean addrRequestedByWeb;
    /**
     * The current delivery address changed; MainActivity refreshes its title.
     */
    public boolean addrUpdated;
    /**
     * Set by IntroActivity on the way to the main screen, which then shows the address bubble once.
     */
    public boolean showAddrCheckIcon;
    /**
     * The version check has been answered in this process.
     */
    public boolean versionChecked;

    public AddrInfo addrInfo;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ToastLogger.initialize(ToastLoggerConfiguration.newBuilder(getString(R.string.toast_logger_token))
                .setServiceZone(ServiceZone.REAL)
                .build());

        PaycoLoginManagerConfiguration configuration = new PaycoLoginManagerConfiguration();
        configuration.serviceProviderCode = "FRIENDS";
        configuration.clientId = getString(R.string.payco_client_id);
        configuration.clientSecret = getString(R.string.payco_secret_key);
        configuration.appName = getString(R.string.app_name);
        configuration.envType = EnvType.REAL;
        configuration.langType = LangType.KOREAN;
        PaycoLoginManager.getInstance().configuration = configuration;
        PaycoLoginInstance.getInstance().initialize(getApplicationContext());
    }

    /**
     * Called by BaseActivity.setupNavigation for each screen; no per-screen state is kept.
     */
    public void onActivityResumed(Activity activity) {
    }

    /**
     * 현재 배송지: the address last saved or picked, else the newest saved one, else an empty address.
     */
    public AddrInfo loadAddrInfo() {
        if (addrInfo == null) {
            addrInfo = readNewestAddress(this);
        }
        return addrInfo;
    }

    /**
     * Makes a just saved address the current one.
     */
    public void saveAddrInfo(Context context, AddrInfo info) {
        addrInfo = info;
        addrUpdated = true;
    }

    /**
     * Makes a saved address the current one; its selDt is renewed so it also comes first next time.
     */
    public void changeDeliveryAddr(Context context, AddrInfo info) {
        DatabaseManager.getInstance(context).database.execSQL("UPDATE addrInfo SET selDt = ? WHERE idx = ?",
                new Object[]{CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date()), info.getIdx()});
        saveAddrInfo(context, info);
    }

    public static AddrInfo readNewestAddress(Context context) {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        try (Cursor cursor = databaseManager.database.rawQuery("select idx, addrSelType, zipCd, roadAddr, jibunAddr, addr2, latitude, longitude, legalCd, administrativeCd, selDt, buildingNm, addressType, addressAlias from addrInfo order by selDt desc, idx desc limit 1", null)) {
            return cursor.moveToFirst() ? databaseManager.readAddress(cursor) : new AddrInfo();
        }
    }
}
