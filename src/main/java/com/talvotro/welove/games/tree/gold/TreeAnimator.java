/*
 * Caches frame animations by name. init takes the screen's current atlas and empties the cache.
 * getAnimation builds an animation from consecutively numbered regions the first time a name is
 * asked for, and reset empties the cache again. init must run before getAnimation, which returns
 * null while no atlas is set.
 */
package com.talvotro.welove.games.tree.gold;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * The tree's frame animations: built from the screen's atlas (regions "name-1", "name-2", ...)
 * once asked for, kept while the tree stands, dropped when the level is rebuilt so the new tree
 * does not reuse the old one's frames.
 */
public class TreeAnimator {

    /** frame time of the tree's animations, about 12.5 frames a second */
    private static final float FRAME_DURATION = 0.08f;

    private final TreeGameScreen screen;
    private final Map<String, Animation<TextureRegion>> animations = new HashMap<String, Animation<TextureRegion>>();
    private TextureAtlas atlas;

    public TreeAnimator(TreeGameScreen screen) {
        this.screen = screen;
    }

    public void init() {
        atlas = screen.getAtlas();
        animations.clear();
    }

    /**
     * Synchronized so two threads asking for the same name don't both build and store it.
     */
    public synchronized Animation<TextureRegion> getAnimation(String name) {
        Animation<TextureRegion> animation = animations.get(name);
        if (animation == null && atlas != null) {
            Array<TextureRegion> frames = new Array<TextureRegion>();
            // Stops at the first missing number, so with name-1, name-2 and name-4 only two frames
            // are used.
            for (int i = 1; ; i++) {
                TextureRegion frame = atlas.findRegion(name + "-" + i);
                if (frame == null) {
                    break;
                }
                frames.add(frame);
            }
            // A name with no regions isn't cached, so every later request searches the atlas again
            // and returns null.
            if (frames.size > 0) {
                // Three frames at 0.08 s give a 0.24 s cycle; the play mode is Animation's
                // default.
                animation = new Animation<TextureRegion>(FRAME_DURATION, frames);
                animations.put(name, animation);
            }
        }
        return animation;
    }

    public synchronized void reset() {
        animations.clear();
    }

    /**
     * Where an animation actor stands.
     */
    public static class AnimationPosition {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
