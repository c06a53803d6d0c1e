/*
 * Sets up the map for DetailAddrActivity once the Kakao map is ready. It stores the map on the
 * activity, shows the address text, and centres the map either directly on the stored coordinates
 * or after an address search. It then zooms to level 14 and installs the listener that looks up
 * the address after each camera move.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import com.kakao.vectormap.KakaoMap;
import com.kakao.vectormap.KakaoMapReadyCallback;
import com.kakao.vectormap.LatLng;
import com.kakao.vectormap.camera.CameraUpdateFactory;

import daldevex.com.kgcdelivery_android.network.EtcRequest;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

class AddrMapReadyCallback extends KakaoMapReadyCallback {
    public final DetailAddrActivity activity;

    public AddrMapReadyCallback(DetailAddrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(KakaoMap kakaoMap) {
            activity.kakaoMap = kakaoMap;

            activity.updateAddrText();

            // With an empty zip code the stored coordinates are used directly; otherwise the
            // address text is searched with fromSearch false, so the activity's onResponse centres
            // the camera on the result.
            if (activity.addrInfo != null && CommonUtil.isEmpty(activity.addrInfo.getZipCd()))
                activity.kakaoMap.moveCamera(CameraUpdateFactory.newCenterPosition(LatLng.from(activity.addrInfo.getLatitude(), activity.addrInfo.getLongitude())));
            else {
                activity.showProgress(activity.context);
                activity.fromSearch = false;
                EtcRequest.requestAddressSearch(activity.context, activity, activity.addrText.getText().toString());
            }
            activity.kakaoMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            // The move listener is attached only after the initial camera moves above.
            activity.kakaoMap.setOnCameraMoveEndListener(new AddrCameraMoveListener(this));
    }
}
