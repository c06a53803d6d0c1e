package com.pridalio.android.paycologin;

public final class BuildConfig {
}
