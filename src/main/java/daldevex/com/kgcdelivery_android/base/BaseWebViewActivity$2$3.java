package daldevex.com.kgcdelivery_android.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

class BaseWebViewActivity$2$3 implements DialogInterface.OnClickListener {
    public final JsResult result;

    public BaseWebViewActivity$2$3(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.cancel();
    }
}
