package com.pridalio.android.paycologin.api.task;

/**
 * Implements the marker PaycoLoginApiTask and declares no members of its own.
 */
public class MemberProfileTask implements PaycoLoginApiTask {
}
