package com.pridalio.android.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The crash style to be logged.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CrashStyle {
}
