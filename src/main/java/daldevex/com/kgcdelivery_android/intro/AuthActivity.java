/*
 * Requests runtime permissions one at a time after the user taps confirm: location, then phone
 * calls, then camera, then notifications. permissionStep counts the steps. Both the granted and
 * the refused callbacks call requestNextPermission, so a refusal never stops the sequence. Once
 * the step passes four, it opens the location info screen and finishes.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseActivity;
import daldevex.com.kgcdelivery_android.permission.PermissionListener;
import daldevex.com.kgcdelivery_android.permission.TedPermission;
import daldevex.com.kgcdelivery_android.util.PermissionUtil;

/**
 * 권한 안내 화면 동의 확인
 */
public class     AuthActivity extends BaseActivity implements PermissionListener {
    /**
     * 0 until the first confirm tap; 1 to 4 pick the permission being asked for; above 4 means the
     * sequence is done.
     */
    public int permissionStep = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initNavigation(this, false);
    }


    @Override
    public final void onRequestFinished()
    {
        // The confirm listener is attached here rather than in onCreate, so the sequence can only
        // start after this callback.
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }


    @Override
    public final void onPermissionRefused()
    {
        requestNextPermission();
    }


    @Override
    public final void onPermissionGranted(boolean gpsOn)
    {
        requestNextPermission();
    }


    public final void requestNextPermission()
    {
        // The step is increased before any branch, so each call moves exactly one step forward.
        // Another confirm tap during the sequence also advances it.
        permissionStep += 1;
        if (permissionStep > 4)
        {
            startActivity(new Intent(context, LocationInfoActivity.class));
            finish();
        }
        else if (permissionStep == 1)
        {
            // Location goes through PermissionUtil instead of TedPermission, with this activity
            // passed in as well.
            PermissionUtil.requestLocationPermission(context, this, getString(R.string.auth_location_is_required), true, false, true);
        }
        else if (permissionStep == 2)
        {
            TedPermission.create(context)
                    .setDeniedMessage(null)
                    .setPermissionListener(this)
                    .setPermissions(Manifest.permission.CALL_PHONE)
                    .setShowRationale(true)
                    .startPermissionRequest();
        }
        else if (permissionStep == 3)
        {
            TedPermission.create(context)
            .setDeniedMessage(null)
            .setPermissionListener(this)
            .setPermissions(Manifest.permission.CAMERA)
            .setShowRationale(true)
            .startPermissionRequest();
        }

        else if (permissionStep == 4)
        {
            // The notification permission is only requested on Android 13 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                //알림 권한 체크
                TedPermission.create(context)
                        .setDeniedMessage(null)
                        .setPermissionListener(this)
                        .setPermissions(Manifest.permission.POST_NOTIFICATIONS)
                        .setShowRationale(true)
                        .startPermissionRequest();
            }
            else
            {
                // Below Android 13 step 4 has nothing to ask, so this recursive call makes the
                // step 5 and reaches the finish branch straight away.
                requestNextPermission();
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_confirm)
        {
            requestNextPermission();
        }
        else
        {
            // Clicks on any other view go to the base activity's handler.
            super.onClick(v);
        }
    }
}
