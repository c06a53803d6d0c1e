/*
 * Builds a two-button JavaScript confirm dialog. createDialog returns a non-cancelable dialog
 * where confirm calls JsResult.confirm and cancel calls JsResult.cancel. Both buttons share the
 * inherited result field and set it to null after use, so the first press settles the result and
 * any later press does nothing.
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
 * JavaScript ConfirmAlert
 * 확인/취소 버튼으로만 결과를 전달하며 다이얼로그 창은 취소할 수 없습니다.
 */
public class JsConfirmAlert extends JsAlert {

    public JsConfirmAlert(WebView webView, String message, LangType languageType, JsResult result) {
        super(webView, message, languageType, result);
    }

    /**
     * The context argument builds the dialog, but the labels are localized from the stored
     * this.context and langType. The two contexts can differ if a caller passes another context.
     */
    public final AlertDialog createDialog(Context context, String msg){
        int idConfirmBtn = R.string.com_pridalio_android_paycologin_confirm;
        int idCancelBtn = R.string.com_pridalio_android_paycologin_cancel;
        // Labels are resolved only when the WebView supplied a context; otherwise both buttons get
        // empty-string labels.
        String confirmButtonMsg = (null == this.context ? "" : AuthLocaleUtils.getLocalizedString(this.context,langType, idConfirmBtn));
        String cancelButtonMsg = (null == this.context ? "" : AuthLocaleUtils.getLocalizedString(this.context,langType, idCancelBtn));

        PaycoLoginAlertDialogBuilder alertDialogBuilder = new PaycoLoginAlertDialogBuilder(context);
        alertDialogBuilder.setMessageView(msg);
        return alertDialogBuilder.setPositiveButton(confirmButtonMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != result) {
                            result.confirm();
                            result = null;
                        }
                    }
                })
                .setNegativeButton(cancelButtonMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != result) {
                            result.cancel();
                            result = null;
                        }
                    }
                }).setCancelable(false).create();
    }
}
