/*
 * Scene2d image button whose release is passed to an optional TouchListener. Width scales by the
 * device width over TreeGame.screenWidth and height by the device height over
 * TreeGame.screenHeight, so the image stretches to the screen's aspect ratio.
 */
package com.talvotro.welove.games.tree.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.Gdx;
import com.talvotro.welove.games.tree.TreeGame;

/**
 * Image button that shows downDrawable while pressed and restores upDrawable on release; size scales the
 * up image to the screen.
 */
public class TouchButton extends Image {
    private TouchListener listener;

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public TouchButton(TextureRegionDrawable upDrawable, final TextureRegionDrawable downDrawable) {
        super(upDrawable);

        // For example, a region 100 pixels wide on a screen 1080 pixels wide, with a screenWidth
        // of 720, gets a width of 100 * 1080 / 720 = 150.
        setWidth(upDrawable.getRegion().getRegionWidth() * Gdx.graphics.getWidth() / TreeGame.screenWidth);
        setHeight(upDrawable.getRegion().getRegionHeight() * Gdx.graphics.getHeight() / TreeGame.screenHeight);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                TouchButton.this.setDrawable(downDrawable);
                // Claiming the touch here is what makes scene2d call touchUp later for this
                // pointer.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                TouchButton.this.setDrawable(upDrawable);
                if (listener != null) {
                    listener.onTouch(event, x, y, pointer, button);
                }
            }
        });
    }

    public interface TouchListener {
        public void onTouch(InputEvent event, float x, float y, int pointer, int button);
    }
}
