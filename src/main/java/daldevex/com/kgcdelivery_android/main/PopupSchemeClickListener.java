/*
 * Click handler attached to one page of the popup pager. It takes the first string of the dialog's
 * item at `position`, parses it as a URI and starts `AppSchemeActivity` with that URI as its data.
 */
package daldevex.com.kgcdelivery_android.main;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import daldevex.com.kgcdelivery_android.intro.AppSchemeActivity;

// 이미지 클릭 — 해당 위치의 URI 로 AppSchemeActivity 를 실행.
public final class PopupSchemeClickListener implements View.OnClickListener {

    public final ImagePopupDialog.ImagePagerAdapter adapter;
    public final int position;

    public PopupSchemeClickListener(ImagePopupDialog.ImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ImagePopupDialog dialog = adapter.outer;
        Log.e("HO_TEST", ":: " + ((String[]) dialog.items.get(position))[0]);
        // Each item is a `String[]` whose index 0 holds the link; the same value is logged on the
        // line above.
        Uri uri = Uri.parse(((String[]) dialog.items.get(position))[0]);
        Intent intent = new Intent(dialog.context, AppSchemeActivity.class);
        intent.setData(uri);
        // Started from the dialog's own context rather than from the `Context` held on the dialog.
        dialog.getContext().startActivity(intent);
    }
}
