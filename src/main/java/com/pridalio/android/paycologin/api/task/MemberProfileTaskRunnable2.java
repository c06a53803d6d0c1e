package com.pridalio.android.paycologin.api.task;

class MemberProfileTaskRunnable2 implements Runnable {

	@Override
	public final void run() {
		throw null;
	}
}
