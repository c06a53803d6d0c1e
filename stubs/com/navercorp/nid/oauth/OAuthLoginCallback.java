// Stand-in for the Naver login SDK callback (com.navercorp.nid:oauth, OAuthLoginCallback), which Maven Central does
// not serve. Told the outcome of a Naver sign-in: success, a failure answered by the server, or an error.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {

    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
