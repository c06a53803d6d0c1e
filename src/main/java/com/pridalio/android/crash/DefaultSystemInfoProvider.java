/*
 * Gathers system facts for crash dumps as single-line, bracket-tagged strings: process memory from
 * Debug, heap figures from Runtime, system memory from ActivityManager, internal storage from
 * StatFs and the default display's size and rotation. Each method reads its source at call time,
 * keeps no state beyond the stored context and returns a "No Information" string when its system
 * service or directory is missing. Memory and disk sizes are all reported in kilobytes.
 */
package com.pridalio.android.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;

/**
 * Default System Information implementation.
 *
 */
public class DefaultSystemInfoProvider implements SystemInfoProvider {

    public final Context context;

    public DefaultSystemInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Debug.MemoryInfo fields are already in kilobytes, so they are printed unscaled.
     */
    @Override
    public final String getDebugMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        return "[Debug.MemoryInfo]" +
                " dalvikPss: "             + memoryInfo.dalvikPss             + "kB" +
                ", dalvikPrivateDirty: "   + memoryInfo.dalvikPrivateDirty   + "kB" +
                ", dalvikSharedDirty: "    + memoryInfo.dalvikSharedDirty    + "kB" +
                ", nativePss: "            + memoryInfo.nativePss            + "kB" +
                ", nativePrivateDirty: "   + memoryInfo.nativePrivateDirty   + "kB" +
                ", nativeSharedDirty: "    + memoryInfo.nativeSharedDirty    + "kB" +
                ", otherPss: "             + memoryInfo.otherPss             + "kB" +
                ", otherPrivateDirty: "    + memoryInfo.otherPrivateDirty    + "kB" +
                ", otherSharedDirty: "     + memoryInfo.otherSharedDirty     + "kB";
    }

    /**
     * Sizes multiply block count by block size before dividing by 1024, all in long. Example:
     * block size 4096, 1,000,000 total and 250,000 available blocks gives total 4,000,000 kB, used
     * 3,000,000 kB and free 1,000,000 kB.
     */
    @Override
    public final String getDiskInfo() {
        String diskInfo;

        File root = Environment.getDataDirectory();
        if (root != null) {
            StatFs statFs = new StatFs(root.getPath());
            long blockSize = statFs.getBlockSize();
            long totalBlockCount = statFs.getBlockCount();
            // Available blocks are those usable by apps, so reserved blocks are counted under
            // used.
            long freeBlockCount = statFs.getAvailableBlocks();
            diskInfo = "[DiskInfo.Internal Disk]" +
                    " total: " + (totalBlockCount * blockSize / 1024L) + "kB" +
                    ", used: " + ((totalBlockCount - freeBlockCount) * blockSize / 1024L) + "kB" +
                    ", free: " + (freeBlockCount * blockSize / 1024L) + "kB";
        } else {
            diskInfo = "[DiskInfo] Internal Disk No information";
        }

        return diskInfo;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final String getDisplayInfo() {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // getSystemService can return null, and then the fallback string below is used.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();

            Point sizePoint = new Point();
            // getSize reports the app's usable area in pixels, which can be smaller than the
            // physical screen.
            display.getSize(sizePoint);
            int height = sizePoint.y;
            int width = sizePoint.x;

            int id = display.getDisplayId();
            String displayName = "[Display] " + id;

            // Each value is prefixed by the display ID, e.g. display 0 at 1080x1920 upright gives
            // "[Display] 0.height: 1920, 0.width: 1080, 0.rotation: ROTATION_0".
            return displayName +
                    ".height: " + height + ", " +
                    id + ".width: " + width + ", " +
                    id + ".rotation: " + displayRotationToString(display.getRotation());
        }

        return "[Display] No Information";
    }

    /**
     * Returns the current rotation string of the display.
     *
     * @param rotation current rotation
     * @return current rotation string.
     */
    private static String displayRotationToString(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return "ROTATION_0";
            case Surface.ROTATION_90:
                return "ROTATION_90";
            case Surface.ROTATION_180:
                return "ROTATION_180";
            case Surface.ROTATION_270:
                return "ROTATION_270";
            // A value outside the four Surface constants is printed as its number, e.g. 5 becomes
            // "5".
            default:
                return String.valueOf(rotation);
        }
    }

    @Override
    public final String getRuntimeMemoryInfo() {
        // totalMemory is the heap currently reserved, not its maximum. Each figure is rounded down
        // to kB before subtracting, e.g. 8192 kB total and 2048 kB free gives used 6144 kB.
        long total = Runtime.getRuntime().totalMemory() / 1024L;
        long free = Runtime.getRuntime().freeMemory() / 1024L;
        return "[Runtime memory]" +
                " total: " + total + "kB" +
                ", used: " + (total - free) + "kB" +
                ", free: " + free + "kB";
    }

    @Override
    public final String getActivityMemoryInfo() {
        String memoryInfo;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // availMem is in bytes, hence the division to kB; lowMemory is the system's own
            // low-memory flag.
            memoryInfo = "[MemoryInfo] " +
                    "availMem: " + (info.availMem / 1024L) + "kB" +
                    ", lowMemory: " + info.lowMemory;
        } else {
            memoryInfo = "[MemoryInfo] No Information";
        }

        return memoryInfo;
    }
}
