package daldevex.com.kgcdelivery_android.permission;

/**
 * Receives the outcome of a request started through TedPermission.
 */
public interface PermissionListener
{
    /**
     * all permission granted
     */
    void onPermissionGranted();

    /**
     * denied permission, shouldSetting : true or false
     *
     * @param shouldSetting true or false
     */
    void onPermissionDenied(boolean shouldSetting);
}
