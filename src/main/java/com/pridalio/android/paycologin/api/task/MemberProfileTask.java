package com.pridalio.android.paycologin.api.task;

/**
 * Implements the marker PaycoLoginApiTask and declares no methods of its own.
 */
public class MemberProfileTask implements PaycoLoginApiTask {

    static class MemberProfileTaskRunnable1 implements Runnable {

        @Override
        public final void run() {
            throw null;
        }
    }

    static class MemberProfileTaskRunnable2 implements Runnable {

        @Override
        public final void run() {
            throw null;
        }
    }
}
