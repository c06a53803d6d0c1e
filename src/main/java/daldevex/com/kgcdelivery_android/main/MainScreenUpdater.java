/*
 * A Runnable that performs one of two UI updates, chosen by `type`, on an object passed as
 * `target`. Type 0 advances the image popup's pager by one page, wrapping back to the first. Every
 * other type restyles `MainActivity`'s navigation bar according to its push-notice flag, then
 * refreshes the push icon. It changes views directly, so it has to run on the main thread.
 */
package daldevex.com.kgcdelivery_android.main;

import android.view.View;

import androidx.core.content.ContextCompat;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

// 팝업 이미지 자동 슬라이드 / MainActivity 네비게이션 갱신
public final class MainScreenUpdater implements Runnable {

    public final int type;                  // 0=팝업 이미지 슬라이드, 그 외=nav
    /**
     * Must be an `ImagePopupDialog.AutoSlideTask` when `type` is 0 and a `MainActivity` otherwise,
     * or the cast in `run` throws `ClassCastException`.
     */
    public final Object target;

    public MainScreenUpdater(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // 팝업 이미지 자동 슬라이드
                ImagePopupDialog dialog = ((ImagePopupDialog.AutoSlideTask) target).outer;
                if (dialog.viewPager != null) {
                    // Wraps with the modulo: with 3 items, page 2 becomes 0 and page 0 becomes 1.
                    // `items` has to be non-empty here. The pager is skipped if it has not been
                    // set yet.
                    dialog.currentPage = (dialog.currentPage + 1) % dialog.items.size();
                    dialog.viewPager.setCurrentItem(dialog.currentPage, true);
                }
                break;
            }
            default: {
                // 네비게이션 갱신
                MainActivity activity = (MainActivity) target;
                // A case-insensitive "Y" gives the home-style bar with the address title and tab
                // menu. Any other value gives a plain white bar with a section title and a left
                // icon.
                if (activity.pushNoticeFlag.equalsIgnoreCase("Y")) {
                    activity.navLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_main_nav));
                    AddrInfo addrInfo = MyApplication.instance.loadAddrInfo();
                    // An address alias, when present and non-empty, takes priority over the
                    // shortened street address.
                    if (addrInfo.getAddressAlias() != null && !addrInfo.getAddressAlias().isEmpty()) {
                        activity.navTitle.setText(addrInfo.getAddressAlias());
                    } else {
                        activity.navTitle.setText(CommonUtil.getShortAddress(addrInfo));
                    }

                    activity.navLeftIcon.setVisibility(View.GONE);
                    activity.centerNavLayout.setVisibility(View.VISIBLE);
                    activity.navTitle2.setVisibility(View.GONE);
                    activity.tabMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.navLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
                    activity.addrCheckIcon.setVisibility(View.GONE);
                    // Any URL containing "/brand" gets the brand title, and every other page gets
                    // the order title.
                    if (activity.webView.getUrl().contains("/brand")) {
                        activity.navTitle2.setText(activity.getString(R.string.title_brand));
                    } else {
                        activity.navTitle2.setText(activity.getString(R.string.menu_order));
                    }

                    activity.navLeftIcon.setVisibility(View.VISIBLE);
                    activity.centerNavLayout.setVisibility(View.GONE);
                    activity.navTitle2.setVisibility(View.VISIBLE);
                    activity.tabMenuLayout.setVisibility(View.GONE);
                }
                // Runs for both branches and reads the stored new-push flag, which
                // `PushListActivity.onPause` sets back to false.
                activity.updatePushIcon(PrefUtil.getBoolean("pref_has_new_push"));
            }
        }
    }
}
