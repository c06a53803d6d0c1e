package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;

/**
 * JavaScript Alert Dialog abstract class
 */
public abstract class JsAlert {
    public final Context context;
    public final String message;
    public final LangType langType;
    public AlertDialog dialog;
    public JsResult result;

    public JsAlert(WebView webView, String message, LangType languageType, JsResult result) {
        // With a null WebView the context is null, and subclasses then use empty button labels.
        this.context = (null != webView ? webView.getContext() : null);
        this.message = message;
        this.langType = languageType;
        // Not final so the dialogs can null it after the first answer.
        this.result = result;
    }

    /**
     * Builds the dialog for the page's message on the given context.
     */
    public abstract AlertDialog createDialog(Context context, String message);

    public final void show() {
        dialog = createDialog(context, message);
        dialog.show();
    }

    /**
     * Closes the dialog if it is still open, e.g. when the auth screen goes away.
     */
    public final void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
