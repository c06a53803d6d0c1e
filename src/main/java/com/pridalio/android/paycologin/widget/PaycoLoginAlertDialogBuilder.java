/*
 * Extends AlertDialog.Builder with the Holo light theme and a custom message view. Instead of
 * using the standard message area, both message setters build a centered TextView with the
 * library's text appearance and padding dimensions and install it with setView. Because the
 * builder holds only one view, whichever message setter runs last replaces the earlier view.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;

/**
 * Android AlertDialog Builder를 커스터마이징하여 구성한 Builder
 */
public class PaycoLoginAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * Kept so the message setters can create the TextView and read its style and dimension
     * resources from the same context the dialog uses.
     */
    public final Context context;

    public PaycoLoginAlertDialogBuilder(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        this.context = context;
    }

    /**
     * Takes literal text and returns void, so, unlike the overridden setMessage, it cannot be
     * chained. Callers call it on its own line before chaining the buttons.
     */
    public final void setMessageView(String message) {
        TextView messageView = new TextView(this.context);
        messageView.setTextAppearance(this.context, R.style.com_pridalio_android_paycologin_alert_dialog_text_T1);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        Resources resources = this.context.getResources();
        messageView.setPadding(resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_left),
                resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_top),
                resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_right),
                resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_bottom));
        super.setView(messageView);
    }

    /**
     * Overrides the resource-id variant so callers of the standard API get the same styled view.
     * setMessage(CharSequence) is not overridden and still fills the platform message area.
     */
    @Override
    public final AlertDialog.Builder setMessage(int messageId) {
        TextView messageView = new TextView(this.context);
        messageView.setTextAppearance(this.context, R.style.com_pridalio_android_paycologin_alert_dialog_text_T1);
        messageView.setText(messageId);
        messageView.setGravity(Gravity.CENTER);
        Resources resources = this.context.getResources();
        messageView.setPadding(resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_left),
                resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_top),
                resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_right),
                resources.getDimensionPixelSize(R.dimen.com_pridalio_android_paycologin_alert_dialog_padding_bottom));
        super.setView(messageView);
        return this;
    }

    @Override
    public final AlertDialog create() {
        return super.create();
    }

    @Override
    public final AlertDialog show() {
        return super.show();
    }
}
