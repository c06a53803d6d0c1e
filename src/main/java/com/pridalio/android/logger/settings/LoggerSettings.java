package com.pridalio.android.logger.settings;

/**
 * Settings of a logger, held by LoggerConfiguration.
 */
public interface LoggerSettings {
}
