// Stand-in for the Kakao SDK (com.kakao.sdk:v2-user/v2-auth, OAuthToken), which Maven Central does not serve.
// Holds the access token the UserApiClient stand-in issues to the local test user; only getAccessToken() is read.
package com.kakao.sdk.auth.model;

public class OAuthToken {

    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
