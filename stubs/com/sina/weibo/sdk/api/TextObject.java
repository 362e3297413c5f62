// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by the registry; the Weibo app and its
// servers can't be reached here). The text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
