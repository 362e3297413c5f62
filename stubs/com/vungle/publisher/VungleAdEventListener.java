// Stand-in for the Vungle publisher SDK (com.vungle.publisher, not served by the registry; its ad
// servers can't be reached here). The stand-in tells its listeners that a loaded placement has no ad.
package com.vungle.publisher;

/**
 * Only the availability hook exists here; Vungle's listener also has start, end and unable-to-play
 * hooks.
 */
public interface VungleAdEventListener {
    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}
