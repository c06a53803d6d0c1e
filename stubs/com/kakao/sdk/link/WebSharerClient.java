// Stand-in for the Kakao SDK web sharer (com.kakao.sdk:v2-link, WebSharerClient), which Maven Central does not
// serve. Used when KakaoTalk is not installed: gives the address of Kakao's web share page for the template.
package com.kakao.sdk.link;

import android.net.Uri;

import com.kakao.sdk.template.model.TextTemplate;

public class WebSharerClient {

    private static final String SHARER_URL = "https://sharer.kakao.com/talk/friends/picker/link";

    private static final WebSharerClient instance = new WebSharerClient();

    public static WebSharerClient getInstance() {
        return instance;
    }

    public Uri defaultTemplateUri(TextTemplate template) {
        return Uri.parse(SHARER_URL).buildUpon()
                .appendQueryParameter("template_json", template.toJsonString())
                .build();
    }
}
