/*
 * Initializes ToastCore from the content provider's onCreate, which Android runs when the app
 * process starts, before Application.onCreate; the query and mutation methods serve no data and
 * return null or zero.
 */
package com.pridalio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Responsible for initializing Toast SDK through {@link ContentProvider#onCreate()} hook.
 */
public class ToastInitProvider extends ContentProvider {

    /**
     * Constructor.
     */
    public ToastInitProvider() {
    }

    @Override
    public final boolean onCreate() {
        Context context = this.getContext();
        // Without a context nothing is initialized and the flag stays false.
        if (null == context) {
            return false;
        }
        // Locking ToastSdk.class guards the flag, so only the first onCreate calls initialize and
        // later ones just log a warning; ToastSdk.isInitialized reads it under the same lock.
        synchronized (ToastSdk.class) {
            if (ToastSdk.initialized) {
                ToastLog.println(Log.WARN, "ToastSdk", "It has already been initialized.", null);
            } else {
                ToastCore.getInstance().initialize(context);
                ToastSdk.initialized = true;
            }
        }
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
