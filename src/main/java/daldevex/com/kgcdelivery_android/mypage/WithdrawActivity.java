/*
 * Runs member withdrawal after a password check. The user must tick the agreement; the withdraw
 * button then fetches the order list, and if no order is REQUESTED or ACCEPTED, the PAYCO ID
 * withdraw call is sent. That reply shows either a completion dialog, whose confirm step
 * WithdrawConfirmListener handles, or a system error. Separately, onRequestFinished fetches the
 * member record, and onResponse fills in the name, phone and coupon count from it. Every reply
 * arrives in onResponse, which tells them apart by comparing the API constant by reference.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseOrderInfo;
import daldevex.com.kgcdelivery_android.model.kcp.ResponseOrderList;
import daldevex.com.kgcdelivery_android.model.payco.ResponseMemberInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.KcpRequest;
import daldevex.com.kgcdelivery_android.network.KcpResponse;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipResponse;
import daldevex.com.kgcdelivery_android.network.Request;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

public class WithdrawActivity extends BaseActivity {
    				/**
    				 * Starts unticked on each new screen. Until it is true, the withdraw button
    				 * only shows a notice.
    				 */
    				public boolean agreed = false;
    				public TextView agreeTextView;
    				/**
    				 * Stays null until a userSearch reply returns at least one member.
    				 */
    				public ResponseMemberInfo memberInfo;

    				@Override
    				public void onClick(final View view) {
    							// Opens the coupon screen as type 1. FLAG_ACTIVITY_CLEAR_TOP reuses
    							// an existing coupon screen in the stack.
    							if (view.getId() == R.id.ll_bonas_info) {
    										final Intent i = new Intent(this, CouponActivity.class);
    										i.putExtra("type", 1);
    										this.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    							} else {
    										if (view.getId() == R.id.tv_agree) {
    													// XOR with true flips the flag, and the checkbox
    													// icon is redrawn to match.
    													this.agreed = this.agreed ^ true;
    													this.agreeTextView.setCompoundDrawablesWithIntrinsicBounds(this.agreed ? R.drawable.box_check : R.drawable.box_defult,
    																0, 0, 0);
    										} else if (view.getId() == R.id.tv_btn_request_withdraw) {
    													if (!this.agreed) {
    																CommonUtil.createConfirmDialog(this.context,
    																			this.getString(R.string.withdraw_have_to_agree_info)).show();
    													} else {
    																this.showProgress(this.context);
    																// The third argument, 0, is passed as is to the
    																// order-list request. Its reply arrives in
    																// onResponse as KcpServer.orderList.
    																KcpRequest.requestOrderList(this.context, this, 0);
    													}
    										} else {
    													// Other view ids fall through to the base activity's
    													// handler.
    													super.onClick(view);
    										}
    							}
    				}

    				@Override
    				public final void onCreate(final Bundle savedInstanceState) {
    							super.onCreate(savedInstanceState);
    							this.setContentView(R.layout.activity_withdraw);
    							// Closes the screen unless the caller set pwd_confirmed to true.
    							// finish() does not return, so the setup below still runs before
    							// the screen closes.
    							if (!this.getIntent().hasExtra("pwd_confirmed")
    										|| !this.getIntent().getBooleanExtra("pwd_confirmed", false)) {
    										this.finish();
    							}

    							this.agreeTextView = this.findViewById(R.id.tv_agree);
    							this.findViewById(R.id.ll_bonas_info).setOnClickListener(this);
    							this.findViewById(R.id.tv_agree).setOnClickListener(this);
    							this.findViewById(R.id.tv_btn_request_withdraw).setOnClickListener(this);
    							CommonUtil.addTextRows(this, this.findViewById(R.id.ll_notice),
    										this.getString(R.string.withdraw_membership_state_sub_2), R.color.colorBlack, 11);
    				}

    				@Override
    				public final void onRequestFinished() {
    							// Looks up the member by the name stored in preferences. The reply
    							// is handled in the userSearch branch of onResponse.
    							this.showProgress(this.context);
    							Request request = new Request(API.PaycoMembershipServer.userSearch);
    							PaycoMembershipRequest.addAuthParams(request);
    							request.addParam(PrefUtil.getEncryptedString("pref_payco_member_nm"), "name");
    							NetworkTask.send(this.context, request, this);
    				}

    				@Override
    				public final void onResponse(final Response response) {
    							// Progress is hidden for every reply before the base class handles
    							// it. Branches that start another call show it again.
    							this.hideProgress();
    							super.onResponse(response);
    							if (response.api == API.PaycoMembershipServer.userSearch) {
    										this.hideProgress();
    										TextView textView = this.findViewById(R.id.tv_nm);
    										textView.setText(PrefUtil.getEncryptedString("pref_payco_member_nm"));
    										ArrayList members = PaycoMembershipResponse.parseMemberList(response);
    										// An empty list leaves the phone and coupon views as
    										// laid out and memberInfo null.
    										if (members.size() <= 0) {
    										} else {
    													this.memberInfo = (ResponseMemberInfo) members.get(0);
    													textView = this.findViewById(R.id.tv_cellphone);
    													textView.setText(CommonUtil.formatPhoneNumber(this.memberInfo.getPhoneNo()));
    													textView = this.findViewById(R.id.tv_coupon_cnt);
    													StringBuilder couponCount = new StringBuilder();
    													// Concatenating with an empty string turns the count
    													// into its decimal text, e.g. 3 becomes "3".
    													couponCount.append("" + this.memberInfo.getCouponCount());
    													textView.setText(couponCount.toString());
    										}
    							} else if (response.api == API.KcpServer.orderList) {
    										ResponseOrderList responseOrderList = KcpResponse.parseOrderList(response);
    										// A null list or a count of 0 skips the check and goes
    										// straight to withdrawal. The loop walks
    										// orders.size(), not count.
    										if (responseOrderList != null && responseOrderList.count > 0) {
    													int i = 0;
    													while (true) {
    																if (i >= responseOrderList.orders.size()) {
    																			break;
    																}

    																ResponseOrderInfo responseOrderInfo = (ResponseOrderInfo) responseOrderList.orders.get(i);
    																String status = responseOrderInfo.status;
    																// An order that is still open blocks the withdrawal
    																if ("REQUESTED".equals(status) || "ACCEPTED".equals(responseOrderInfo.status)) {
    																			this.hideProgress();
    																			CommonUtil.createConfirmDialog(this.context,
    																						this.getString(R.string.withdraw_has_order_no_finished)).show();
    																			// Returning here stops before the withdraw request,
    																			// so a single open order is enough to block it.
    																			return;
    																}

    																++i;
    													}
    										}

    										// Reached only when no order is REQUESTED or ACCEPTED. The
    										// progress shows again until the withdrawal answers.
    										this.showProgress(this.context);
    										Request request = new Request(API.PaycoIDServer.memberWithdraw);
    										PaycoIDRequest.addAuthorization(request, true);
    										NetworkTask.send(this.context, request, this);
    							} else if (response.api == API.PaycoIDServer.memberWithdraw) {
    										this.hideProgress();
    										// An empty message means success. Any failed check
    										// becomes the generic system error text.
    										String errorMsg = PaycoIDResponse.checkResponse(response) ? "" : this.context.getString(R.string.info_system_error);
    										if (CommonUtil.isEmpty(errorMsg)) {
    													CommonUtil.buildDialog(this.context, this.getString(R.string.withdraw_completed),
    																null, null, this.context.getString(R.string.btn_confirm),
    																new WithdrawConfirmListener(this)).show();
    										} else {
    													CommonUtil.createConfirmDialog(this.context, errorMsg).show();
    										}
    							}
    				}

    				@Override
    				public final void onResume() {
    							super.onResume();
    							// Runs on every resume, so the navigation bar shows the withdraw
    							// title again.
    							this.setupNavigation(this, true, this.getString(R.string.title_withdraw), 0);
    				}
}
