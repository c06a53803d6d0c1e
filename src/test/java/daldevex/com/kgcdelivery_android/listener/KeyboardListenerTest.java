package daldevex.com.kgcdelivery_android.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.deliveryaddr.AddrActivity;
import daldevex.com.kgcdelivery_android.deliveryaddr.DetailAddrActivity;
import daldevex.com.kgcdelivery_android.model.AddrInfo;

/**
 * On the address screen and the address detail screen a tap outside the fields takes the keyboard away; a tap on
 * the field keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardListenerTest {

    private static void touch(View view, Rect at) {
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void tapOutsideTheFieldHidesTheKeyboard() {
        // the screen is used by touch, as on a phone
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AddrActivity addr = Robolectric.buildActivity(AddrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddrActivity.class)).setup().get();
        tapFieldThenBesideIt(addr, addr.findViewById(R.id.et_addr));

        Bundle bundle = new Bundle();
        bundle.putSerializable("addrInfo", new AddrInfo());
        DetailAddrActivity detail = Robolectric.buildActivity(DetailAddrActivity.class,
                new Intent().putExtra("keyBundle", bundle)).setup().get();
        tapFieldThenBesideIt(detail, detail.findViewById(R.id.et_detail_addr));
    }

    private static void tapFieldThenBesideIt(Activity activity, EditText field) {
        View screen = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // the user taps the field: it takes the focus and the keyboard comes up
        field.requestFocus();
        imm.showSoftInput(field, 0);

        Rect at = new Rect();
        field.getGlobalVisibleRect(at);
        touch(screen, at);
        assertTrue(field.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // the margin left of the field: the screen itself, no view of its own
        touch(screen, new Rect(0, at.centerY(), 2, at.centerY()));
        assertFalse(field.isFocused());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
