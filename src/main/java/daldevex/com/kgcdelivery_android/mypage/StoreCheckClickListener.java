/*
 * Adds a store to, or removes it from, the member's saved stores when its row checkbox is tapped.
 * The listener updates the store model and records the action on the activity. It then sends a
 * manage request whose reply goes to that same activity as its listener.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.view.View;

import daldevex.com.kgcdelivery_android.model.payco.ResponseStoreInfo;
import daldevex.com.kgcdelivery_android.network.API;
import daldevex.com.kgcdelivery_android.network.NetworkTask;
import daldevex.com.kgcdelivery_android.network.PaycoMembershipRequest;
import daldevex.com.kgcdelivery_android.network.Request;

public final class StoreCheckClickListener implements View.OnClickListener {
    				public final MypageMainActivity.ListAdapter adapter;
    				public final MypageMainActivity.ListAdapter.ViewHolder holder;
    				public final ResponseStoreInfo storeInfo;

    				public StoreCheckClickListener(final MypageMainActivity.ListAdapter adapter, final ResponseStoreInfo storeInfo,
    							final MypageMainActivity.ListAdapter.ViewHolder holder) {
    							this.adapter = adapter;
    							this.storeInfo = storeInfo;
    							this.holder = holder;
    				}

    				@Override
    				public final void onClick(final View view) {
    							// Read after the tap has already toggled the box. Copying it into
    							// liked lets a rebound row show the same state.
    							boolean checked = holder.checkBox.isChecked();
    							storeInfo.liked = checked;
    							// Registers or removes the store as one of the member's stores
    							String manageType = holder.checkBox.isChecked() ? "NEW" : "DEL";
    							MypageMainActivity activity = adapter.activity;
    							// The value is stored on the shared activity, so a second tap
    							// before the first reply arrives overwrites it.
    							activity.lastStoreAction = manageType;
    							Request request = new Request(API.PaycoMembershipServer.myMerchantManage);
    							PaycoMembershipRequest.addAuthParams(request);
    							// addParam takes the value first and the key second. The brand
    							// code is the same fixed value on every call.
    							request.addParam("B0000059", "brandCode");
    							request.addParam(storeInfo.merchantCode, "merchantCode");
    							request.addParam(manageType, "manageType");
    							NetworkTask.send(activity.context, request, activity);
    				}
}
