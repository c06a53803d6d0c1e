package com.pridalio.android.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.DefaultSettings;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.util.Validate;

/**
 * Logger configuration
 */
public class LoggerConfiguration {
    /**
     * An immutable snapshot of a Builder taken at build().
     */
    private final String appKey;
    private final LoggerSettings settings;
    private final ServiceZone serviceZone;

    /**
     * Values are copied once, so changing the builder afterwards does not affect this
     * configuration.
     */
    private LoggerConfiguration(@NonNull Builder builder) {
        this.appKey = Builder.appKeyOf(builder);
        this.settings = Builder.settingsOf(builder);
        this.serviceZone = Builder.serviceZoneOf(builder);
    }

    /**
     * Returns app key
     *
     * @return app key of the logger project
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @deprecated Use {@link #getAppKey()}.
     */
    @Deprecated
    public String getProjectKey() {
        return appKey;
    }

    /**
     * Returns service zone
     *
     * @return service zone
     */
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Returns logger setting
     *
     * @return logger setting
     */
    public LoggerSettings getSettings() {
        return settings;
    }

    /**
     * Configuration builder class
     */
    public static class Builder {
        private String appKey;
        /**
         * With these defaults, only the app key has to be supplied.
         */
        private LoggerSettings settings = new DefaultSettings();
        private ServiceZone serviceZone = ServiceZone.REAL;

        /**
         * These static accessors are how the private constructor reads the builder's state.
         */
        public static String appKeyOf(Builder builder) {
            return builder.appKey;
        }

        public static LoggerSettings settingsOf(Builder builder) {
            return builder.settings;
        }

        public static ServiceZone serviceZoneOf(Builder builder) {
            return builder.serviceZone;
        }

        /**
         * Returns logger configuration
         *
         * @return logger configuration
         */
        public LoggerConfiguration build() {
            // The setters ignore null and empty values, so only the app key check can fail here,
            // and only when no non-empty key was ever set.
            Validate.requireNotEmpty("AppKey cannot be null or empty.", appKey);
            Validate.requireNonNull(settings, "Logger settings cannot be null.");
            Validate.requireNonNull(serviceZone, "Logger service zone cannot be null.");

            return new LoggerConfiguration(this);
        }

        /**
         * Set app key
         *
         * @param appKey app key of the logger project
         * @return builder object
         */
        public Builder setAppKey(String appKey) {
            // A null or empty key is ignored and the previous value is kept.
            if (!TextUtils.isEmpty(appKey)) {
                this.appKey = appKey;
            }
            return this;
        }

        /**
         * @deprecated Use {@link #setAppKey(String)}.
         */
        @Deprecated
        public Builder setProjectKey(String projectKey) {
            // Writes the same field as setAppKey, so whichever non-empty call comes last wins.
            if (!TextUtils.isEmpty(projectKey)) {
                this.appKey = projectKey;
            }
            return this;
        }

        /**
         * Set service zone
         *
         * @param serviceZone service zone
         * @return builder object
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            if (serviceZone != null) {
                this.serviceZone = serviceZone;
            }
            return this;
        }

        /**
         * Set logger setting
         *
         * @param settings logger setting
         * @return builder object
         */
        public Builder setSettings(LoggerSettings settings) {
            if (settings != null) {
                this.settings = settings;
            }
            return this;
        }

    }
}
