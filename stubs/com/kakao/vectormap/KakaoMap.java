// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap, KakaoMap), which Maven Central does not serve and which
// draws with native code and needs an app key. The map's camera: a centre and a zoom level. When the centre moves,
// by code or by dragging the MapView, the move-end listener is told on the main thread (code moves report
// GestureType.Unknown, drags GestureType.Pan); moves made before it runs are reported once, with the final centre.
package com.kakao.vectormap;

import android.os.Handler;
import android.os.Looper;

import com.kakao.vectormap.camera.CameraPosition;
import com.kakao.vectormap.camera.CameraUpdate;

public class KakaoMap {

    public interface OnCameraMoveEndListener {
        void onCameraMoveEnd(KakaoMap kakaoMap, CameraPosition cameraPosition, GestureType gestureType);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Before any move: Seoul City Hall. */
    private LatLng center = LatLng.from(37.5666, 126.9784);
    private int zoomLevel = 15;
    private OnCameraMoveEndListener cameraMoveEndListener;
    private GestureType pendingGesture;

    KakaoMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoomLevel >= 0)
            zoomLevel = update.zoomLevel;
        if (update.position != null && (update.position.getLatitude() != center.getLatitude()
                || update.position.getLongitude() != center.getLongitude())) {
            center = update.position;
            cameraMoved(GestureType.Unknown);
        }
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(center);
    }

    public void setOnCameraMoveEndListener(OnCameraMoveEndListener listener) {
        this.cameraMoveEndListener = listener;
    }

    int getZoomLevel() {
        return zoomLevel;
    }

    /** Moves the centre by a drag of (dx, dy) pixels; the view reports the end of the drag. */
    void panBy(float dx, float dy, double degreesPerPixel) {
        double latitude = Math.max(-85, Math.min(85, center.getLatitude() + dy * degreesPerPixel));
        double longitude = center.getLongitude() - dx * degreesPerPixel;
        longitude = ((longitude + 540) % 360) - 180;
        center = LatLng.from(latitude, longitude);
        mapView.invalidate();
    }

    void cameraMoved(GestureType gestureType) {
        boolean posted = pendingGesture != null;
        pendingGesture = gestureType;
        if (posted)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                GestureType gesture = pendingGesture;
                pendingGesture = null;
                if (cameraMoveEndListener != null && !mapView.isDestroyed(KakaoMap.this))
                    cameraMoveEndListener.onCameraMoveEnd(KakaoMap.this, getCameraPosition(), gesture);
            }
        });
    }
}
