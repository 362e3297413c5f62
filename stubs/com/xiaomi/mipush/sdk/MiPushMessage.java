// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served by the registry; the push service of
// Xiaomi phones can't be reached here). A push message, as the app reads it from an intent extra.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
