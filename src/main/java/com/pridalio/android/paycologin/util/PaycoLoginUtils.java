/*
 * Shows one non-cancelable network-unavailable alert on the UI thread, with text localized through
 * the configured language type. The static flag NetworkStateUtils.dialogShowing is a guard shared
 * across calls: once it is set, later calls return without showing another dialog until something
 * clears the flag.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;
import com.pridalio.android.util.UiThreadHelper;

public class PaycoLoginUtils {
    /**
     * Network 사용 불가 안내 Dialog를 UI Thread에서 노출합니다. 이미 노출 중인 경우 다시 노출하지 않습니다.
     *
     * @param activity Activity
     */
    public static void showNetworkUnavailableDialog(final Activity activity) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UI Thread 검증
                if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                    // This check runs inside the posted Runnable, so it tests the thread that
                    // executes the Runnable, not the caller's thread.
                    throw new IllegalStateException("This method must be called from UI Thread.");
                }

                // 현재 Dialog가 실행되어 있는지 확인한다.
                if (NetworkStateUtils.dialogShowing) {
                    return;
                }

                // Show dialog.
                if (activity != null && !activity.isFinishing()) {
                    NetworkStateUtils.dialogShowing = true;

                    PaycoLoginAlertDialogBuilder builder = new PaycoLoginAlertDialogBuilder(activity);

                    builder.setMessageView(AuthLocaleUtils.getLocalizedString(activity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_network_state_not_available));
                    // setCancelable(false) stops the back key and outside touches from closing the
                    // dialog, so only the confirm button, handled by NetworkDialogClickListener,
                    // closes it.
                    builder.setCancelable(false)
                            .setPositiveButton(AuthLocaleUtils.getLocalizedString(activity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_confirm), new NetworkDialogClickListener(activity))
                            .show();
                }
            }
        });
    }
}
