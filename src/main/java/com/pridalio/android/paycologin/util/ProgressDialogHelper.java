package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.util.UiThreadHelper;

/**
 * Activity 내의 Progress Dialog 관리에 필요한 기능을 제공한다.
 */
public class ProgressDialogHelper {
    /** Progress Dialog Instance */
    public static ProgressDialog progressDialog;

    /** 현재 Progress가 노출되어 있는지에 대한 여부 */
    public static boolean isDialogShowing = false;

    /**
     * 생성된 Progress Dialog를 dismiss한다.
     */
    public static void dismissProgressDialog() {
        // 현재 다이얼로그가 실행되어 있는지 확인한다.
        isDialogShowing = false;

        // Safe dismiss.
        try {
            // The reference is cleared only when the dialog was showing; a dialog that is not
            // showing stays referenced.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            // A failed dismiss is logged, and isDialogShowing has already been reset so a later
            // show can proceed.
            Logger.logErrorWithException("ProgressDialogHelper", e.getMessage(), e);
        }
    }

    /**
     * Progress Dialog가 노출되어 있지 않을 경우에만 생성한다.
     *
     * @param activity Activity
     */
    public static void showProgressDialog(final Activity activity) {
        // 로딩 Dialog 생성 및 show 처리
        UiThreadHelper.runOnUiThread(new Runnable() {
            // Runs on the UI thread via UiThreadHelper, so the flag check and the show happen
            // together there.
            @Override
            public void run() {
                // Show dialog.
                if (activity != null && activity.getWindow() != null) {
                    // Progress dialog가 실행 되었는지 확인한다.
                    if (isDialogShowing) {
                        // A dialog is already up, so no second one is created and progressDialog
                        // keeps pointing at the first.
                        return;
                    }

                    // Dialog 실패에 대해서 error log 처리 후 다음 Progress 실행 시도 가능하도록 처리한다.
                    try {
                        // Each successful call replaces progressDialog, so dismissProgressDialog
                        // only reaches the latest instance.
                        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
                        progressDialog.setMessage(AuthLocaleUtils.getLocalizedString(activity, PaycoLoginConfig.getLanguageType(), R.string.com_pridalio_android_paycologin_loading_msg));
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Set only after show() returns, so a throw in any earlier step leaves the
                        // flag false.
                        isDialogShowing = true;
                    } catch (Exception e) {
                        // Reset so the next showProgressDialog call can try again instead of being
                        // blocked by a stale flag.
                        isDialogShowing = false;
                        Logger.logErrorWithException("ProgressDialogHelper", e.getMessage(), e);
                    }
                }
            }
        });
    }
}
