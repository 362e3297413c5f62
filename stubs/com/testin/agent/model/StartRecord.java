// Stand-in for the Testin agent's StartRecord (crash-report SDK, not served by the registry): one row
// of starttable as StartStore reads it.
package com.testin.agent.model;

public class StartRecord {

    private String type;
    private String post;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
