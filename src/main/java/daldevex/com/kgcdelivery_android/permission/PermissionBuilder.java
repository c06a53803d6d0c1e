/*
 * Holds a permission request's settings as public fields. TedPermission.create fills the defaults,
 * and the Builder setters and startPermissionRequest read and write them.
 */
package daldevex.com.kgcdelivery_android.permission;

import android.content.Context;

public abstract class PermissionBuilder<T extends PermissionBuilder>
{
    public Context context;

    public String deniedDialogCloseText;

    public String rationaleConfirmText;

    public int screenOrientation;

    public boolean needGpsCheck;

    public boolean needRequest;

    public boolean needRationale;

    public CharSequence denyMessage;

    public String[] permissions;

    public PermissionListener listener;
}
