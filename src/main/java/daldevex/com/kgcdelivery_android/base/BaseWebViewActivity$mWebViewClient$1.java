package daldevex.com.kgcdelivery_android.base;

import android.content.Intent;
import android.net.Uri;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.intro.AppSchemeActivity;
import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

class BaseWebViewActivity$mWebViewClient$1 implements PermissionListener {
    public final BaseWebViewActivity.mWebViewClient webViewClient;
    public final Uri uri;

    public BaseWebViewActivity$mWebViewClient$1(BaseWebViewActivity.mWebViewClient webViewClient, Uri uri) {
        this.webViewClient = webViewClient;
        this.uri = uri;
    }

    @Override
    public final void onPermissionGranted() {
        CommonUtil.buildDialog(this.webViewClient.activity.context, this.webViewClient.activity.getString(R.string.info_location_permission_is_not_allowed), this.webViewClient.activity.getString(R.string.btn_close), null, this.webViewClient.activity.getString(R.string.tedpermission_setting), new BaseWebViewActivity$mWebViewClient$1$2(this)).show();
    }

    @Override
    public final void onPermissionDenied(boolean isDeny) {
        if (isDeny) {
            MyApplication.instance.initialized = true;
            Intent intent = new Intent(this.webViewClient.activity.context, AppSchemeActivity.class);
            intent.setData(this.uri);
            this.webViewClient.activity.startActivity(intent);
            return;
        }
        CommonUtil.buildDialog(this.webViewClient.activity.context, this.webViewClient.activity.getString(R.string.info_gps_is_off), this.webViewClient.activity.getString(R.string.btn_close), null, this.webViewClient.activity.getString(R.string.tedpermission_setting), new BaseWebViewActivity$mWebViewClient$1$1(this)).show();
    }
}
