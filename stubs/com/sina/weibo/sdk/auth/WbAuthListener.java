// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by the registry; the Weibo app and its
// servers can't be reached here).
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
