// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap.camera, CameraPosition), which Maven Central does not serve.
// Where the camera looks: the map centre.
package com.kakao.vectormap.camera;

import com.kakao.vectormap.LatLng;

public class CameraPosition {

    private final LatLng position;

    public CameraPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
