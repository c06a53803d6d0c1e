/*
 * Reads the advertising id and the limit-ad-tracking flag from the Google Play services
 * advertising identifier service using raw Binder transactions. getAdvertisingIdInfo must run off
 * the main thread: it checks that the Play Store package exists, binds to the service, and blocks
 * on BinderConnection's one-slot queue until onServiceConnected delivers the IBinder. Two
 * transactions then read the id string and the flag, and a finally block releases the binding.
 * Results come back as an AdvertisingResult; a failed bind or a binder not delivered within one
 * second ends in an IOException.
 */
package com.pridalio.android.gms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AdvertisingIdFetcher {

    public static AdvertisingResult getAdvertisingIdInfo(Context context) throws PackageManager.NameNotFoundException, RemoteException, IOException, InterruptedException {
        // ServiceConnection callbacks are normally delivered on the main thread, so waiting for
        // the binder there could never succeed; the call is rejected up front instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException when the Play Store package is not installed, ending the
        // call before any bind attempt; the returned package info itself is not used.
        pm.getPackageInfo("com.android.vending", 0);
        AdvertisingIdFetcher.BinderConnection connection = new AdvertisingIdFetcher.BinderConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // A connection may hand out its binder only once, and this flag enforces that
                // before polling.
                if (connection.consumed) {
                    throw new IllegalStateException();
                }
                connection.consumed = true;
                // Waits at most one second for onServiceConnected; a null result skips the
                // transactions, unbinds, and falls through to the IOException below.
                IBinder binder = connection.binderQueue.poll(1, TimeUnit.SECONDS);
                if (binder != null) {
                    new AdvertisingIdFetcher.BinderHolder().binder = binder;

                    // Transaction 1 returns the advertising id.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String id;
                    try {
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        binder.transact(1, data, reply, 0);
                        // The reply carries an exception header before the result, so
                        // readException must run first; it rethrows any exception reported by the
                        // service.
                        reply.readException();
                        id = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    // Transaction 2 returns the limit ad tracking flag.
                    Parcel flagData = Parcel.obtain();
                    Parcel flagReply = Parcel.obtain();
                    boolean limitAdTracking;
                    try {
                        flagData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        flagData.writeInt(1);
                        binder.transact(2, flagData, flagReply, 0);
                        flagReply.readException();
                        // Any non-zero int in the reply means ad tracking is limited.
                        limitAdTracking = flagReply.readInt() != 0;
                    } finally {
                        flagReply.recycle();
                        flagData.recycle();
                    }
                    return new AdvertisingResult(id, limitAdTracking);
                }
            } finally {
                // Runs whether a result is returned or an exception is thrown, so every successful
                // bind is released.
                context.unbindService(connection);
            }
        }
        // Reached when bindService returns false or no binder arrived within the timeout.
        throw new IOException("Google Play connection failed");
    }

    /**
     * Minimal IInterface that reports the binder stored in its public field.
     */
    public static final class BinderHolder implements IInterface {

        public IBinder binder;

        @Override
        public IBinder asBinder() {
            return this.binder;
        }
    }

    /**
     * Immutable pair of the id and flag handed back to the caller.
     */
    public static final class AdvertisingResult {

        public final String  advertisingId;
        public final boolean limitAdTracking;

        public AdvertisingResult(String pAdvertisingId, boolean pLimitAdTracking) {
            this.advertisingId = pAdvertisingId;
            this.limitAdTracking = pLimitAdTracking;
        }
    }

    public static final class BinderConnection implements ServiceConnection {

        public boolean                   consumed    = false;
        /**
         * Capacity one holds the single binder the service delivers until the waiting thread takes
         * it with poll.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Hands the binder to the thread blocked in poll; an interrupt while inserting
                // drops the binder, and that thread then times out.
                this.binderQueue.put(service);
            } catch (InterruptedException ignored) { }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
