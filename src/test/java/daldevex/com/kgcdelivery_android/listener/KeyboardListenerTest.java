package daldevex.com.kgcdelivery_android.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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

/** Job 16: on the address screen a tap outside the search field takes the keyboard away; a tap on the field keeps it. */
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
        EditText search = addr.findViewById(R.id.et_addr);
        View container = addr.findViewById(R.id.ll_container);
        InputMethodManager imm = (InputMethodManager) addr.getSystemService(Context.INPUT_METHOD_SERVICE);
        // the user taps the field: it takes the focus and the keyboard comes up
        search.requestFocus();
        imm.showSoftInput(search, 0);

        Rect field = new Rect();
        search.getGlobalVisibleRect(field);
        touch(container, field);
        assertTrue(search.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        Rect screen = new Rect();
        container.getGlobalVisibleRect(screen);
        // the margin left of the search box: the screen itself, no view of its own
        touch(container, new Rect(screen.left, field.centerY(), screen.left + 2, field.centerY()));
        assertFalse(search.isFocused());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
