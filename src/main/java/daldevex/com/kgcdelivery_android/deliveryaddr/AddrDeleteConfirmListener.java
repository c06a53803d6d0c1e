/*
 * Handles the confirm button of the delete dialog. The list position comes from the clicked view's
 * tag, and the matching AddrInfo is removed first from the addrInfo table and then from the
 * activity's in-memory list, after which the list adapter is told to redraw.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import android.content.DialogInterface;
import android.view.View;

import daldevex.com.kgcdelivery_android.database.DatabaseManager;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.AESUtil;

public final class AddrDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final AddrActivity.AddrAdapter adapter;
    public final View view;

    public AddrDeleteConfirmListener(AddrActivity.AddrAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
       // -1 means no position, so a view without a tag, or with a tag outside the list bounds,
       // makes the click do nothing; a non-numeric tag throws NumberFormatException.
       int position = -1;
      if (view.getTag() != null)
        position = Integer.parseInt(view.getTag().toString());

      if (position < 0 || position >= adapter.activity.addrInfos.size())
        return;

      AddrInfo addrInfo = (AddrInfo) adapter.activity.addrInfos.get(position);

      /* 선택한 리스트의 값을 삭제 */
      DatabaseManager databaseManager = DatabaseManager.getInstance(adapter.activity.context);
      // Values are compared in the encrypted form produced by AESUtil.encrypt with the database
      // key and salt, and a row matches only when road address, lot address and addr2 all match,
      // so every row with those three trimmed values is deleted.
      String query = "delete from addrInfo WHERE roadAddr = '" +
              AESUtil.encrypt(addrInfo.getRoadAddr().trim(), databaseManager.aesKey, databaseManager.aesSalt) +
              "' AND jibunAddr = '" +
              AESUtil.encrypt(addrInfo.getJibunAddr().trim(), databaseManager.aesKey, databaseManager.aesSalt) +
              "' AND addr2 = '" +
              AESUtil.encrypt(addrInfo.getAddr2().trim(), databaseManager.aesKey, databaseManager.aesSalt) + "'";
      databaseManager.executeInTransaction(query);

      // Removing by position shifts later entries down by one, so the whole list is redrawn rather
      // than one row.
      adapter.activity.addrInfos.remove(position);
      adapter.activity.adapter.notifyDataSetChanged();
    }
}
