package com.pridalio.android.paycologin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.paycologin.PaycoLoginManager;

import org.junit.Test;

/**
 * The SDK's logger in a process where the login manager is not configured yet (a plain JVM, where the app has not
 * started): the first log call, such as one reporting a failed start, must still work.
 */
public class LoggerTest {

    @Test
    public void logsBeforeTheManagerIsConfigured() {
        assertNull(PaycoLoginManager.getInstance().configuration);
        assertEquals("[PaycoLoginSDK:Start]", Logger.formatTag("Start"));
    }
}
