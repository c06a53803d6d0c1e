/*
 * Click handler for the detail screen, with action choosing the job: the three SELECT constants
 * call selectAddrType, and REGIST_ADDR checks and saves the address. Saving checks the
 * coordinates, the address and detail text, and the CUSTOM alias, then sets the type and alias and
 * applies the 20-entry CUSTOM limit through the activity's dialog. After that it writes the
 * database, application state and preference, and restarts MainActivity.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

public final class DetailAddrClickListener implements View.OnClickListener {
    public static final int REGIST_ADDR = 0x0;
    public static final int SELECT_HOME = 0x1;
    public static final int SELECT_COMPANY = 0x2;
    public static final int SELECT_CUSTOM = 0x3;
    public final int action;
    public final DetailAddrActivity activity;

    public DetailAddrClickListener(DetailAddrActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
         switch (action) {
         case REGIST_ADDR:
           // Both coordinates must be above zero; for example latitude 37.5 with longitude 0 is
           // rejected.
           if (!(activity.addrInfo.getLatitude() > 0 && activity.addrInfo.getLongitude() > 0)) {
      CommonUtil.createConfirmDialog(activity.context, activity.getString(R.string.info_unavailable_location)).show();
      return;
    }

    if (activity.addrText.getText().toString().trim().isEmpty() || activity.detailAddrEdit.getText().toString().trim().isEmpty()) {
      CommonUtil.createConfirmDialog(activity.context, activity.getString(R.string.info_input_correct_addr)).show();
      return;
    }

    /* 별칭이 비어있으면 안됨 */
    if ("CUSTOM".equals(activity.addrType) && activity.customAliasEdit.getText().toString().trim().isEmpty()) {
      Toast.makeText(activity.context, "주소 별칭을 입력하세요.", Toast.LENGTH_SHORT).show();
      return;
    }

    if (activity.addrType.isEmpty())
      activity.addrInfo.setAddressType("CUSTOM");
    else
      activity.addrInfo.setAddressType(activity.addrType);

    // HOME and COMPANY get fixed aliases; CUSTOM takes the trimmed alias text.
    switch (activity.addrInfo.getAddressType()) {
      case "HOME":
        activity.addrInfo.setAddressAlias("우리집");
        break;
      case "COMPANY":
        activity.addrInfo.setAddressAlias("회사");
        break;
      case "CUSTOM":
        activity.addrInfo.setAddressAlias(activity.customAliasEdit.getText().toString().trim());
        break;
    }

    /* CUSTOM 주소 저장 개수 제한(20개) 확인 */
    if ("CUSTOM".equals(activity.addrInfo.getAddressType())) {
      // Counts every stored CUSTOM row by its encrypted type value; if the query returns no row,
      // count stays 0.
      int count = 0;
      DatabaseManager databaseManager = DatabaseManager.getInstance(activity.context);
      String query = "SELECT COUNT(*) FROM addrInfo WHERE addressType = '" +
              AESUtil.encrypt("CUSTOM", databaseManager.aesKey, databaseManager.aesSalt) + "'";
      Cursor cursor = databaseManager.database.rawQuery(query, null);
      if (cursor.moveToFirst())
        count = cursor.getInt(0);
      cursor.close();

      // A new CUSTOM address is blocked at 20 or more, but an edit is blocked only when it turns a
      // non-CUSTOM address into CUSTOM, since editing a CUSTOM row adds none. Example with count
      // 20: editing a HOME address into CUSTOM shows the dialog, while editing a CUSTOM address
      // saves directly.
      if (!activity.editMode && count >= 20) {
        activity.showSaveLimitDialog();
        return;
      /* 새로 저장하려는 것이 CUSTOM 인데 이미 20 개 이상이면 저장 어찌되었든 제한에 걸림 */
      } else if (activity.editMode && !activity.originalAddrType.equals("CUSTOM") && count >= 20){
        activity.showSaveLimitDialog();
        return;
      }
    }

    // From here the path matches AddrSaveListener, except that no row is deleted first.
    activity.addrInfo.setAddr2(activity.detailAddrEdit.getText().toString().trim());

    if (activity.editMode)
      DatabaseManager.getInstance(activity.context).updateAddress(activity.addrInfo);
    else
      DatabaseManager.getInstance(activity.context).saveAddress(activity.addrInfo);

    MyApplication.instance.saveAddrInfo(activity.context, activity.addrInfo);
    PrefUtil.putBoolean("pref_is_delivery_addr_set", true);

    Intent intent = new Intent(activity, MainActivity.class);
    // addrRequestedByWeb is consumed here, so only the first save after it is set opens the order sheet
    // page.
    if (MyApplication.instance.addrRequestedByWeb) {
      MyApplication.instance.addrRequestedByWeb = false;
      intent.putExtra("loadPath", "/view/kyg/orderSheet");
      intent.putExtra("fromPageKey", "");
    }
    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    activity.finish();

           break;

         case SELECT_HOME:
      activity.selectAddrType("HOME");
                  break;
         case SELECT_COMPANY:
      activity.selectAddrType("COMPANY");
                  break;
         // Any action other than the three above, SELECT_CUSTOM included, selects CUSTOM.
         default:
      activity.selectAddrType("CUSTOM");
                  break;
         }
    }
}
