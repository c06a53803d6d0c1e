package daldevex.com.kgcdelivery_android.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import daldevex.com.kgcdelivery_android.main.AppUpdatePopDlg;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.network.EtcResponse;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

/**
 * BaseWebViewActivity's callbacks. kind sets the job and the type target must have:
 * 0 the update popup's buttons (BaseWebViewActivity), 1 the file chooser's result
 * (BaseWebViewActivity), 2 the token the page asked for (BaseWebViewActivity.WebBridge),
 * 3 the Kakao search for the current address (BaseWebViewActivity.AppWebViewClient).
 */
public final class WebViewCallbacks
        implements ActivityResultCallback<ActivityResult>, AppUpdatePopDlg.OnUpdatePopListener, OnHttpConnectionListener {
    public final int kind;
    public final Object target;

    public WebViewCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onButtonClick(AppUpdatePopDlg.BtnType btnType) {
        // "later" closes the popup by itself
        if (btnType == AppUpdatePopDlg.BtnType.now) {
            CommonUtil.openPlayStore((BaseWebViewActivity) target);
        }
    }

    /**
     * Hands the picked images (or the camera's photo) to the page's file input; null when cancelled.
     */
    @Override
    public final void onActivityResult(ActivityResult result) {
        BaseWebViewActivity activity = (BaseWebViewActivity) target;
        if (activity.filePathCallback == null) {
            return;
        }
        Uri[] uris = null;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            ClipData clipData = data == null ? null : data.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data != null && data.getData() != null) {
                uris = new Uri[]{data.getData()};
            } else if (activity.cameraImageUri != null) {
                uris = new Uri[]{activity.cameraImageUri};
            }
        }
        activity.filePathCallback.onReceiveValue(uris);
        activity.filePathCallback = null;
    }

    @Override
    public final void onResponse(Response response) {
        if (kind == 2) {
            PaycoIDResponse.saveAccessToken(response);
        } else if (kind == 3) {
            // The search result fills in the current address's codes (legalCd, administrativeCd);
            // the legal code goes back to the page that asked, as the app hands the page its data.
            AddrInfo info = MyApplication.instance.loadAddrInfo();
            if (EtcResponse.fillAddressFromResponse(response, info)) {
                ((BaseWebViewActivity.AppWebViewClient) target).activity.webView
                        .evaluateJavascript("receivedDataFromApp('" + info.getLegalCd() + "')", null);
            }
        }
    }
}
