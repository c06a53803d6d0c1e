package daldevex.com.kgcdelivery_android.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BaseWebViewActivity$mWebViewClient$1$2 implements DialogInterface.OnClickListener {
    public final BaseWebViewActivity$mWebViewClient$1 permissionListener;

    public BaseWebViewActivity$mWebViewClient$1$2(BaseWebViewActivity$mWebViewClient$1 permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.permissionListener.webViewClient.activity.startActivity(new Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
