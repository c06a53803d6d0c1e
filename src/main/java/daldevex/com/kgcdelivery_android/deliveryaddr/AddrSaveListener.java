/*
 * Positive-button handler of the save-limit dialog. It copies the detail text into the address,
 * deletes the oldest CUSTOM row (smallest selDt, then smallest idx), then updates or inserts the
 * address. It then stores it as the application's current address, flags the delivery address as
 * set and restarts MainActivity in a new task. If the web side asked for the address, MainActivity
 * is sent once to the order-sheet path and the flag is cleared.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

public final class AddrSaveListener implements DialogInterface.OnClickListener {
    public final DetailAddrActivity activity;

    public AddrSaveListener(DetailAddrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.addrInfo.setAddr2(activity.detailAddrEdit.getText().toString().trim());

    DatabaseManager databaseManager = DatabaseManager.getInstance(activity.context);
    // addressType is stored encrypted, so the constant CUSTOM is encrypted with the same key and
    // salt before comparison.
    String query = "SELECT idx FROM addrInfo WHERE addressType = '" +
            AESUtil.encrypt("CUSTOM", databaseManager.aesKey, databaseManager.aesSalt) + "' ORDER BY selDt ASC, idx ASC LIMIT 1";
    Cursor cursor = databaseManager.database.rawQuery(query, null);
    // When no CUSTOM row exists nothing is deleted, and the save still goes ahead.
    if (cursor.moveToFirst()) {
      String idx = String.valueOf(cursor.getInt(0));
      query = (!CommonUtil.isEmpty(idx)) ? "delete from addrInfo where idx = " + idx : "delete from addrInfo";
      databaseManager.executeInTransaction(query);
    }
    cursor.close();

    // The type and alias were already set by DetailAddrClickListener before it opened this dialog,
    // so only addr2 is refreshed here.
    if (activity.editMode)
      DatabaseManager.getInstance(activity.context).updateAddress(activity.addrInfo);
    else
      DatabaseManager.getInstance(activity.context).saveAddress(activity.addrInfo);

    MyApplication.instance.saveAddrInfo(activity.context, activity.addrInfo);
    PrefUtil.putBoolean("pref_is_delivery_addr_set", true);

    Intent intent = new Intent(activity, MainActivity.class);
    if (MyApplication.instance.addrRequestedByWeb) {
      MyApplication.instance.addrRequestedByWeb = false;
      intent.putExtra("loadPath", "/view/kyg/orderSheet");
      intent.putExtra("fromPageKey", "");
    }
    // NEW_TASK with CLEAR_TASK drops the current back stack so the main screen starts alone, and
    // finish ends this screen as well.
    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    activity.finish();
    }
}
