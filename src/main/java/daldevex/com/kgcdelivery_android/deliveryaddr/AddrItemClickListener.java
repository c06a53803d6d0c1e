/*
 * Click handler for a row of the saved-address list, with action choosing the behaviour. Action 0
 * opens DetailAddrActivity in edit mode for the address at the row's tagged position. Any other
 * value asks for confirmation and hands the clicked view to AddrDeleteConfirmListener, which reads
 * the same tag.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.model.AddrInfo;

public final class AddrItemClickListener implements View.OnClickListener {
    public final AddrActivity.AddrAdapter adapter;
    public final int action;

    public AddrItemClickListener(AddrActivity.AddrAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
         switch (action) {
         /* 주소 수정 화면으로 이동 */
         case 0: {
            // The position is parsed from the view tag as a decimal string; a missing or
            // out-of-range tag ends the click with no effect.
            int position = -1;
      if (v.getTag() != null)
        position = Integer.parseInt(v.getTag().toString());

      if (position < 0 || position >= adapter.activity.addrInfos.size())
        return;

      AddrInfo addrInfo = (AddrInfo) adapter.activity.addrInfos.get(position);

      Intent intent = new Intent(adapter.activity, DetailAddrActivity.class);
      Bundle bundle = new Bundle();

      // DetailAddrActivity reads this bundle under keyBundle and closes at once if addrInfo is
      // absent; editMode true makes its save update the row rather than insert one.
      bundle.putSerializable("addrInfo", addrInfo);
      bundle.putBoolean("editMode", true);
      intent.putExtra("keyBundle", bundle);

      adapter.activity.startActivity(intent);
      return;
         }
         /* 주소 삭제 확인 */
         default: {
      // Only a positive button is set, so closing the dialog any other way deletes nothing.
      new AlertDialog.Builder(adapter.activity.context, R.style.AlertDialogTheme).
              setMessage(adapter.activity.getString(R.string.info_confirm_addr_delete)).
              setPositiveButton(adapter.activity.context.getString(R.string.btn_confirm), new AddrDeleteConfirmListener(adapter, v)).
              show();
         }
         }
    }
}
