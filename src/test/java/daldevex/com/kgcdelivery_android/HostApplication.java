package daldevex.com.kgcdelivery_android;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import daldevex.com.kgcdelivery_android.base.MyApplication;

/**
 * Robolectric, the app's host here, creates the manifest's content providers only when they are first queried; a phone
 * creates them before Application.onCreate. This application does that first, as a phone does, then runs the app's own.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(info.name).newInstance()).attachInfo(this, info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
