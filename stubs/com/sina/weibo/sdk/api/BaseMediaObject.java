// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by the registry; the Weibo app and its
// servers can't be reached here). The media part of a share.
package com.sina.weibo.sdk.api;

public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
