// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap, MapLifeCycleCallback), which Maven Central does not serve.
// Told when a started map is destroyed (its view leaves the window) or fails.
package com.kakao.vectormap;

public abstract class MapLifeCycleCallback {

    public abstract void onMapDestroy();

    public abstract void onMapError(Exception exception);
}
