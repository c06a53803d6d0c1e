/*
 * Builds a plain-text crash dump: one labelled line per android.os.Build field, then five lines of
 * system info from the provider, then the throwable's full stack trace. The text is returned as
 * bytes for the sender to encode.
 */
package com.pridalio.android.crash;

import android.os.Build;
import android.util.Log;

/**
 * Default crash dumper.
 */
public class DefaultCrashDumper implements CrashDumper {

    public final SystemInfoProvider infoProvider;

    public DefaultCrashDumper(DefaultSystemInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    @Override
    public final byte[] generateDump(Throwable throwable) {
        String product = Build.PRODUCT;
        String abi = Build.CPU_ABI;
        String tags = Build.TAGS;
        // VERSION_CODES.BASE is a fixed framework constant, the same on every device; the running
        // API level is SDK_INT below.
        int base = Build.VERSION_CODES.BASE;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        String release = Build.VERSION.RELEASE;
        String device = Build.DEVICE;
        String display = Build.DISPLAY;
        String brand = Build.BRAND;
        String board = Build.BOARD;
        String fingerprint = Build.FINGERPRINT;
        String id = Build.ID;
        String manufacturer = Build.MANUFACTURER;
        String user = Build.USER;

        // Each line, including the last provider line, ends in a newline, so the stack trace
        // appended below starts on a line of its own.
        final String dump =
                "Product: " + product + "\n" +
                "CPU_ABI: " + abi + "\n" +
                "TAGS: " + tags + "\n" +
                "VERSION_CODES.BASE: " + base + "\n" +
                "MODEL: " + model + "\n" +
                "SDK: " + sdk + "\n" +
                "VERSION.RELEASE: " + release + "\n" +
                "DEVICE: " + device + "\n" +
                "DISPLAY: " + display + "\n" +
                "BRAND: " + brand + "\n" +
                "BOARD: " + board + "\n" +
                "FINGERPRINT: " + fingerprint + "\n" +
                "ID: " + id + "\n" +
                "MANUFACTURER: " + manufacturer + "\n" +
                "USER: " + user + "\n" +
                infoProvider.getRuntimeMemoryInfo() + "\n" +
                infoProvider.getActivityMemoryInfo() + "\n" +
                infoProvider.getDebugMemoryInfo() + "\n" +
                infoProvider.getDiskInfo() + "\n" +
                infoProvider.getDisplayInfo() + "\n";

        StringBuilder stringBuilder = new StringBuilder(dump)
                .append(Log.getStackTraceString(throwable));

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return stringBuilder.toString().getBytes();
    }
}
