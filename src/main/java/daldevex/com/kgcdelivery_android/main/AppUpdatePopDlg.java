/*
 * Update prompt dialog that shows one of two button rows, depending on whether the update is
 * required, and reports each choice to the listener as a BtnType. A required prompt offers only
 * the update button and reports a back press as back without closing. An optional one offers later
 * and update, and later, whether from the button or the back key, also dismisses it. Choosing
 * update never dismisses the dialog, so the listener decides what follows.
 */
package daldevex.com.kgcdelivery_android.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class AppUpdatePopDlg extends Dialog implements View.OnClickListener{
    public final Context context;
    /**
     * Set once at construction; onCreate, onBackPressed and onClick all branch on it.
     */
    public final boolean required;
    public final AppUpdatePopDlg.OnUpdatePopListener listener; // 리스너 변수

    public enum BtnType{
        later, now, back
    }

    public interface OnUpdatePopListener {
        void onButtonClick(AppUpdatePopDlg.BtnType btnType); // 어떤 버튼인지 구분하는 타입
    }

    public AppUpdatePopDlg(Context context, boolean required, AppUpdatePopDlg.OnUpdatePopListener listener) {
        super(context);
        this.context = context;
        this.required = required;
        this.listener = listener;
    }
    @Override
    public void onBackPressed() {
        if (required) {
            listener.onButtonClick(BtnType.back); // 어떤 버튼이 눌렸는지 전달
        } else {
            listener.onButtonClick(BtnType.later); // 어떤 버튼이 눌렸는지 전달
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_option_later) {
            listener.onButtonClick(BtnType.later); // 어떤 버튼이 눌렸는지 전달
            dismiss();
        } else if (v.getId() == R.id.tv_btn_option_update || v.getId() == R.id.tv_btn_require_update) {
            listener.onButtonClick(BtnType.now); // 어떤 버튼이 눌렸는지 전달
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_app_update_pop);

        // Taps outside never close the dialog, and the back key goes through the overridden
        // onBackPressed above.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Width is capped at 320dp but kept 60dp narrower than the screen: if dpToPx gives 960 for
        // 320 and 180 for 60 on a 1080px screen, the width is min(960, 1080 - 180) = 900.
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = deviceWidth - CommonUtil.dpToPx(60, context);
        int dialogWidth = Math.min(CommonUtil.dpToPx(320, context), maxWidth);

        // Attributes are copied from the window first, so only width, height, flags and dim are
        // changed.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);

        // Only the visible row's buttons get this dialog as click listener, so onClick sees ids
        // from that row alone.
        if (required) {
            findViewById(R.id.required_btn_lin).setVisibility(View.VISIBLE);
            findViewById(R.id.option_btn_lin).setVisibility(View.GONE);

            findViewById(R.id.tv_btn_require_update).setOnClickListener(this);
        } else {
            findViewById(R.id.required_btn_lin).setVisibility(View.GONE);
            findViewById(R.id.option_btn_lin).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_btn_option_later).setOnClickListener(this);
            findViewById(R.id.tv_btn_option_update).setOnClickListener(this);
        }

    }
}
