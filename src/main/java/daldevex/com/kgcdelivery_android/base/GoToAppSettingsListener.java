/*
 * Opens the system's application details settings screen for this app when a dialog button is
 * clicked. It reaches the activity through the chrome client it was built with, and ignores which
 * dialog and button fired the click.
 */
package daldevex.com.kgcdelivery_android.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "Settings" button of the camera/album permission dialog: opens this app's settings screen.
 */
final class GoToAppSettingsListener implements DialogInterface.OnClickListener {
    public final BaseWebViewActivity.AppWebChromeClient chromeClient;

    public GoToAppSettingsListener(BaseWebViewActivity.AppWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity both starts the intent and supplies the package name.
        BaseWebViewActivity activity = this.chromeClient.activity;
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
