/*
 * Map lifecycle callback whose destroy and error handlers both do nothing.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import com.kakao.vectormap.MapLifeCycleCallback;

class EmptyMapLifeCycleCallback extends MapLifeCycleCallback{
    @Override
    public final void onMapDestroy() {
    }

    @Override
    public final void onMapError(Exception exception) {
    }
}
