package daldevex.com.kgcdelivery_android.config;

import android.content.Context;

import daldevex.com.kgcdelivery_android.R;

public class Constants {
    public static Constants instance;
    /**
     * Created on first call and then reused.
     */
    public static synchronized Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }

        return instance;
    }

    public enum OpenState {
        none,
        close,
        open
    }

    public interface Dev {
    }

    public interface Test {
    }

    public interface Real {
    }

    public static String getCompanyCd() {
        return "C10019";
    }

    public static String getKakaoMapBaseUrl() {
        return "https://dapi.kakao.com";
    }

    /**
     * With the system property stub.host set (e.g. "http://127.0.0.1:8089"), the scheme and host of
     * the relay server and of the Kakao local API are replaced by it; unset, url is returned as is.
     */
    public static String resolveHost(String url) {
        String stubHost = System.getProperty("stub.host");
        if (stubHost != null && !stubHost.isEmpty()) {
            for (String host : new String[]{"https://app.orderhub.example", "https://app.giftmall.example", getKakaoMapBaseUrl()}) {
                if (url.startsWith(host)) {
                    return stubHost + url.substring(host.length());
                }
            }
        }
        return url;
    }

    public static String buildSchemeUrl(Context context) {
        return context.getString(R.string.app_scheme_prefix) + "://" + context.getString(R.string.app_scheme_host);
    }
}
