// Stand-in for the Kakao SDK share client (com.kakao.sdk:v2-link, LinkClient), which Maven Central does not serve.
// Sharing through KakaoTalk: available when the KakaoTalk app is installed; defaultTemplate hands back (on the main
// thread) an intent that opens KakaoTalk's kakaolink:// share with the template and the server-callback arguments.
package com.kakao.sdk.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.TextTemplate;

import org.json.JSONObject;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class LinkClient {

    /** Package of the KakaoTalk app, which receives the share. */
    private static final String KAKAO_TALK_PACKAGE = "com.kakao.talk";

    private static final LinkClient instance = new LinkClient();

    public static LinkClient getInstance() {
        return instance;
    }

    public boolean isKakaoLinkAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAO_TALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void defaultTemplate(Context context, TextTemplate template, Map<String, String> serverCallbackArgs,
                                final Function2<? super LinkResult, ? super Throwable, Unit> callback) {
        Uri.Builder uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("template_json", template.toJsonString());
        if (serverCallbackArgs != null && !serverCallbackArgs.isEmpty())
            uri.appendQueryParameter("extras", new JSONObject(serverCallbackArgs).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(KAKAO_TALK_PACKAGE);
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final LinkResult result = new LinkResult(intent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(result, null);
            }
        });
    }
}
