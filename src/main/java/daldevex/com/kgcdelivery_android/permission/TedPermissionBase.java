package daldevex.com.kgcdelivery_android.permission;

/**
 * Base of TedPermission; the requests themselves are built by TedPermission.Builder.
 */
public abstract class TedPermissionBase
{
}
