package com.pridalio.android.crash;

/**
 * Provides system information for crash dumps.
 *
 */
public interface SystemInfoProvider {

    /**
     * Returns the application's own Debug info.
     *
     * @return information data for debugging, never {@code null}.
     * @see android.os.Debug.MemoryInfo
     */
    String getDebugMemoryInfo();

    /**
     * Returns the disk information.
     *
     * @return disk information, never {@code null}.
     */
    String getDiskInfo();

    /**
     * Returns the display information.
     *
     * @return display information, never {@code null}.
     */
    String getDisplayInfo();

    /**
     * Returns the runtime memory information.
     *
     * @return runtime memory information, never {@code null}.
     * @see Runtime#totalMemory()
     * @see Runtime#freeMemory()
     */
    String getRuntimeMemoryInfo();

    /**
     * Returns the system memory information reported by the activity manager.
     *
     * @return activity memory information, never {@code null}.
     */
    String getActivityMemoryInfo();

}
