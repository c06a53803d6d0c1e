/*
 * Base Android activity whose back press simply runs the platform default.
 */
package com.pridalio.android.paycologin.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
