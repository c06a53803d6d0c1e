package com.pridalio.android.paycologin.api.task;

class MemberProfileTaskRunnable1 implements Runnable {

	@Override
	public final void run() {
		throw null;
	}
}
