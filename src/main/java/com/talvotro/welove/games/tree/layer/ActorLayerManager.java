/*
 * Registers actors under integer layers in a sorted map, so iteration always runs from the lowest
 * layer number upward. Within a layer, entries keep the order in which they were added. Every
 * method locks on the manager, and the readers return copies, so callers can iterate a result
 * while other threads add actors.
 */
package com.talvotro.welove.games.tree.layer;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree screen's actors by numbered layer (lower numbers lie further back: background 0, tree
 * 1000, fruit 1010, bars 2000, buttons 2010, dialogs 2030 and up). The screen puts a layer's actors
 * on the stage in this order; removing a layer takes its actors off the stage.
 */
public class ActorLayerManager {

    private final TreeMap<Integer, List<LayerEntry>> layers = new TreeMap<Integer, List<LayerEntry>>();

    public synchronized void addActor(Actor actor, int layer) {
        List<LayerEntry> entries = layers.get(layer);
        if (entries == null) {
            entries = new ArrayList<LayerEntry>();
            layers.put(layer, entries);
        }
        // Duplicates are allowed: each call adds a new entry, even for an actor already
        // registered.
        entries.add(new LayerEntry(actor, layer));
    }

    /**
     * Takes the layer's actors off the stage and forgets the layer.
     */
    public synchronized void removeLayer(int layer) {
        // Only actors registered on this layer are detached; stage actors never added here stay.
        List<LayerEntry> entries = layers.remove(layer);
        if (entries == null) {
            return;
        }
        for (LayerEntry entry : entries) {
            if (entry.getActor() != null) {
                entry.getActor().remove();
            }
        }
    }

    /**
     * @return the layer's entries, null when it holds none
     */
    public synchronized List<LayerEntry> getLayerEntries(int layer) {
        List<LayerEntry> entries = layers.get(layer);
        // Returns a copy, so the caller's changes to the list don't alter the layer.
        return entries == null ? null : new ArrayList<LayerEntry>(entries);
    }

    /**
     * @throws LayerException when the layer holds no entries
     */
    public synchronized List<LayerEntry> getEntries(int layer) throws LayerException {
        List<LayerEntry> entries = getLayerEntries(layer);
        // The empty check is extra, since addActor never leaves a layer empty and removeLayer
        // drops whole layers.
        if (entries == null || entries.isEmpty()) {
            throw new LayerException("no entries on layer " + layer);
        }
        return entries;
    }

    /**
     * Every entry, back layers first.
     */
    public synchronized List<LayerEntry> getAllEntries() {
        List<LayerEntry> all = new ArrayList<LayerEntry>();
        for (Map.Entry<Integer, List<LayerEntry>> layer : layers.entrySet()) {
            // addAll copies entries into a fresh list, so the result is a snapshot.
            all.addAll(layer.getValue());
        }
        return all;
    }
}
