/*
 * Shows the signed-in member's profile, lets them change their e-mail, and opens a web view for
 * password or phone changes. The screen expects a confirmed-password extra. View binding in
 * onRequestFinished is followed by a profile request, and onResume repeats that request once
 * needsLogin is false. Profile and update answers both arrive in onResponse, which either fills
 * the fields or confirms the saved e-mail.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseIDMemberInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoActivity extends BaseActivity
{
	public ResponseIDMemberInfo memberInfo;
	public LinearLayout idLayout;
	public LinearLayout pwdLayout;
	public TextView idText;
	public TextView nameText;
	public TextView birthText;
	public TextView genderText;
	public TextView cellphoneText;
	public EditText emailEdit;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);

		// finish() only schedules closing, so without a true pwd_confirmed extra the rest of
		// onCreate still runs before the activity goes away.
		if(!(getIntent().hasExtra("pwd_confirmed") && getIntent().getBooleanExtra("pwd_confirmed", false)))
		{
			finish();
		}
		
		setupNavigation(this, true, getString(R.string.title_member_info_modify), 0);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		
		// needsLogin is cleared when a profile answer arrives, so resumes after that reload the
		// profile and pick up changes made in the web views.
		if(!needsLogin)
		{
			showProgress(context);
			PaycoIDRequest.requestProfile(context, this);
		}
	}

	@Override
	public final void onRequestFinished()
	{
		idLayout = (LinearLayout)findViewById(R.id.ll_id);
		pwdLayout = (LinearLayout)findViewById(R.id.ll_pwd);
		
		idText = (TextView)findViewById(R.id.tv_id);
		nameText = (TextView)findViewById(R.id.tv_nm);
		birthText = (TextView)findViewById(R.id.tv_birth);
		genderText = (TextView)findViewById(R.id.tv_gender);
		cellphoneText = (TextView)findViewById(R.id.tv_cellphone);
		
		emailEdit = (EditText)findViewById(R.id.et_email);
		
		findViewById(R.id.iv_change_phone).setOnClickListener(this);
		findViewById(R.id.iv_change_pwd).setOnClickListener(this);
		findViewById(R.id.tv_btn_update).setOnClickListener(this);
		
		showProgress(context);
		PaycoIDRequest.requestProfile(context, this);
	}
	
	@Override
	public final void onResponse(Response response)
	{
		super.onResponse(response);
		
		hideProgress();
		
		if(response.api == API.PaycoIDServer.memberMe)
		{
			needsLogin = false;
			
			memberInfo = PaycoIDResponse.parseMemberInfo(response);
			
			if(memberInfo != null)
			{
				// A member without an ID has both the ID row and the password-change row hidden.
				if(CommonUtil.isEmpty(memberInfo.getId()))
				{
					idLayout.setVisibility(View.GONE);
					pwdLayout.setVisibility(View.GONE);
				}
				else
				{
					idText.setText(memberInfo.getId());
					idLayout.setVisibility(View.VISIBLE);
					pwdLayout.setVisibility(View.VISIBLE);
				}
				
				nameText.setText(memberInfo.getName());
				// The birthday arrives as yyyyMMdd and is shown as yyyy.MM.dd, so 19900115 becomes
				// 1990.01.15. The gender reads male only for MALE in any letter case, and any
				// other non-empty value shows the female label.
				birthText.setText(CommonUtil.isEmpty(memberInfo.getBirthday()) ? "" : CommonUtil.formatDate("yyyy.MM.dd", CommonUtil.parseDate(memberInfo.getBirthday(), "yyyyMMdd")));
				genderText.setText(CommonUtil.isEmpty(memberInfo.getGender()) ? "" : getString("MALE".equalsIgnoreCase(memberInfo.getGender()) ? R.string.meminfo_gender_male : R.string.meminfo_gender_female));
				cellphoneText.setText(CommonUtil.formatPhoneNumber(memberInfo.getCellphoneNumber()));
				
				emailEdit.setText(memberInfo.getEmail());
			}
		}
		else if(response.api == API.PaycoIDServer.memberUpdate)
		{
			hideProgress();
			
			// An empty msg means the update succeeded. The success dialog closes the screen when
			// confirmed, and any failure shows a generic system error.
			String msg = PaycoIDResponse.checkResponse(response) ? "" : context.getString(R.string.info_system_error);
			
			if(CommonUtil.isEmpty(msg))
			{
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				};
				CommonUtil.buildDialog(context, getString(R.string.info_memberinfo_modify_completed), null, null, context.getString(R.string.btn_confirm), clickListener).show();
			}
			else
				CommonUtil.createConfirmDialog(context, msg).show();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.iv_change_pwd)
		{
			Intent intent = new Intent(MemberInfoActivity.this, PaycoWebViewActivity.class);
			// Type 4 here and type 5 below tell PaycoWebViewActivity which page to open, for a
			// password change or a phone change.
			intent.putExtra("type", 4);
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		else if(v.getId() == R.id.iv_change_phone)
		{
			Intent intent = new Intent(MemberInfoActivity.this, PaycoWebViewActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		else if(v.getId() == R.id.tv_btn_update)
		{
			String email = emailEdit.getText().toString().trim();
			// The trimmed e-mail must match the platform address pattern and differ from the
			// stored one before an update is sent.
			if(TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
			{
				CommonUtil.createConfirmDialog(context, getString(R.string.info_input_email)).show();
			}
			else if(memberInfo != null && email.equals(memberInfo.getEmail()))
			{
				CommonUtil.createConfirmDialog(context, getString(R.string.info_email_is_the_same_as_old)).show();
			}
			else
			{
				showProgress(context);
				Request request = new Request(API.PaycoIDServer.memberUpdate);
				PaycoIDRequest.addAuthorization(request, true);
				
				// The body nests the e-mail under the member parameter. put with a non-null key
				// and a String value does not throw, so the catch is never reached here.
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("email", email);
				}
				catch(JSONException e)
				{
				}
				request.addParam(jsonObject, "member");
				
				NetworkTask.send(context, request, this);
			}
		}
		else
		{
			super.onClick(v);
		}
	}
}
