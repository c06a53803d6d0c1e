package com.pridalio.android.crash;

import java.util.Map;

/**
 * CrashLogger calls this once per logged crash and passes a null result on unchanged.
 */
public interface CrashDataAdapter {

    /**
     * If an adapter is set, this method will be called when a crash report is created.
     * It is added to the crash report as extra data.
     *
     * @return extra data
     */
    Map getUserFields();
}
