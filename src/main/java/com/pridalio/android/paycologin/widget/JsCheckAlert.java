/*
 * Builds a one-button JavaScript alert. JsAlert.show calls createDialog, which returns a
 * non-cancelable dialog whose confirm button completes the pending WebView JsResult.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;

/**
 * JavaScript Check Alert
 * Alert 창 화면 팝업 후 확인 버튼 이외의 동작에 대해 허용하지 않습니다.
 */
public class JsCheckAlert extends JsAlert {

    public JsCheckAlert(WebView webView, String message, LangType languageType, JsResult result) {
        super(webView, message, languageType, result);
    }

    public final AlertDialog createDialog(Context context, String msg){
        int id = R.string.com_pridalio_android_paycologin_confirm;
        // When the WebView was null, this.context is null and the button label becomes an empty
        // string. The builder below still uses the context parameter.
        String confirmButtonMsg = (null == this.context ? "" : AuthLocaleUtils.getLocalizedString(this.context,langType, id));
        PaycoLoginAlertDialogBuilder alertDialogBuilder = new PaycoLoginAlertDialogBuilder(context);
        alertDialogBuilder.setMessageView(msg);
        return alertDialogBuilder.setPositiveButton(confirmButtonMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != result) {
                    result.confirm();
                    // Clearing result makes confirming a one-time action, so a second click cannot
                    // confirm the same JsResult again.
                    result = null;
                }
            }
        }).setCancelable(false).create();
    }
}
