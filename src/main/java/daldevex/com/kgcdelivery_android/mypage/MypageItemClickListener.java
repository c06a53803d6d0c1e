/*
 * Handles taps on two kinds of my-page rows through one listener, choosing the action by type.
 * Type 0 treats target as the list adapter and payload as a store, and opens the main screen for
 * that store only when the store is open. Any other type treats target as the my-page activity and
 * payload as a hold, and opens that hold's trade list.
 */
package daldevex.com.kgcdelivery_android.mypage;

import android.content.Intent;
import android.view.View;

import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.model.payco.ResponseHold;
import daldevex.com.kgcdelivery_android.model.payco.ResponseStoreInfo;

public final class MypageItemClickListener implements View.OnClickListener {
    				public final int type;
    				public final Object target;
    				public final Object payload;

    				// type 0: open store from list adapter, otherwise: show trade list for a hold
    				public MypageItemClickListener(final Object target, final int type, final Object payload) {
    									this.type = type;
    									this.target = target;
    									this.payload = payload;
    				}

    				@Override
    				public final void onClick(View view) {
    								switch(this.type) {
    									case 0:
    												// These casts throw ClassCastException when target
    												// or payload does not match the type given to the
    												// constructor.
    												MypageMainActivity.ListAdapter listAdapter = (MypageMainActivity.ListAdapter)this.target;
    												ResponseStoreInfo storeInfo = (ResponseStoreInfo)this.payload;
    												// Any state other than open ends the tap here, with
    												// no screen change.
    												if (storeInfo.openState != Constants.OpenState.open) {
    													return;
    												}

    												MypageMainActivity mypageActivity = listAdapter.activity;
    												Intent mainIntent = new Intent(mypageActivity.context, MainActivity.class);
    												// The main screen receives the store's merchant code
    												// and "m" as the page key.
    												mainIntent.putExtra("shopId", storeInfo.merchantCode);
    												mainIntent.putExtra("fromPageKey", "m");
    												mypageActivity.startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    												break;
    									default:
    												MypageMainActivity activity = (MypageMainActivity)this.target;
    												ResponseHold responseHold = (ResponseHold)this.payload;
    												Intent tradeIntent = new Intent(activity, TradeListActivity.class);
    												tradeIntent.putExtra("responseHold", responseHold);
    												activity.startActivity(tradeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    												break;
    								}
    				}
}
