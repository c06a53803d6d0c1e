/*
 * Dialog confirming the result of a consent change: its title names the channel (push, SMS or
 * email) and its body lists the sender, the time of agreeing or refusing, and the outcome. The
 * caller passes the channel and the new value to the constructor and calls show(); onCreate then
 * builds the window and the text.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class SettingPopDlg extends Dialog implements View.OnClickListener {
	public final AuthType authType; //알림타입
	public final boolean isAgree; //허용여부

	public final Context context;

	public SettingPopDlg(Context context, AuthType authType, boolean isAgree) {
		super(context);

		this.context = context;

		this.authType = authType;
		this.isAgree = isAgree;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_setting_pop);
		// A touch outside does not close the dialog, but the back key still cancels it.
		setCanceledOnTouchOutside(false);
		setCancelable(true);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// 팝업 크기 설정
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		// Fixed width of 300dp converted to pixels, height wrapping the content, with the screen
		// behind dimmed to half.
		params.width = CommonUtil.dpToPx(300.0f, context);
		params.height = ActionBar.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

		TextView titleTextView = findViewById(R.id.tv_title);
		// The layout's title carries a "%authType%" marker that is replaced by the channel name;
		// any type other than push or sms falls to the email string.
		titleTextView.setText(titleTextView.getText().toString().replace("%authType%",
				context.getString(authType == AuthType.push ? R.string.setting_auth_type_push :
						authType == AuthType.sms ? R.string.setting_auth_type_sms : R.string.setting_auth_type_email)));

		TextView contentsTextView = findViewById(R.id.tv_contents);
		String msg = "";
		msg += "- " + context.getString(R.string.setting_pop_sender) + " : " + context.getString(R.string.app_name) + "\n";
		// The time shown is when the dialog is created on the device, in Korean year, month, day,
		// hour, minute form without zero padding.
		msg += "- " + context.getString(isAgree ? R.string.setting_pop_date_agree : R.string.setting_pop_date_deny) + " : " +
				CommonUtil.formatDate("yyyy년 M월 d일 H시 m분", new Date()) + "\n";
		msg += "- " + context.getString(R.string.setting_pop_contents) + " : " +
				context.getString(isAgree ? R.string.setting_pop_completed_agree : R.string.setting_pop_completed_deny);
		contentsTextView.setText(msg);

		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.tv_btn_confirm).setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// The close icon and the confirm button both just dismiss the dialog.
		if (v.getId() == R.id.iv_close) {
			dismiss();

		} else if (v.getId() == R.id.tv_btn_confirm) {
			dismiss();
		}
	}

	/**
	 * SettingPopup Type
	 */
	public enum AuthType {
		push, // 알림
		sms, // sms
		email // 이메일
	}

}
