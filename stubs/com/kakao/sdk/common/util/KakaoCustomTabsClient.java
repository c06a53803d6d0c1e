// Stand-in for the Kakao SDK custom-tabs helper (com.kakao.sdk:v2-common, KakaoCustomTabsClient), which Maven
// Central does not serve. Opens the address in the device's browser; with no browser it throws
// UnsupportedOperationException, which the caller catches.
package com.kakao.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoCustomTabsClient {

    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    private KakaoCustomTabsClient() {
    }

    public void openWithDefault(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            throw new UnsupportedOperationException("No browser to open " + uri);
        context.startActivity(intent);
    }
}
