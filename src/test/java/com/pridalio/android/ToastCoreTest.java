/*
 * Checks ToastCore against a local StubServer that records what reaches it, with a fresh server
 * started before each test and stopped after it. The first test drives activations through a
 * Robolectric activity's stop and restart and counts launch-info requests and app-detail
 * indicators. The second checks which identifiers survive a new ToastCore and how they sit in
 * shared preferences. settle blocks on the SDK's background executor before counts are asserted.
 */
package com.pridalio.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.pridalio.android.security.HashAlgorithm;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * ToastCore's jobs. Each new ToastCore stands for a new run of the app; initialize is what the manifest's
 * ToastInitProvider runs when the process starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastCoreTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void activationFetchesLaunchInfoOnceADayAndSendsAppDetailUnlessSkipped() throws Exception {
        // The project id is read from the application's manifest meta-data, so the test writes it
        // into the shadow package info.
        Bundle metaData = new Bundle();
        metaData.putString("com.pridalio.sdk.ToastProjectId", "project-1");
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData = metaData;
        // With skip true, the first activation makes one launch request and sends no app-detail
        // indicator.
        server.logs.launchInfo.put("project-1", new JSONObject().put("skip", true));
        new ToastCore().initialize(app());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        settle();
        assertEquals(1, server.logs.launchRequests.size());
        assertEquals(0, server.logs.indicators.size());

        // skip is switched to false before the next run. A new ToastCore followed by a restart
        // makes a second launch request, and this time one appDetail indicator is sent.
        server.logs.launchInfo.put("project-1", new JSONObject().put("skip", false));
        activity.stop();
        new ToastCore().initialize(app());
        activity.restart();
        settle();
        assertEquals(Arrays.asList("project-1", "project-1"), server.logs.launchRequests);
        assertEquals(1, server.logs.indicators.size());
        JSONObject appDetail = server.logs.indicators.get(0);
        assertEquals("appDetail", appDetail.getString("indicator"));
        assertEquals(app().getPackageName(), appDetail.getString("packageName"));
        // The indicator carries the same installation id the singleton reports.
        assertEquals(ToastCore.getInstance().getInstallationId(app()), appDetail.getString("installationId"));

        // Another stop and restart in the same run adds nothing: still two launch requests and one
        // indicator.
        activity.stop();
        activity.restart();
        settle();
        assertEquals(2, server.logs.launchRequests.size());
        assertEquals(1, server.logs.indicators.size());
    }

    @Test
    public void deviceAndInstallationIdsAreKeptAcrossRunsAndTheSessionIdIsNot() throws Exception {
        // A fresh install (the app's own logger may have stored ids here already).
        SharedPreferences stored = app().getSharedPreferences("com.pridalio.ToastCore.Preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared state is in place before ids are read.
        stored.edit().clear().commit();
        // With this ANDROID_ID, the device id must equal the name-based UUID of its UTF-8 bytes.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        ToastCore run = new ToastCore();
        String deviceId = run.getDeviceId(app());
        String installationId = run.getInstallationId(app());
        assertEquals(UUID.nameUUIDFromBytes("5e1f0a2b3c4d5e6f".getBytes(UTF_8)).toString(), deviceId);

        ToastCore next = new ToastCore();
        assertEquals(deviceId, next.getDeviceId(app()));
        assertEquals(installationId, next.getInstallationId(app()));
        // The session id is made per ToastCore instance, so a new run gets a new one.
        assertNotEquals(run.getSessionId(), next.getSessionId());
        // Two stored entries, neither equal to the installation id, show that the id is kept in an
        // encoded form rather than as plain text.
        assertEquals(2, stored.getAll().size());
        assertFalse(stored.getAll().containsValue(installationId));

        // A stored id that can't be decrypted (e.g. after re-signing) is replaced by a new one, which is kept.
        stored.edit().putString(new HashAlgorithm().digest("com.pridalio.InstallationId".getBytes()), "bm90IHNlYWxlZA==")
                .commit();
        // The entry is written under the hash of the preference name, the key ToastCore reads. The
        // next instance finds a value it cannot decrypt and makes a new id, which a further
        // instance must read back unchanged.
        String renewed = new ToastCore().getInstallationId(app());
        assertNotEquals(installationId, renewed);
        assertEquals(renewed, new ToastCore().getInstallationId(app()));
    }

    /** Lets the SDK's background jobs run: twice, as a launch task queues the app details job behind itself. */
    private static void settle() throws Exception {
        // get waits up to 10 s for the empty task and throws TimeoutException, failing the test,
        // if it does not finish in time.
        for (int i = 0; i < 2; i++) {
            AppDetailsScheduler.InstanceHolder.instance.getExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
        }
    }

    private static Application app() {
        // The Robolectric application for the current test.
        return RuntimeEnvironment.getApplication();
    }
}
