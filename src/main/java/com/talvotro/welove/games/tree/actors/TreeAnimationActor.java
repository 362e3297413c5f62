/*
 * Widget that plays a looping frame animation at a fixed position taken from an animation position
 * model. Each draw advances the widget's own clock by the frame delta and picks the current key
 * frame. It then draws that frame at its region size, scaled from TreeGame's design screen to the
 * device.
 */
package com.talvotro.welove.games.tree.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.gold.TreeAnimator;

public class TreeAnimationActor extends Widget {
    private com.badlogic.gdx.graphics.g2d.Animation animation;
    private float elapsedTime;

    public TreeAnimationActor(float elapsedTime, com.badlogic.gdx.graphics.g2d.Animation animation, TreeAnimator.AnimationPosition animationPositionModel) {
        // Starting time into the animation, so the first frame drawn need not be the first key
        // frame.
        this.elapsedTime = elapsedTime;
        this.animation = animation;

        setX(animationPositionModel.getX());
        setY(animationPositionModel.getY());
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (animation != null) {
            // Time advances only while the actor is drawn, so an actor that stops being drawn
            // resumes where it stopped.
            elapsedTime += Gdx.graphics.getDeltaTime();

            TextureRegion currentFrame = (TextureRegion) animation.getKeyFrame(elapsedTime, true);

            float w = currentFrame.getRegionWidth();
            float h = currentFrame.getRegionHeight();

            float actualW = w * Gdx.graphics.getWidth() / TreeGame.screenWidth;
            float actualH = h * Gdx.graphics.getHeight() / TreeGame.screenHeight;
            batch.draw(currentFrame, getX(), getY(), actualW, actualH);
        }
    }
}
