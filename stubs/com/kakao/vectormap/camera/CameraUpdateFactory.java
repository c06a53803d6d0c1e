// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap.camera, CameraUpdateFactory), which Maven Central does not
// serve. Makes the camera changes the app asks for.
package com.kakao.vectormap.camera;

import com.kakao.vectormap.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newCenterPosition(LatLng position) {
        return new CameraUpdate(position, -1);
    }

    public static CameraUpdate zoomTo(int zoomLevel) {
        return new CameraUpdate(null, zoomLevel);
    }
}
