/*
 * Pressable image that shows a pressed image while touched. On release it reports the touch,
 * together with its own index, to an optional ToggleListener, so one listener can serve several
 * buttons. Its size is the normal image's region scaled by TreeGameScreen.scaleX and scaleY. A
 * locked button ignores presses completely.
 */
package com.talvotro.welove.games.tree.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class ToggleTouchButton extends Image {
    private ToggleListener listener;
    private boolean locked;
    private int index;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ToggleTouchButton(TextureRegionDrawable upDrawable, final TextureRegionDrawable downDrawable) {
        super(upDrawable);

        setWidth(upDrawable.getRegion().getRegionWidth() * TreeGameScreen.scaleX);
        setHeight(upDrawable.getRegion().getRegionHeight() * TreeGameScreen.scaleY);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false while locked means scene2d sends no touchUp to this listener, so
                // the image stays unchanged and onToggle is not called.
                if (locked) {
                    return false;
                }

                ToggleTouchButton.this.setDrawable(downDrawable);

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ToggleTouchButton.this.setDrawable(upDrawable);
                if (listener != null) {
                    // index is read at release time, so the listener gets the value from the
                    // latest setIndex call, not the value at construction.
                    listener.onToggle(event, x, y, pointer, button, index);
                }
            }
        });
    }

    public interface ToggleListener {
        public void onToggle(InputEvent event, float x, float y, int pointer, int button, int index);
    }
}
