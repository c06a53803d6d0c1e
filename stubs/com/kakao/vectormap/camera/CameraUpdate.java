// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap.camera, CameraUpdate), which Maven Central does not serve.
// One camera change for KakaoMap.moveCamera: a new centre, or a new zoom level.
package com.kakao.vectormap.camera;

import com.kakao.vectormap.LatLng;

public class CameraUpdate {

    /** The new centre, or null to keep the centre. */
    public final LatLng position;
    /** The new zoom level, or -1 to keep the zoom level. */
    public final int zoomLevel;

    CameraUpdate(LatLng position, int zoomLevel) {
        this.position = position;
        this.zoomLevel = zoomLevel;
    }
}
