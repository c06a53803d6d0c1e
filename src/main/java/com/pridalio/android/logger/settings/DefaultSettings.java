package com.pridalio.android.logger.settings;

/**
 * The settings LoggerConfiguration uses when none are given.
 */
public class DefaultSettings implements LoggerSettings {
}
