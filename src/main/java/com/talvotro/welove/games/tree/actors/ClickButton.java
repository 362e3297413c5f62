/*
 * Image button that switches to a pressed image on touch down, restores its normal image on
 * release, and then calls an optional ClickListener. Its width is the normal image's region width
 * scaled by the device width over TreeGame.screenWidth.
 */
package com.talvotro.welove.games.tree.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.Gdx;
import com.talvotro.welove.games.tree.TreeGame;

public class ClickButton extends Image {
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public ClickButton(TextureRegionDrawable upDrawable, final TextureRegionDrawable downDrawable) {
        super(upDrawable);

        setWidth(upDrawable.getRegion().getRegionWidth() * Gdx.graphics.getWidth() / TreeGame.screenWidth);
        setHeight(upDrawable.getRegion().getRegionWidth() * Gdx.graphics.getWidth() / TreeGame.screenWidth);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickButton.this.setDrawable(downDrawable);
                // Returning true claims the touch, which scene2d needs before it sends touchUp for
                // this pointer to the same listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ClickButton.this.setDrawable(upDrawable);
                // Runs on any release that follows a handled press, wherever the pointer is,
                // because no bounds check is made.
                if (listener != null) {
                    listener.click(event, x, y, pointer, button);
                }
            }
        });
    }

    public interface ClickListener {
        public void click(InputEvent event, float x, float y, int pointer, int button);
    }
}
