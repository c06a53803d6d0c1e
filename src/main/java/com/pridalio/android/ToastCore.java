package com.pridalio.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.launching.LaunchInfoSource;
import com.pridalio.android.util.SecurePreferences;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * This central class is responsible for managing the basic functions of application.
 */
public class ToastCore {
    public final Object lock = new Object();
    public SecurePreferences corePreferences;
    public String projectId;
    public Context appContext;
    public String activationId;
    public String sessionId;
    public String installationId;
    public String deviceId;
    public ToastCoreProcessor processor;
    public ServiceZone launchingZone;
    public ServiceZone indicatorZone;

    /**
     * Creates an instance.
     */
    public ToastCore() {
        launchingZone = ServiceZone.REAL;
        indicatorZone = ServiceZone.REAL;
    }

    /**
     * Returns the single instance of this class.
     *
     * @return the single instance of this class.
     */
    public static ToastCore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Initializes this toast core.
     *
     * @param context The application context.
     */
    public final void initialize(Context context) {
        appContext = context.getApplicationContext();
        // The cast requires the application context to be an Application.
        ActivityLifecycleTracker.initialize((Application) appContext);

        // If the package is not found, both zones stay REAL and projectId stays unset, so this
        // method returns below.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object projectIdObject = appInfo.metaData.get("com.pridalio.sdk.ToastProjectId");
                if (projectIdObject instanceof String) {
                    projectId = (String) projectIdObject;
                }
                Object launchingZoneObject = appInfo.metaData.get("com.pridalio.sdk.launching.ServiceZone");
                Object indicatorZoneObject = appInfo.metaData.get("com.pridalio.sdk.indicator.collector.ServiceZone");
                if (launchingZoneObject instanceof String) {
                    // Names are matched through upper case, so "beta" selects BETA. Unknown names
                    // fall back to REAL, and a missing key keeps the REAL default from the
                    // constructor.
                    ServiceZone zone = ServiceZone.ZONES_BY_NAME.get(((String) launchingZoneObject).toUpperCase());
                    launchingZone = zone != null ? zone : ServiceZone.REAL;
                }
                if (indicatorZoneObject instanceof String) {
                    ServiceZone zone = ServiceZone.ZONES_BY_NAME.get(((String) indicatorZoneObject).toUpperCase());
                    indicatorZone = zone != null ? zone : ServiceZone.REAL;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Without a project id no processor is built, and nothing is ever activated.
        if (projectId == null || projectId.isEmpty()) {
            return;
        }

        LaunchInfoSource launchingInfoSource = new LaunchInfoSource(context, projectId, launchingZone);
        IndicatorCollector indicatorCollector = new IndicatorCollector(context, indicatorZone);
        this.processor = new ToastCoreProcessor(context, launchingInfoSource, indicatorCollector);

        // If an activity has already started, activate runs now; the listener activates on each
        // later return to the foreground.
        if (ActivityLifecycleTracker.startedCount.get() > 0) {
            activate();
        }
        ActivityStartListener listener = new ActivityStartListener(this);
        ActivityLifecycleTracker.listeners.add(listener);
    }

    /**
     * Retrieves the currently configured installation identifier for the application.
     *
     * @return an identifier that associate with this application installed to the device.
     */
    public final synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            SecurePreferences preferences = getCorePreferences(context);
            // The random UUID is only the default; a stored id wins. Writing the id back makes a
            // freshly generated one persist across launches.
            installationId = preferences.getSecureString("com.pridalio.InstallationId", UUID.randomUUID().toString());
            // A stored value that cannot be decrypted (e.g. after re-signing) comes back as null.
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
            }
            preferences.putSecureString("com.pridalio.InstallationId", installationId);
        }

        return installationId;
    }

    /**
     * Retrieves the unique identifier for the device.
     *
     * @return an unique identifier for this device.
     */
    public final synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SecurePreferences preferences = getCorePreferences(context);
            deviceId = preferences.getSecureString("com.pridalio.DeviceId", null);
            if (deviceId == null) {
                UUID uuid = null;
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Both of these values are treated as if no ANDROID_ID were available.
                if (androidId == null
                        || "0000000000000000".equals(androidId)
                        || "9774d56d682e549c".equals(androidId)) {
                    androidId = null;
                }
                if (!TextUtils.isEmpty(androidId)) {
                    // UTF-8 is a charset every Java platform must support, so the catch path is
                    // not expected.
                    try {
                        // A name-based UUID, so the same ANDROID_ID always yields the same device
                        // id, even if the stored value is cleared.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Falls back to a random id when ANDROID_ID is absent or rejected; the stored copy
                // keeps it stable afterwards.
                if (uuid == null) {
                    uuid = UUID.randomUUID();
                }
                deviceId = uuid.toString();
                preferences.putSecureString("com.pridalio.DeviceId", deviceId);
            }
        }
        return deviceId;
    }

    public final synchronized SecurePreferences getCorePreferences(Context context) {
        if (corePreferences == null) {
            corePreferences = new SecurePreferences(context, "com.pridalio.ToastCore.Preferences");
        }
        return corePreferences;
    }

    /**
     * Retrieves the currently configured session identifier for the application.
     *
     * @return an identifier that associate with this time of the application execution.
     */
    public final synchronized String getSessionId() {
        // Kept only in memory, so each process gets a new session id.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public final void activate() {
        // A new activation id is made on every call, even when no processor exists.
        activationId = UUID.randomUUID().toString();
        ToastCoreProcessor processor = this.processor;
        if (processor != null) {
            synchronized (processor) {
                ToastLog.debug("ToastCoreProcessor", "Processor has been activated.");
                IndicatorLaunchCallback callback = new IndicatorLaunchCallback(processor);
                LaunchInfoRequestTask task = new LaunchInfoRequestTask(processor, callback);
                // Runs on the shared single-thread executor, so launch requests and app details
                // jobs never overlap.
                AppDetailsScheduler.InstanceHolder.instance.getExecutor().execute(task);
            }
        }
    }

    public static class InstanceHolder {
        /**
         * The holder class makes the instance get created lazily and thread-safely on the first
         * getInstance call.
         */
        public static final ToastCore instance = new ToastCore();
    }
}
