/*
 * Marker interface with no methods, implemented by MemberProfileTask.
 */
package com.pridalio.android.paycologin.api.task;

public interface PaycoLoginApiTask {
}
