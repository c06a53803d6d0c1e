/*
 * When the map camera stops, reads the camera centre, stores it as the detail screen's latitude
 * and longitude, and asks the address server which address lies at that point, passing the
 * activity to receive the reply.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import com.kakao.vectormap.GestureType;
import com.kakao.vectormap.KakaoMap;
import com.kakao.vectormap.camera.CameraPosition;

import daldevex.com.kgcdelivery_android.network.EtcRequest;

public final class AddrCameraMoveListener implements KakaoMap.OnCameraMoveEndListener {
    public final AddrMapReadyCallback callback;

    public AddrCameraMoveListener(AddrMapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCameraMoveEnd(KakaoMap kakaoMap, CameraPosition cameraPosition, GestureType gestureType) {
        // Position is read from kakaoMap's current camera; the cameraPosition and gestureType
        // arguments are not used.
        double lat = kakaoMap.getCameraPosition().getPosition().getLatitude();
    double lng = kakaoMap.getCameraPosition().getPosition().getLongitude();
    callback.activity.addrInfo.setLatitude(lat);
    callback.activity.addrInfo.setLongitude(lng);
    EtcRequest.requestAddressByCoord(callback.activity.context, callback.activity, lat, lng);
    }
}
