/*
 * Immutable pair of an actor and the layer number it was added under, created by
 * ActorLayerManager.addActor; the actor may be null.
 */
package com.talvotro.welove.games.tree.layer;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One actor registered on a numbered layer.
 */
public class LayerEntry {

    private final Actor actor;
    private final int layer;

    public LayerEntry(Actor actor, int layer) {
        this.actor = actor;
        this.layer = layer;
    }

    public Actor getActor() {
        return actor;
    }

    public int getLayer() {
        return layer;
    }
}
