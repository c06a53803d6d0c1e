/*
 * Base activity for the login screens. setResultAndFinish dismisses the shared progress dialog,
 * then sets the result and finishes. finishActivityWithResult clears the stored session before
 * doing the same, so a failed flow leaves no login data behind. onDestroy also dismisses the
 * dialog in case the activity ends some other way.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycologin.base.BaseActivity;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;

public class AuthBaseActivity extends BaseActivity {
    public static final int DEFAULT_RESULT_CODE = 0;

    public static void finishActivityWithResult(AuthBaseActivity activity, int resultCode) {
        PaycoLoginInstance.getInstance().clearSession();

        activity.setResultAndFinish(resultCode, null);
    }

    public final void setResultAndFinish(int resultCode, Intent intent) {
        ProgressDialogHelper.dismissProgressDialog();
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialogHelper.dismissProgressDialog();
    }
}
