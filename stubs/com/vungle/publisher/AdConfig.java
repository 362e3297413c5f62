// Stand-in for the Vungle publisher SDK (com.vungle.publisher, not served by the registry; its ad
// servers can't be reached here). The play settings of an ad (the defaults).
package com.vungle.publisher;

/**
 * Holds no settings in this stub, unlike Vungle's AdConfig, which has setters for play options.
 */
public class AdConfig {
}
