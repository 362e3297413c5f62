/*
 * Pairs a list of PushServer entries with a raw response string, each stored as given through
 * plain accessors; both stay null until set.
 */
package com.talvotro.welove.model.receive.push;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class PushDnsReceive extends BaseReceive{
    private List<PushServer> pushServers;
    /**
     * This is independent of pushServers, and nothing here keeps the two in step.
     */
    private String originalResponseString;

    public List<PushServer> getPushServers() {
        return pushServers;
    }

    public void setPushServers(List<PushServer> pushServers) {
        this.pushServers = pushServers;
    }

    public String getOriginalResponseString() {
        return originalResponseString;
    }

    public void setOriginalResponseString(String originalResponseString) {
        this.originalResponseString = originalResponseString;
    }

}
