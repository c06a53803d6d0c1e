package com.pridalio.android.crash;

/**
 * The crash monitoring class.
 */
public class CrashMonitor implements CrashTrigger {

    /**
     * Returns a {@link CrashMonitor}.
     *
     * @param dumper   The dumper to use whenever the crash is sent.
     * @param sender The sender to use to send crash on detected.
     * @return the created crash plugin.
     */
    public static CrashMonitor create(CrashDumper dumper, CrashSender sender) {
        // The new UncaughtHandler is not installed until trigger() is called.
        return new CrashMonitor(new UncaughtHandler(), dumper, sender);
    }

    public final CrashHandler handler;
    public final CrashDumper dumper;
    public final CrashSender sender;

    public CrashMonitor(CrashHandler handler, CrashDumper dumper, CrashSender sender) {
        this.handler = handler;
        this.dumper = dumper;
        this.sender = sender;
    }

    @Override
    public final void trigger() {
        // With UncaughtHandler, this replaces the process-wide default uncaught exception handler.
        handler.install(new CrashHandler.Callback() {
            @Override
            public void onCrash(Throwable throwable) {
                CrashReport.Builder builder = new CrashReport.Builder();
                // Throwable.toString() always includes the class name, so it passes CrashReport's
                // non-empty check.
                builder.message = throwable.toString();
                builder.style = "android-java";
                builder.symbolMethod = "proguard";
                builder.dump = dumper.generateDump(throwable);
                CrashReport crashReport = new CrashReport(builder);
                // With CrashLogger as the sender, this blocks the crashing thread for up to 10,000
                // ms.
                sender.send(crashReport);
            }
        });
    }
}
