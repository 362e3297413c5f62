/*
 * Carries a platform token and a platform uid on top of ApiRequest2, whose path the caller must
 * pass in.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.request.ApiRequest2;

public class LoveSpaceLoginSend extends ApiRequest2 {

    private String platformToken ;
    private String platformUid;

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    /**
     * The only constructor, so every instance is built with a path that goes straight to
     * ApiRequest2.
     */
    public LoveSpaceLoginSend(String path){
        super(path);
    }
}
