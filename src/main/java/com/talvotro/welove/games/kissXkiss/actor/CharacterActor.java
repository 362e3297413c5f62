/*
 * A scene2d actor that draws a framed photo and moves itself every frame. Each act adds the
 * accelerations to (dx, dy), caps the speeds, steps the position and reflects the velocity at any
 * wall it would cross. ShakeHelper changes dx, dy and the position between frames when the avatars
 * collide. The avatar, frame and sound are all optional; a missing one is simply not drawn or
 * played.
 */
package com.talvotro.welove.games.kissXkiss.actor;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One partner's avatar in the kiss game: the photo inside its frame, moving by (dx, dy) a frame
 * within the walls (minX..maxX, minY..maxY) and bouncing off them (with the wall sound when sound
 * is on). offsetX/offsetY accelerate it (a shake pushes sideways, the game pulls down); baseY,
 * when above 0, caps its speed.
 */
public class CharacterActor extends Actor {

    private final float minX;
    private final float maxX;
    private final float minY;
    private final float maxY;
    /** inset of the photo inside the frame */
    private final float radius;

    private Texture avatar;
    private TextureRegion frame;
    private Sound wallSound;
    /**
     * Only the value 1 lets the wall sound play.
     */
    private int soundOn;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private int state;
    private float dx;
    private float dy;
    private float baseY;
    private float offsetX;
    private float offsetY;

    public CharacterActor(float minX, float maxX, float minY, float maxY, float radius) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.radius = radius;
    }

    public void setAvatar(Texture avatar) {
        this.avatar = avatar;
    }

    public void setFrame(TextureRegion frame) {
        this.frame = frame;
    }

    public void setWallSound(Sound wallSound) {
        this.wallSound = wallSound;
    }

    public void setSoundOn(int soundOn) {
        this.soundOn = soundOn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getDx() {
        return dx;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public float getRadius() {
        return radius;
    }

    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Stops the avatar where it is, turning about its centre.
     */
    public void reset() {
        dx = 0;
        dy = 0;
        // Drops running actions so queued moves or turns don't continue after the stop.
        clearActions();
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // offsetX is added in the direction of travel, so a positive value speeds the actor up
        // either way; dx 0 counts as moving right.
        dx += offsetX * (dx < 0 ? -1 : 1);
        // Subtracted every frame, so a positive offsetY pulls downward like gravity.
        dy -= offsetY;
        if (baseY > 0) {
            // Example: with baseY 10, dx 14 becomes 10 and dy -12 becomes -10; a baseY of 0 or
            // less leaves the speed uncapped.
            dx = Math.max(-baseY, Math.min(baseY, dx));
            dy = Math.max(-baseY, Math.min(baseY, dy));
        }
        float x = getX() + dx;
        float y = getY() + dy;
        boolean hitWall = false;
        // The position is clamped to the wall and that axis's speed is reversed, so as long as the
        // actor fits between the walls it never ends a frame outside them.
        if (x < minX) {
            x = minX;
            dx = -dx;
            hitWall = true;
        } else if (x + getWidth() > maxX) {
            x = maxX - getWidth();
            dx = -dx;
            hitWall = true;
        }
        if (y < minY) {
            y = minY;
            dy = -dy;
            hitWall = true;
        } else if (y + getHeight() > maxY) {
            y = maxY - getHeight();
            dy = -dy;
            hitWall = true;
        }
        setPosition(x, y);
        // Plays only when a rebound speed exceeds 1 on some axis, so slow contacts such as resting
        // against a wall stay silent.
        if (hitWall && soundOn == 1 && wallSound != null && (Math.abs(dx) > 1 || Math.abs(dy) > 1)) {
            wallSound.play();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (avatar != null) {
            // The photo is inset by radius on every side, and its origin is shifted by the same
            // inset so photo and frame turn about the same point.
            batch.draw(avatar, getX() + radius, getY() + radius, getOriginX() - radius, getOriginY() - radius,
                    getWidth() - radius * 2, getHeight() - radius * 2, getScaleX(), getScaleY(), getRotation(),
                    0, 0, avatar.getWidth(), avatar.getHeight(), false, false);
        }
        // Drawn second so the frame covers the photo's edges.
        if (frame != null) {
            batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }
    }
}
