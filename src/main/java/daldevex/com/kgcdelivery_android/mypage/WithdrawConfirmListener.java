package daldevex.com.kgcdelivery_android.mypage;

import android.content.DialogInterface;
import android.content.Intent;

import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

/**
 * Used only after the server has accepted the withdrawal, as the confirm button of the completion
 * dialog.
 */
class WithdrawConfirmListener implements DialogInterface.OnClickListener {
    				public final WithdrawActivity activity;

    				public WithdrawConfirmListener(final WithdrawActivity activity) {
    							this.activity = activity;
    				}

    				// Clears stored preferences and saved addresses, then restarts at the main screen
    				@Override
    				public final void onClick(final DialogInterface dialog, final int which) {
    							// commit() writes synchronously, so the preferences are empty
    							// before the main screen starts below.
    							PrefUtil.getPrefs().edit().clear().commit();
    							DatabaseManager databaseManager = DatabaseManager.getInstance(this.activity.context);
    							// Without a where clause this removes every saved address row.
    							String query = "delete from addrInfo";
    							if (!CommonUtil.isEmpty("")) {
    										query += " where idx = ";
    							}

    							databaseManager.executeInTransaction(query);
    							// the current address cached from that table goes with it
    							MyApplication.getInstance().addrInfo = null;
    							Intent intent = new Intent(this.activity, MainActivity.class);
    							// The main screen starts in a fresh task, so back cannot return to
    							// logged-in screens.
    							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    							this.activity.startActivity(intent);
    							this.activity.finish();
    				}
}
