/*
 * Checked exception from ActorLayerManager.getEntries, forcing callers to handle an empty layer.
 */
package com.talvotro.welove.games.tree.layer;

/**
 * Asked for the entries of a layer that holds none.
 */
public class LayerException extends Exception {

    public LayerException(String message) {
        super(message);
    }
}
