package com.talvotro.welove.games.tree.actors;

import com.badlogic.gdx.f.a.b.e;
import com.badlogic.gdx.f.a.c.l;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.f_2;
import com.talvotro.welove.games.tree.TreeGame;

/**
 * Pressed/released image button; both width and height come from the image width times the
 * horizontal scale, so the button is always square.
 */
public class ClickButton extends e {
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public ClickButton(l actor, final l otherActor) {
        super(actor);

        d(actor.h().r() * f_2.b.a() / TreeGame.screenWidth);
        e(actor.h().r() * f_2.b.a() / TreeGame.screenWidth);

        a(new g() {
            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                // Claims the touch so click can fire on release.
                ClickButton.this.a(otherActor);
                return true;
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                ClickButton.this.a(actor);
                if (listener != null) {
                    listener.click(event, x, y, pointer, button);
                }
            }
        });
    }

    public interface ClickListener {
        public void click(f event, float x, float y, int pointer, int button);
    }
}
