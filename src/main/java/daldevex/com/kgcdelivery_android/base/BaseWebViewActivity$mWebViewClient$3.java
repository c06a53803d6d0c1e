package daldevex.com.kgcdelivery_android.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;

class BaseWebViewActivity$mWebViewClient$3 implements DialogInterface.OnClickListener {
    public final BaseWebViewActivity.mWebViewClient webViewClient;
    public final String eventId;

    public BaseWebViewActivity$mWebViewClient$3(BaseWebViewActivity.mWebViewClient webViewClient, String eventId) {
        this.webViewClient = webViewClient;
        this.eventId = eventId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MyApplication.instance.cachedUri = Uri.parse(Constants.getInstance().buildSchemeUrl(this.webViewClient.activity.context) + "/event?idx=" + this.eventId);
        this.webViewClient.activity.startActivity(new Intent(this.webViewClient.activity, LoginActivity.class));
    }
}
