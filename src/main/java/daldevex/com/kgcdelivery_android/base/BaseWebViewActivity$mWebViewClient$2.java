package daldevex.com.kgcdelivery_android.base;

import android.content.Context;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BaseWebViewActivity$mWebViewClient$2 implements OnHttpConnectionListener {
    public final BaseWebViewActivity.mWebViewClient webViewClient;

    public BaseWebViewActivity$mWebViewClient$2(BaseWebViewActivity.mWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public final void onResponse(Response response) {
        String errMsg;
        this.webViewClient.activity.hideProgress();
        Context context = this.webViewClient.activity.context;
        JSONObject jObject = (JSONObject) PaycoMembershipResponse.parseResponse(response);
        if (jObject == null) {
            errMsg = context.getString(R.string.info_system_error);
        } else {
            errMsg = "";
            try {
                if (!jObject.has("code") || jObject.getInt("code") != 0) {
                    errMsg = jObject.has("message") ? jObject.getString("message") : context.getString(R.string.info_system_error);
                }
            } catch (JSONException e) {
                LogUtil.i(e.getMessage());
            }
        }
        if (CommonUtil.isEmpty2(errMsg)) {
            CommonUtil.createConfirmDialog(this.webViewClient.activity.context, this.webViewClient.activity.getString(R.string.info_coupon_download_success)).show();
        } else {
            CommonUtil.createConfirmDialog(this.webViewClient.activity.context, errMsg).show();
        }
    }
}
