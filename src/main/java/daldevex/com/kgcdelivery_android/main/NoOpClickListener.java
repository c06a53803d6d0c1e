package daldevex.com.kgcdelivery_android.main;

import android.view.View;

// 아무 동작도 하지 않는 클릭 리스너
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Left empty on purpose: the click is accepted and ignored.
     */
    @Override
    public final void onClick(View v) {
    }
}
