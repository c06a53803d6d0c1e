package daldevex.com.kgcdelivery_android.intro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.StartApp;
import daldevex.com.kgcdelivery_android.util.PrefUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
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
    public void launcherFetchesResponseKeyThenOpensPermissionGuideOnFirstRun() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent intro = StartApp.settle(start);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class, intro).setup().get());
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.relay.secKey, PrefUtil.getEncryptedString("pref_sec_key"));
        assertEquals(server.relay.secIv, PrefUtil.getEncryptedString("pref_sec_iv"));
    }
}
