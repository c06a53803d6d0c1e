/*
 * Handles the server's app-version reply and the buttons of the update dialog that reply can open.
 * `onResponse` compares the installed version code with the server's code. If the server's is
 * higher, it shows a forced dialog (required flag "Y") or an optional one, each given a new
 * instance of this class with mode 1 or 2 to receive its button clicks. Otherwise it goes straight
 * on to any pending deep-link screen. On a click, mode 1 hands the button to `MainActivity`; other
 * modes open the store for "now", record the check as done, then continue to the deep link.
 */
package daldevex.com.kgcdelivery_android.main;

import android.content.Intent;

import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.model.kgc.ResponseAppVerInfo;
import daldevex.com.kgcdelivery_android.network.KgcResponse;
import daldevex.com.kgcdelivery_android.network.OnHttpConnectionListener;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

// 앱 업데이트 확인 콜백 — 버전 응답 처리 + 팝업 콜백 핸들러.
// mode: 1=강제 업데이트 팝업 콜백, 그 외=선택 업데이트 팝업 콜백
public final class AppUpdateCheckListener implements OnHttpConnectionListener, AppUpdatePopDlg.OnUpdatePopListener {

    public final int mode;
    public final MainActivity activity;

    public AppUpdateCheckListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Response response) {
        activity.hideProgress();
        ResponseAppVerInfo appVerInfo = KgcResponse.parseAppVersionInfo(response);
        // A reply that fails to parse takes the same path as an up-to-date app. Example: installed
        // 10 and server 12 shows a dialog, while installed 12 and server 12 goes on to the deep
        // link.
        if (appVerInfo != null && CommonUtil.getVersionCode(activity.context) < Long.parseLong(appVerInfo.getAppVerCode())) {
            if ("Y".equalsIgnoreCase(appVerInfo.getRequiredYn())) {
                (new AppUpdatePopDlg(activity.context, true, new AppUpdateCheckListener(activity, 1))).show();
            } else {
                (new AppUpdatePopDlg(activity.context, false, new AppUpdateCheckListener(activity, 2))).show();
            }
        } else {
            Intent deep = CommonUtil.resolveDeepLinkIntent(activity.context);
            if (deep != null) {
                activity.startActivity(deep);
            }
        }
    }

    @Override
    public final void onButtonClick(AppUpdatePopDlg.BtnType btnType) {
        switch (mode) {
            case 1:
                MainActivity.handleUpdatePopButton(activity, btnType);
                return;
            default: {
                // later, now 만 다음 화면으로 진행 (now 는 스토어를 먼저 연다)
                if (btnType != AppUpdatePopDlg.BtnType.later) {
                    // Any button other than later or now returns at once, without marking the
                    // check done or moving on.
                    if (btnType != AppUpdatePopDlg.BtnType.now) {
                        return;
                    }
                    CommonUtil.openPlayStore(activity.context);
                }
                // Sets an app-wide flag on the application singleton, so it outlives this listener
                // and the dialog.
                MyApplication.instance.versionChecked = true;
                Intent deep = CommonUtil.resolveDeepLinkIntent(activity.context);
                if (deep != null) {
                    activity.startActivity(deep);
                }
                return;
            }
        }
    }
}
