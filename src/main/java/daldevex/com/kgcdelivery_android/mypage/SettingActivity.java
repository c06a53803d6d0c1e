/*
 * Shows the signed-in user's notification settings, three push flags from the membership server
 * and SMS/email promotion consents from the ID server, plus the app version, and lets each switch
 * be toggled. Loading is a chain: the push-config response triggers the profile request, whose
 * response triggers the version request, and only that last response hides the progress and draws
 * every switch. Each setting is held twice: a saved copy that mirrors the server and an edited
 * copy that a tap fills in and sends. The saved copy and the switch image change only after the
 * server accepts. Every answer arrives in onResponse, dispatched by its api.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.intro.LoginActivity;
import daldevex.com.kgcdelivery_android.model.kgc.ResponseAppVerInfo;
import daldevex.com.kgcdelivery_android.model.payco.ResponseIDMemberInfo;
import daldevex.com.kgcdelivery_android.model.payco.ResponsePushConfigInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KgcRequest;
import daldevex.com.kgcdelivery_android.network.KgcResponse;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	public ImageView pushSwitchView; // 푸시
	public ImageView adsSwitchView; // 프로모션푸시
	public ImageView nightSwitchView; // 야간푸시
	public ImageView smsSwitchView; // sms
	public ImageView emailSwitchView; // email
	public ImageView appUpdateButton; // 앱업데이트

	public String versionName; // 버전명
	public ResponseAppVerInfo appVerInfo; // 버전정보
	/**
	 * Holds the consents last confirmed by the ID server; the edited copy below is a separate
	 * object rebuilt from it on each tap, so a rejected change never reaches it.
	 */
	public ResponseIDMemberInfo savedMemberInfo; // 페이코아이디회원정보
	public ResponseIDMemberInfo editedMemberInfo; // 페이코아이디회원정보
	/**
	 * Push flags as strings, where only "Y" counts as on; saved is changed only after a successful
	 * update response, edited is what gets sent.
	 */
	public ResponsePushConfigInfo savedPushConfig; // 푸시설정정보
	public ResponsePushConfigInfo editedPushConfig; // 푸시설정변경요청

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Without a stored login flag the screen hands over to LoginActivity and closes itself, so
		// nothing below runs for a logged-out user.
		if (PrefUtil.getBoolean("pref_login_status")) {
			setupNavigation(SettingActivity.this, true, getString(R.string.title_setting), 0);
		} else {
			startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Binds the views and starts the three-step load; the update button gets no listener here,
	 * only once a newer server version is known.
	 */
	@Override
	public final void onRequestFinished() {
		pushSwitchView = (ImageView) findViewById(R.id.iv_push);
		adsSwitchView = (ImageView) findViewById(R.id.iv_push_ads);
		nightSwitchView = (ImageView) findViewById(R.id.iv_push_night);
		smsSwitchView = (ImageView) findViewById(R.id.iv_sms);
		emailSwitchView = (ImageView) findViewById(R.id.iv_email);
		appUpdateButton = (ImageView) findViewById(R.id.iv_app_update);

		pushSwitchView.setOnClickListener(this);
		adsSwitchView.setOnClickListener(this);
		nightSwitchView.setOnClickListener(this);
		smsSwitchView.setOnClickListener(this);
		emailSwitchView.setOnClickListener(this);

		// 앱 버전
		try {
			// Any failure of the package lookup is caught and leaves versionName null.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch(Exception e) {
			versionName = null;
		}
		((TextView) findViewById(R.id.tv_app_version)).setText("v"+versionName);

		// 푸시설정정보 요청
		showProgress(context);
		// First link of the load chain; the progress shown just above stays up until the
		// app-version response arrives.
		Request request = new Request(API.PaycoMembershipServer.getMemberPushConfig);
		PaycoMembershipRequest.addCompanyCd(request);
		request.addParam(PrefUtil.getEncryptedString("pref_payco_access_token_no"), "accessToken");
		NetworkTask.send(context, request, this);
	}

	@Override
	public final void onResponse(Response response) {
		super.onResponse(response);

		if (response.api == API.PaycoMembershipServer.getMemberPushConfig) { // 푸시설정정보
			String body = PaycoMembershipResponse.getResultString(response);
			// Without a readable config every flag is "", as for absent keys.
			JSONObject json = new JSONObject();
			if (body != null) {
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
				}
			}
			ResponsePushConfigInfo info = new ResponsePushConfigInfo(json);
			savedPushConfig = info;
			// A distinct object built from the same three flags, so toggles can change it without
			// touching savedPushConfig.
			editedPushConfig = new ResponsePushConfigInfo(info.getPushReceiveYn(),savedPushConfig.getAdReceiveYn(),savedPushConfig.getNightReceiveYn());

			// Step two is requested only after step one is stored, since the final drawing reads
			// both configs.
			PaycoIDRequest.requestProfile(context, this);

		} else if (response.api == API.PaycoIDServer.memberMe) { // 페이코아이디회원정보
			ResponseIDMemberInfo info = PaycoIDResponse.parseMemberInfo(response);
			// An unreadable profile counts as both consents off.
			if (info == null) info = new ResponseIDMemberInfo(false, false);
			savedMemberInfo = info;
			// A separate copy of the two consents, kept apart from saved as with the push config.
			editedMemberInfo = new ResponseIDMemberInfo(info.getIsAllowedSmsPromotion(),savedMemberInfo.getIsAllowedEmailPromotion());

			// Step three; its response is the one that ends the load and draws the screen.
			KgcRequest.requestAppVersionInfo(context, this);

		} else if (response.api == API.KgcServer.appVerInfo) { // 앱버전정보
			// May be null, in which case the update button stays disabled below.
			appVerInfo = KgcResponse.parseAppVersionInfo(response);

			// API 전체 호출이 완료되었으므로 프로그레스바 제거
			hideProgress();
			// 화면에 뷰 설정 : 이미지버튼 등
			// ON/OFF 설정
			pushSwitchView.setImageResource("Y".equals(editedPushConfig.getPushReceiveYn()) ? R.drawable.switch_on_img : R.drawable.switch_off_img);
			// For the three push switches only an exact "Y" shows on; "N", "" or any other value
			// shows off.
			adsSwitchView.setImageResource("Y".equals(editedPushConfig.getAdReceiveYn()) ? R.drawable.switch_on_img : R.drawable.switch_off_img);
			nightSwitchView.setImageResource("Y".equals(editedPushConfig.getNightReceiveYn()) ? R.drawable.switch_on_img : R.drawable.switch_off_img);
			smsSwitchView.setImageResource(editedMemberInfo.getIsAllowedSmsPromotion() ? R.drawable.switch_on_img : R.drawable.switch_off_img);
			emailSwitchView.setImageResource(editedMemberInfo.getIsAllowedEmailPromotion() ? R.drawable.switch_on_img : R.drawable.switch_off_img);

			// 서버의 앱 버전과 비교
			// APP 버전이 낮으면 업데이트 활성화
			// APP 버전이 같거나 높으면 업데이트 비활성화
			if (appVerInfo != null && CommonUtil.getVersionCode(context) < Long.parseLong(appVerInfo.getAppVerCode())) {
				((TextView) findViewById(R.id.tv_update_info)).setText(getString(R.string.setting_subtitle_2_1));
				// Example: installed version code 41 and server code 42 gives 41 < 42, so the
				// button lights and gets its listener; at 42 or above it stays off and clicks do
				// nothing.
				appUpdateButton.setImageResource(R.drawable.btn_update_on);
				appUpdateButton.setOnClickListener(this);
			} else {
				((TextView) findViewById(R.id.tv_update_info)).setText(getString(R.string.setting_subtitle_2_2));
				appUpdateButton.setImageResource(R.drawable.btn_update_off);
			}

		} else if (response.api == API.PaycoMembershipServer.setMemberPushConfig) { // 푸시설정변경요청
			// 프로그레스바 제거
			hideProgress();

			// An answer that can't be read keeps the system error text.
			String errorText = context.getString(R.string.info_system_error);
			JSONObject json = (JSONObject) PaycoMembershipResponse.parseResponse(response);
			if (json != null) {
				try {
					// Example: {"code":0} gives "" and counts as success; {"code":5,"message":"m"}
					// shows "m"; an answer with no code and no message keeps the system error
					// text.
					errorText = (json.has("code") && json.getInt("code") == 0) ? "" : (json.has("message") ? json.getString("message") : errorText);
				} catch (JSONException e) {
				}
			}

			// 에러 메시지가 없으면 정상 처리
			if (CommonUtil.isEmpty(errorText)) {
				// 푸시 설정 팝업
				boolean showPushPopup = false;
				boolean isPushAgree = false;
				// The confirmation popup appears only when the promotion flag changed; toggling
				// the main or night switch updates silently, and isPushAgree is true when the new
				// promotion value is "Y".
				if (!editedPushConfig.getAdReceiveYn().equals(savedPushConfig.getAdReceiveYn())) {
					// 변경사항 있음
					showPushPopup = true;
					isPushAgree = "Y".equals(editedPushConfig.getAdReceiveYn());
				}

				// Saved takes the edited values only here, after the server accepted them; on an
				// error saved and the images keep the old state.
				savedPushConfig.setPushReceiveYn(editedPushConfig.getPushReceiveYn());
				savedPushConfig.setAdReceiveYn(editedPushConfig.getAdReceiveYn());
				savedPushConfig.setNightReceiveYn(editedPushConfig.getNightReceiveYn());

				// 설정값 On/Off 이미지 변경
				pushSwitchView.setImageResource("Y".equals(savedPushConfig.getPushReceiveYn()) ? R.drawable.switch_on_img : R.drawable.switch_off_img);
				adsSwitchView.setImageResource("Y".equals(savedPushConfig.getAdReceiveYn()) ? R.drawable.switch_on_img : R.drawable.switch_off_img);
				nightSwitchView.setImageResource("Y".equals(savedPushConfig.getNightReceiveYn()) ? R.drawable.switch_on_img : R.drawable.switch_off_img);

				// 팝업 show
				if (showPushPopup) {
					new SettingPopDlg(context, SettingPopDlg.AuthType.push, isPushAgree).show();
				}

			} else {
				// 에러 메시지 팝업
				CommonUtil.createConfirmDialog(context, errorText).show();
			}

		} else if (response.api == API.PaycoIDServer.memberUpdate) { // 회원정보변경요청
			// 프로그레스바 제거
			hideProgress();

			// A response that fails checkResponse becomes an error, and an empty response message
			// falls back to the system error text.
			String systemErrorText = context.getString(R.string.info_system_error);
			String errorText = "";
			if (!PaycoIDResponse.checkResponse(response)) {
				// 오류
				errorText = CommonUtil.isEmpty(response.message) ? systemErrorText : response.message;
			}

			// 에러 메시지가 없으면 정상 처리
			if (CommonUtil.isEmpty(errorText)) {
				// UI 설정정보 변경
				if (editedMemberInfo.getIsAllowedSmsPromotion() != savedMemberInfo.getIsAllowedSmsPromotion()) {
					savedMemberInfo.setIsAllowedSmsPromotion(editedMemberInfo.getIsAllowedSmsPromotion());
					smsSwitchView.setImageResource(editedMemberInfo.getIsAllowedSmsPromotion() ? R.drawable.switch_on_img : R.drawable.switch_off_img);
					// sms 팝업
					new SettingPopDlg(context, SettingPopDlg.AuthType.sms, editedMemberInfo.getIsAllowedSmsPromotion()).show();
				} else {
					savedMemberInfo.setIsAllowedEmailPromotion(editedMemberInfo.getIsAllowedEmailPromotion());
					emailSwitchView.setImageResource(editedMemberInfo.getIsAllowedEmailPromotion() ? R.drawable.switch_on_img : R.drawable.switch_off_img);
					// email 팝업
					new SettingPopDlg(context, SettingPopDlg.AuthType.email, editedMemberInfo.getIsAllowedEmailPromotion()).show();
				}
			} else {
				// 에러 메시지 팝업
				CommonUtil.createConfirmDialog(context, errorText).show();
			}
		}
	}

	/**
	 * Each push switch builds the edited config afresh from saved, flips one flag and sends all
	 * three, so an earlier failed attempt leaves no stray change.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_push) { // 푸시설정버튼
			// 푸시 설정값 업데이트
			editedPushConfig.setPushReceiveYn("Y".equalsIgnoreCase(savedPushConfig.getPushReceiveYn()) ? "N" : "Y");
			editedPushConfig.setAdReceiveYn(savedPushConfig.getAdReceiveYn());
			editedPushConfig.setNightReceiveYn(savedPushConfig.getNightReceiveYn());

			// 푸시 설정 업데이트
			requestPushConfigUpdate();

		} else if (v.getId() == R.id.iv_push_ads) { // 프로모션 푸시설정버튼
			// 푸시 설정값 업데이트
			editedPushConfig.setPushReceiveYn(savedPushConfig.getPushReceiveYn());
			editedPushConfig.setAdReceiveYn("Y".equalsIgnoreCase(savedPushConfig.getAdReceiveYn()) ? "N" : "Y");
			// Turning promotion off also turns night off in the same request, while turning it on
			// keeps night's saved value; example: saved ad Y, night Y sends ad N, night N.
			if ("Y".equalsIgnoreCase(savedPushConfig.getAdReceiveYn())) {//프로모션 푸시가 Y이면 야간할인혜택 푸시 N으로 변경
				//adReceiveYn이 Y이고 nightReceiveYn이 N인 경우는 없다. nightReceiveYn의 내용에 따라 adReceiveYn을 결정하면 2번 통신을 해야 하므로 불필요한 통신을 줄이기 위함.
				editedPushConfig.setNightReceiveYn("N");
			} else {
				editedPushConfig.setNightReceiveYn(savedPushConfig.getNightReceiveYn());
			}

			// 푸시 설정 업데이트
			requestPushConfigUpdate();

		} else if (v.getId() == R.id.iv_push_night) { // 야간 푸시설정버튼
			// 푸시 설정값 업데이트
			editedPushConfig.setPushReceiveYn(savedPushConfig.getPushReceiveYn());
			editedPushConfig.setAdReceiveYn(savedPushConfig.getAdReceiveYn());
			editedPushConfig.setNightReceiveYn("Y".equalsIgnoreCase(savedPushConfig.getNightReceiveYn()) ? "N" : "Y");

			// 푸시 설정 업데이트
			requestPushConfigUpdate();

		} else if (v.getId() == R.id.iv_email || v.getId() == R.id.iv_sms) { // 이메일,sms
			// The other consent starts from its saved value, so an earlier failed change isn't sent again.
			if (v.getId() == R.id.iv_email) {
				editedMemberInfo.setIsAllowedSmsPromotion(savedMemberInfo.getIsAllowedSmsPromotion());
				editedMemberInfo.setIsAllowedEmailPromotion(!savedMemberInfo.getIsAllowedEmailPromotion());
			} else {//v.getId() == R.id.iv_sms
				editedMemberInfo.setIsAllowedEmailPromotion(savedMemberInfo.getIsAllowedEmailPromotion());
				editedMemberInfo.setIsAllowedSmsPromotion(!savedMemberInfo.getIsAllowedSmsPromotion());
			}

			showProgress(context);
			Request request = new Request(API.PaycoIDServer.memberUpdate);
			PaycoIDRequest.addAuthorization(request, true);
			// The consent time is stamped as ISO-8601 local time with milliseconds and zone offset
			// and sent next to the changed flag.
			String allowanceDate = CommonUtil.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", new Date());
			JSONObject member = new JSONObject();
			try {
				// 변경된 항목만 전송
				if (editedMemberInfo.getIsAllowedSmsPromotion() != savedMemberInfo.getIsAllowedSmsPromotion()) {
					member.put("isAllowedSmsPromotion", editedMemberInfo.getIsAllowedSmsPromotion());
					member.put("smsPromotionAllowanceYmdt", allowanceDate);
				} else {
					member.put("isAllowedEmailPromotion", editedMemberInfo.getIsAllowedEmailPromotion());
					member.put("emailPromotionAllowanceYmdt", allowanceDate);
				}
			} catch (JSONException e) {
			}
			request.addParam(member, "member");
			NetworkTask.send(context, request, this);

		} else if (v.getId() == R.id.iv_app_update) { // 앱업데이트
			// Reachable only when the update button got its listener, that is after the version
			// check found a newer server build.
			CommonUtil.openPlayStore(context);

		} else {
			// Views not handled here fall through to BaseActivity's click handler.
			super.onClick(v);
		}
	}

	/**
	 * 푸시 설정 업데이트
	 */
	public final void requestPushConfigUpdate() {
		// All three flags are sent each time, not just the changed one; the answer is handled in
		// the setMemberPushConfig branch of onResponse.
		showProgress(context);
		Request request = new Request(API.PaycoMembershipServer.setMemberPushConfig);
		PaycoMembershipRequest.addCompanyCd(request);
		request.addParam(PrefUtil.getEncryptedString("pref_payco_access_token_no"), "accessToken");
		request.addParam(editedPushConfig.getPushReceiveYn(), "pushReceiveYn");
		request.addParam(editedPushConfig.getAdReceiveYn(), "adReceiveYn");
		request.addParam(editedPushConfig.getNightReceiveYn(), "nightReceiveYn");
		NetworkTask.send(context, request, this);
	}

}
