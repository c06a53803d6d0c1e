package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

/**
 * Logger configuration
 */
public class ToastLoggerConfiguration {
    /**
     * An immutable configuration produced by Builder.build().
     */
    private final String appKey;
    private final ServiceZone serviceZone;
    private final boolean crashReporterEnabled;

    /**
     * Create new builder object.
     *
     * @param appKey log appKey
     * @return new builder object
     */
    @NonNull
    public static Builder newBuilder(@NonNull String appKey) {
        // Goes through the deprecated setter, which writes the same field as setAppKey.
        return newBuilder().setProjectKey(appKey);
    }

    private ToastLoggerConfiguration(@NonNull Builder builder) {
        this.appKey = Builder.appKeyOf(builder);
        this.serviceZone = Builder.serviceZoneOf(builder);
        this.crashReporterEnabled = Builder.enabledCrashReporterOf(builder);
    }

    /**
     * Create builder object.
     *
     * @return new builder object
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Return app key
     *
     * @return app key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Return app key
     *
     * @return app key
     * @deprecated Use {@link #getAppKey()}.
     */
    @Deprecated
    @NonNull
    public String getProjectKey() {
        return appKey;
    }

    /**
     * Returns service zone
     *
     * @return service zone
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Whether the exception report is enabled
     *
     * @return boolean
     */
    public boolean isEnabledCrashReporter() {
        return crashReporterEnabled;
    }

    /**
     * Configuration builder class
     */
    public static class Builder {
        private String appKey;
        private ServiceZone serviceZone = ServiceZone.REAL;
        /**
         * Crash reporting is enabled unless it is turned off explicitly.
         */
        private boolean enabledCrashReporter = true;

        public static String appKeyOf(Builder builder) {
            return builder.appKey;
        }

        public static ServiceZone serviceZoneOf(Builder builder) {
            return builder.serviceZone;
        }

        public static boolean enabledCrashReporterOf(Builder builder) {
            return builder.enabledCrashReporter;
        }

        @NonNull
        public ToastLoggerConfiguration build() {
            // Unlike LoggerConfiguration, these setters store null as given. Any null or empty
            // value is therefore rejected here rather than in the setter.
            Validate.requireNotEmpty("AppKey cannot be null or empty.", appKey);
            Validate.requireNonNull(serviceZone, "Logger service zone cannot be null.");

            return new ToastLoggerConfiguration(this);
        }

        /**
         * Instances come only from ToastLoggerConfiguration.newBuilder.
         */
        private Builder() {
        }

        /**
         * Set app key
         *
         * @param appKey app key of the logger project
         * @return builder object
         */
        @NonNull
        public Builder setAppKey(@NonNull String appKey) {
            // Stores the value without checking it. A null or empty key is only caught by build().
            this.appKey = appKey;
            return this;
        }

        /**
         * Toggle the exception report function.
         *
         * @param isEnabled true or false
         * @return builder object
         */
        @NonNull
        public Builder setEnabledCrashReporter(boolean isEnabled) {
            this.enabledCrashReporter = isEnabled;
            return this;
        }

        /**
         * Set app key
         *
         * @param appKey app key of the logger project
         * @return builder object
         * @deprecated Use {@link #setAppKey(String)}.
         */
        @Deprecated
        @NonNull
        public Builder setProjectKey(@NonNull String appKey) {
            // Shares the appKey field with setAppKey, so the last call wins.
            this.appKey = appKey;
            return this;
        }

        /**
         * Set service zone
         *
         * @param serviceZone service zone
         * @return builder object
         */
        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            // Null is stored without a check, and build() then throws.
            this.serviceZone = serviceZone;
            return this;
        }

    }
}
