// Stand-in for vivo push (com.vivo.push, not served by the registry; the push service of vivo phones
// can't be reached here). A notification message the user clicked.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
