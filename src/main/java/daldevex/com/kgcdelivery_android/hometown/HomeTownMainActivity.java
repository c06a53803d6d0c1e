/*
 * Loads a web page into the WebView: either a single event page or a list page filtered by the
 * user's saved address. onCreate keeps an eventId from the launching intent. onRequestFinished
 * then builds the URL from that id, or from the address split into two query values. After an
 * event page is opened, the id is cleared so a later call builds the list URL instead.
 */
package daldevex.com.kgcdelivery_android.hometown;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.base.BaseWebViewActivity;
import daldevex.com.kgcdelivery_android.base.MyApplication;
import daldevex.com.kgcdelivery_android.config.Constants;
import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class HomeTownMainActivity extends BaseWebViewActivity
{
    /**
     * Null unless the launch intent carried a non-empty eventId; it chooses between the event page
     * and the list page.
     */
    public String eventId = null;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometown_main);
        Intent data = getIntent();
        if (!CommonUtil.isEmpty(data.getStringExtra("eventId"))) {
            this.eventId = data.getStringExtra("eventId");
        }
        setupNavigation(this, false, getString(R.string.menu_hometown), NAV_EVENT_LIST);
    }

    @Override
    public final void setupWebView() {
        super.setupWebView();
    }

    @Override
    public final void onRequestFinished() {
        super.onRequestFinished();
        Constants.getInstance();
        AddrInfo myLocation = MyApplication.instance.loadAddrInfo();
        String requestUrl;
        String addr1 = "";
        String sigunNm = "";
        // With no event id, the list URL is built from the saved address; without a saved location
        // both query values stay empty.
        if (CommonUtil.isEmpty(this.eventId)) {
            if (myLocation != null) {
                String addrStr = "";
                // The road address is used, falling back to the lot-based address when the road
                // address is empty.
                if (CommonUtil.isEmpty(myLocation.getRoadAddr())) {
                    addrStr = myLocation.getJibunAddr();
                } else {
                    addrStr = myLocation.getRoadAddr();
                }
                // without an address both query values stay empty
                if (!CommonUtil.isEmpty(addrStr)) {
                    // A string made only of spaces splits into an empty array, so both tokens are
                    // read only after their length checks.
                    String[] city = addrStr.split(" ");

                    String addressStr1 = "";
                    if (city.length > 0) {
                        addressStr1 = city[0];
                    }

                    String addressStr2 = "";
                    if (city.length > 1) {
                        addressStr2 = city[1];
                    }
                    // When the first token equals a fixed short form, it is replaced by a longer
                    // fixed form; otherwise it is used as is.
                    addr1 = ("\uacbd\uae30".equals(addressStr1) ? "\uacbd\uae30\ub3c4" : addressStr1);
                    // The empty check keeps substring from throwing on an empty second token. For
                    // example, a five-character token ending in one of the three suffixes becomes
                    // its first four characters.
                    if (!addr1.contains("\uc138\uc885\ud2b9\ubcc4\uc790\uce58") && !addressStr2.isEmpty()) {
                        // drop the trailing 시/구/군 unit
                        String unit = addressStr2.substring(addressStr2.length() - 1);
                        if ("\uc2dc".equals(unit) || "\uad6c".equals(unit) || "\uad70".equals(unit)) {
                            sigunNm = addressStr2.substring(0, addressStr2.length() - 1);
                        } else {
                            sigunNm = addressStr2;
                        }
                    }
                }
            }

            requestUrl = "https://app-membership.payco.com" + this.mainPagePath + "?siNm=" + CommonUtil.urlEncode(addr1) + "&sggNm=" + CommonUtil.urlEncode(sigunNm);
        } else {
            // replace strips every ".nhn" from the path before the id is appended, so
            // "/x/main.nhn" with id 42 becomes "/x/main/42.nhn".
            requestUrl = "https://app-membership.payco.com" + this.mainPagePath.replace(".nhn", "") + "/" + Uri.encode(this.eventId) + ".nhn";
            // Clearing the id makes the next call build the address-based list URL instead of
            // reopening this event.
            this.eventId = null;
        }
        this.webView.loadUrl(requestUrl);
    }
}
