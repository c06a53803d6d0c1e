// Stand-in for the Kakao SDK share result (com.kakao.sdk:v2-link, LinkResult), which Maven Central does not serve.
// Carries the intent that opens KakaoTalk with the message to share; only getIntent() is read.
package com.kakao.sdk.link.model;

import android.content.Intent;

public class LinkResult {

    private final Intent intent;

    public LinkResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
