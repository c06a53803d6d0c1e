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

    public static String buildSchemeUrl(Context context) {
        return context.getString(R.string.app_scheme_prefix) + "://" + context.getString(R.string.app_scheme_host);
    }
}
