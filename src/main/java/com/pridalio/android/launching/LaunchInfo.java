package com.pridalio.android.launching;

/**
 * Launch information of a project, as the launching server returns it.
 */
public class LaunchInfo {
    /**
     * True when the server asks the app not to send its indicators.
     */
    public final boolean skip;

    public LaunchInfo(boolean skip) {
        this.skip = skip;
    }
}
