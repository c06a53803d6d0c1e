// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap, KakaoMapReadyCallback), which Maven Central does not
// serve. Handed the map once MapView.start has made it ready.
package com.kakao.vectormap;

public abstract class KakaoMapReadyCallback {

    public abstract void onMapReady(KakaoMap kakaoMap);
}
