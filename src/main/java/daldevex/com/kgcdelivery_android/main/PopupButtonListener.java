/*
 * Click handler for the buttons of `ImagePopupDialog`. Actions 0 and 1 only dismiss the dialog.
 * Any other action first saves today's date, as an eight-digit year-month-day string in the
 * default locale, under `pref_popup_no_show_date`, and then dismisses.
 */
package daldevex.com.kgcdelivery_android.main;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daldevex.com.kgcdelivery_android.util.PrefUtil;

// ImagePopupDialog 의 버튼 핸들러 (닫기 / 오늘 하루 열지 않기)
public final class PopupButtonListener implements View.OnClickListener {
    public final int action;          // 0, 1 = 닫기, 그 외 = 오늘 하루 열지 않기
    public final ImagePopupDialog dialog;

    public PopupButtonListener(ImagePopupDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                // A new formatter is made per click, so the stored date is the device's current
                // local date at the moment of the tap.
                PrefUtil.putString("pref_popup_no_show_date",
                        new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
                dialog.dismiss();
        }
    }
}
