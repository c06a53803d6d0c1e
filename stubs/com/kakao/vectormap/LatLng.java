// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap, LatLng), which Maven Central does not serve.
// A latitude/longitude pair.
package com.kakao.vectormap;

public class LatLng {

    private final double latitude;
    private final double longitude;

    private LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static LatLng from(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
