package daldevex.com.kgcdelivery_android.permission;

/**
 * Receives the outcome of a request started through TedPermission.
 */
public interface PermissionListener
{
    /**
     * a permission was refused
     */
    void onPermissionRefused();

    /**
     * all permission granted
     *
     * @param gpsOn true when the GPS is on, or when no GPS check was asked
     */
    void onPermissionGranted(boolean gpsOn);
}
