package com.pridalio.android.crash;

/**
 * Generates a dump from given exception data.
 *
 */
public interface CrashDumper {

    /**
     * Generates a dump from given exception data.
     *
     * @param throwable exception to dump.
     * @return a generated dump data, never {@code null}.
     */
    byte[] generateDump(Throwable throwable);
}
