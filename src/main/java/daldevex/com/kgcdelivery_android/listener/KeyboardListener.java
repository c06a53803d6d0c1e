/*
 * Touch listener that, on each press, looks for a focused EditText among the given array and, if
 * the press lands outside that field's visible area, clears its focus and hides the soft keyboard.
 * The event is never consumed, so the touched view still handles it normally.
 */
package daldevex.com.kgcdelivery_android.listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardListener implements View.OnTouchListener {
    public final EditText[] editTexts;

    public KeyboardListener(EditText[] editTexts) {
        this.editTexts = editTexts;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (EditText edit : editTexts) {
                if (edit.isFocused()) {
                    Rect outRect = new Rect();
                    edit.getGlobalVisibleRect(outRect);
                    // Raw coordinates are compared with the field's global visible rectangle; a
                    // press inside the focused field keeps both its focus and the keyboard.
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        edit.clearFocus();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return false;
                    }
                }
            }
        }
        return false; // 다른 이벤트는 정상 처리되도록 false 리턴
    }
}
