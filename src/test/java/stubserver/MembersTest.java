package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldevex.com.kgcdelivery_android.model.payco.ResponseIDMemberInfo;
import daldevex.com.kgcdelivery_android.network.PaycoIDRequest;
import daldevex.com.kgcdelivery_android.network.PaycoIDResponse;
import daldevex.com.kgcdelivery_android.network.Response;
import daldevex.com.kgcdelivery_android.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /** The OAuth code buys a token and the profile reads back in Korean, whatever the machine's default charset. */
    @Test
    public void codeBuysTokenAndProfileKeepsKoreanName() throws Exception {
        StubServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PrefUtil.putEncryptedString("pref_sec_key", server.relay.secKey);
            PrefUtil.putEncryptedString("pref_sec_iv", server.relay.secIv);
            PrefUtil.putEncryptedString("pref_payco_oauth_token", server.members.issueCode("1000001"));
            Response[] reply = new Response[1];
            PaycoIDRequest.requestToken(context, response -> reply[0] = response);
            assertTrue(PaycoIDResponse.saveAccessToken(await(reply)));

            PaycoIDRequest.requestProfile(context, response -> reply[0] = response);
            ResponseIDMemberInfo member = PaycoIDResponse.parseMemberInfo(await(reply));
            assertEquals("김정관", member.getName());
            assertEquals("김정관", PrefUtil.getEncryptedString("pref_payco_member_nm"));
        } finally {
            server.stop();
        }
    }

    private static Response await(Response[] reply) throws InterruptedException {
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Response response = reply[0];
        reply[0] = null;
        return response;
    }
}
