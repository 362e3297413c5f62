package com.talvotro.welove.games.tree.actors;

import com.badlogic.gdx.f.a.b.e;
import com.badlogic.gdx.f.a.c.l;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.f_2;
import com.talvotro.welove.games.tree.TreeGame;

/**
 * Image button that shows otherActor while pressed and restores actor on release; size scales the
 * up image to the screen.
 */
public class TouchButton extends e {
    private TouchListener listener;

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public TouchButton(l actor, final l otherActor) {
        super(actor);

        d(actor.h().r() * f_2.b.a() / TreeGame.screenWidth);
        e(actor.h().s() * f_2.b.b() / TreeGame.screenHeight);

        a(new g() {
            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                // Returning true claims the touch so the release callback is delivered to this
                // listener.
                TouchButton.this.a(otherActor);
                return true;
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                // The listener fires on every release, including one that ends outside the button.
                TouchButton.this.a(actor);
                if (listener != null) {
                    listener.onTouch(event, x, y, pointer, button);
                }
            }
        });
    }

    public interface TouchListener {
        public void onTouch(f event, float x, float y, int pointer, int button);
    }
}
