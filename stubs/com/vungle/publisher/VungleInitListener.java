// Stand-in for the Vungle publisher SDK (com.vungle.publisher, not served by the registry; its ad
// servers can't be reached here).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
