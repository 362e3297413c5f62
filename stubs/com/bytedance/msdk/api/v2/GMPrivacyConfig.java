// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk, not served by the registry; its ad
// servers can't be reached here). The privacy settings within the config (the defaults).
package com.bytedance.msdk.api.v2;

public class GMPrivacyConfig {
}
