/*
 * Turns either a push-notification tap or an incoming scheme link into one Uri and stores it on
 * the application instance. It then starts the intro screen when this activity is the task root,
 * or else an intent resolved by CommonUtil. When that resolver returns null, it may broadcast a
 * notice update instead. It shows no layout of its own and finishes at the end of onCreate.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

public class AppSchemeActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri;
        Intent data = getIntent();
        if (data == null) {
            finish();
        }
        String schemeUrl = Constants.getInstance().buildSchemeUrl(getApplicationContext());
        // Push taps are marked by the pushTypeKey extra; any other launch is read as a link
        // carried in the intent data.
        if (data.hasExtra("pushTypeKey")) {
            String pushType = data.getStringExtra("pushTypeKey");
            String referenceValue = data.getStringExtra("referenceValueKey");
            String pagePath = null;
            String paramStr = "";
            // A null or empty type counts as NORMAL. NORMAL and AUTHENTICATION leave the path
            // null, and so does any unmatched type, so all three open the bare scheme URL.
            if ("NORMAL".equalsIgnoreCase(CommonUtil.isEmpty(pushType) ? "NORMAL" : pushType) || "AUTHENTICATION".equalsIgnoreCase(pushType)) {
                // no page path: the scheme url alone is opened
            } else if ("COUPON".equalsIgnoreCase(pushType)) {
                pagePath = "/coupon";
            } else if ("EVENT".equalsIgnoreCase(pushType)) {
                pagePath = "/event";
                // For example, EVENT with reference value 7 gives schemeUrl + "/event?idx=7".
                paramStr = "?idx=" + referenceValue;
            } else if ("SMART_ORDER".equalsIgnoreCase(pushType)) {
                pagePath = "/order";
                paramStr = "?idx=" + referenceValue;
            } else if ("REVIEW".equalsIgnoreCase(pushType)) {
                paramStr = "?idx=" + referenceValue;
                pagePath = "/review";
            } else if ("APPSCHEME".equalsIgnoreCase(pushType)) {
                // For APPSCHEME the reference value itself is the path, and no query is added.
                pagePath = referenceValue;
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(schemeUrl);
            // A null path is appended as an empty string rather than the text "null".
            urlBuilder.append(CommonUtil.isEmpty(pagePath) ? "" : pagePath);
            urlBuilder.append(paramStr);
            uri = Uri.parse(urlBuilder.toString());
        } else {
            uri = data.getData();
            String host = uri.getHost();
            // Only for the other fixed link host is the link rewritten into the app's own scheme,
            // and only when it has an inviteCode.
            if (!getString(R.string.app_scheme_host).equalsIgnoreCase(host) && "kakaolink".equalsIgnoreCase(host)) {
                String inviteCode = uri.getQueryParameter("inviteCode");
                if (!CommonUtil.isEmpty(inviteCode)) {
                    uri = Uri.parse(schemeUrl + "/inviteCode" + "?idx=" + inviteCode);
                }
            }
        }
        // The Uri is stored before the next screen is chosen, on the application instance, where
        // code outside this activity can read it.
        MyApplication.instance.cachedUri = uri;
        Intent nextIntent;
        // As task root there is no app screen beneath this one, so the full intro is started.
        if (isTaskRoot()) {
            nextIntent = new Intent(this, IntroActivity.class);
        } else {
            nextIntent = CommonUtil.resolveDeepLinkIntent(this);
        }
        if (nextIntent != null) {
            startActivity(nextIntent);
        } else {
            String path = uri.getPath();
            // The path must be longer than two characters and on the app's own host: "/ab" passes,
            // "/a" does not.
            if (!CommonUtil.isEmpty(path) && path.length() > 2 && getString(R.string.app_scheme_host).equalsIgnoreCase(uri.getHost())) {
                Constants.getInstance();
                Intent dataPush = new Intent("broadcastUpdateNotice");
                LocalBroadcastManager.getInstance(this).sendBroadcast(dataPush);
            }
        }
        finish();
    }
}
