/*
 * Robolectric tests of the member-info screen, each opened with pwd_confirmed set and run against
 * a fresh StubServer. They check that the profile of member 1000001 fills the fields, that a valid
 * email is trimmed and saved, and that rejected input leaves the server's email unchanged. setUp
 * assigns the shared server and info fields; one test replaces info with a reopened screen.
 * update() drives each edit, and the assertions then read the server's member map and the last
 * dialog.
 */
package daldevex.com.kgcdelivery_android.mypage;

import static daldevex.com.kgcdelivery_android.mypage.Screens.confirmDialog;
import static daldevex.com.kgcdelivery_android.mypage.Screens.dialogMessage;
import static daldevex.com.kgcdelivery_android.mypage.Screens.next;
import static daldevex.com.kgcdelivery_android.mypage.Screens.open;
import static daldevex.com.kgcdelivery_android.Waits.quiet;
import static daldevex.com.kgcdelivery_android.mypage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.TestSupport;
import daldevex.com.kgcdelivery_android.webview.PaycoWebViewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {
    private StubServer server;
    private MemberInfoActivity info;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
        // open() waits through Waits.quiet before returning, so the profile fields are filled
        // before any test reads them.
        info = open(MemberInfoActivity.class, new Intent().putExtra("pwd_confirmed", true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the text as given, surrounding spaces included, taps update, and waits so the server
     * state and the resulting dialog can be asserted.
     */
    private void update(String email) throws InterruptedException {
        ((EditText) info.findViewById(R.id.et_email)).setText(email);
        info.findViewById(R.id.tv_btn_update).performClick();
        quiet();
    }

    @Test
    public void showsProfileAndChangesEmail() throws Exception {
        assertEquals("kgctester", text(info, R.id.tv_id));
        assertEquals("김정관", text(info, R.id.tv_nm));
        assertEquals("1990.01.15", text(info, R.id.tv_birth));
        assertEquals(info.getString(R.string.meminfo_gender_male), text(info, R.id.tv_gender));
        assertEquals("010-1234-5678", text(info, R.id.tv_cellphone));
        assertEquals("tester@example.com", text(info, R.id.et_email));

        // The spaces here and the stored value on the next line show that the email is trimmed
        // before it is sent.
        update(" new.mail@example.com ");
        assertEquals("new.mail@example.com", server.members.members.get("1000001").getString("email"));
        assertEquals(info.getString(R.string.info_memberinfo_modify_completed), dialogMessage());
        // Confirming the success dialog is what finishes the screen, as the next assertion checks.
        confirmDialog();
        assertTrue(info.isFinishing());
    }

    @Test
    public void passwordAndPhoneChangesOpenTheirPagesWithATicket() throws Exception {
        // Each row pairs a button id with the path segment its page must load; Object[][] holds
        // both types, hence the cast when clicking.
        Object[][] pages = {{R.id.iv_change_pwd, "change-password"}, {R.id.iv_change_phone, "change-cellphone-number"}};
        for (Object[] page : pages) {
            info.findViewById((Integer) page[0]).performClick();
            // The intent the click started is opened as a real activity so its WebView's last
            // loaded URL can be read.
            PaycoWebViewActivity web = open(PaycoWebViewActivity.class, next(info));
            String url = shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://id.account-portal.example/" + page[1] + "?ticket="));
            // The ticket in the URL must be one the server issued, with a kind equal to the page's
            // path segment.
            assertEquals(page[1], server.members.tickets.get(Uri.parse(url).getQueryParameter("ticket")).kind);
        }
    }

    @Test
    public void emptyInvalidOrUnchangedEmailIsNotSent() throws Exception {
        // Blank and "new.mail@example" get the same input message; the current address gets its
        // own message instead.
        String[][] cases = {{"  ", "info_input_email"}, {"new.mail@example", "info_input_email"},
                {"tester@example.com", "info_email_is_the_same_as_old"}};
        for (String[] c : cases) {
            update(c[0]);
            // The expected string is looked up by resource name at runtime, so the table can hold
            // names rather than ids.
            assertEquals(info.getString(info.getResources().getIdentifier(c[1], "string", info.getPackageName())), dialogMessage());
            // Each dialog is dismissed so the next case reads a newly shown one.
            confirmDialog();
        }
        assertEquals("tester@example.com", server.members.members.get("1000001").getString("email"));
    }

    /** The profile did not load: a valid new email is still sent. */
    @Test
    public void emailChangeWithoutTheProfileIsSent() throws Exception {
        // The profile route answers 500, and the screen is reopened so the failure happens during
        // loading.
        server.routes.put("POST /payco/secRequest2PaycoID/api/member/me", call -> StubServer.error(500, "profile unavailable"));
        info = open(MemberInfoActivity.class, new Intent().putExtra("pwd_confirmed", true));
        update("new.mail@example.com");
        assertEquals("new.mail@example.com", server.members.members.get("1000001").getString("email"));
    }

    @Test
    public void refusedEmailChangeShowsSystemError() throws Exception {
        // With the server's access tokens cleared the update is refused, giving the system-error
        // dialog and no change.
        server.members.accessTokens.clear();
        update("new.mail@example.com");
        assertEquals(info.getString(R.string.info_system_error), dialogMessage());
        assertEquals("tester@example.com", server.members.members.get("1000001").getString("email"));
    }
}
