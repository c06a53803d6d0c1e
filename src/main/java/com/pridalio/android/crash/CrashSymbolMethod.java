package com.pridalio.android.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The crash symbol method to be logged.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CrashSymbolMethod {
}
