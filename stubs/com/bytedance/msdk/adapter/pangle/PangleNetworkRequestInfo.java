// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk, not served by the registry; its ad
// servers can't be reached here). The Pangle fallback network of a splash request.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {

    private final String appId;
    private final String codeId;

    public PangleNetworkRequestInfo(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }
}
