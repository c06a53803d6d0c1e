package daldevex.com.kgcdelivery_android.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 현재 위치 조회
 * Reads the last known location of the device, from GPS first and then from the network provider.
 * When both providers are off, or the location permission is not granted, location stays null and
 * latitude/longitude stay 0.0.
 */
public class GpsTracker {
    public Location location;
    public double latitude;
    public double longitude;

    public GpsTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // GPS 꺼짐 또는 권한 없음 > 위치 없음
        if (gpsEnabled && fineGranted)
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null && networkEnabled && (fineGranted || coarseGranted))
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }
}
