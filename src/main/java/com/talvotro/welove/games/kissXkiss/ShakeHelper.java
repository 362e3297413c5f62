/*
 * Treats the two kiss-game avatars as circles and handles their collisions. collides compares the
 * distance between the two centres with the sum of their radii. bounce, used after a hit, swaps
 * the velocity components along the line between the centres and pushes the avatars apart. Both
 * methods are static and stateless, and they read and write the actors' dx, dy and position
 * directly.
 */
package com.talvotro.welove.games.kissXkiss;

import com.talvotro.welove.games.kissXkiss.actor.CharacterActor;

/**
 * The two avatars as circles (centre of the actor, radius half its width less the photo inset):
 * whether they touch, and the bounce when they do.
 */
public class ShakeHelper {

    /**
     * Uses width only, so a 200-wide actor with inset 20 gets radius 80 whatever its height.
     */
    private static float circleRadius(CharacterActor actor) {
        return actor.getWidth() / 2f - actor.getRadius();
    }

    public static boolean collides(CharacterActor first, CharacterActor second) {
        if (first == null || second == null) {
            return false;
        }
        float dx = (second.getX() + second.getWidth() / 2f) - (first.getX() + first.getWidth() / 2f);
        float dy = (second.getY() + second.getHeight() / 2f) - (first.getY() + first.getHeight() / 2f);
        float reach = circleRadius(first) + circleRadius(second);
        // Squared values are compared so no square root is needed; exactly touching (equal) is not
        // a hit.
        return dx * dx + dy * dy < reach * reach;
    }

    /**
     * Equal masses: the speeds along the line between the centres are exchanged, and the two are
     * pushed apart so they no longer overlap.
     */
    public static void bounce(CharacterActor first, CharacterActor second) {
        float nx = (second.getX() + second.getWidth() / 2f) - (first.getX() + first.getWidth() / 2f);
        float ny = (second.getY() + second.getHeight() / 2f) - (first.getY() + first.getHeight() / 2f);
        float distance = (float) Math.sqrt(nx * nx + ny * ny);
        // Coincident centres give no direction, so a horizontal unit normal avoids dividing by
        // zero.
        if (distance == 0f) {
            nx = 1f;
            ny = 0f;
            distance = 1f;
        }
        nx /= distance;
        ny /= distance;
        float v1 = first.getDx() * nx + first.getDy() * ny;
        float v2 = second.getDx() * nx + second.getDy() * ny;
        // Worked: normal (1,0), first dx 3, second dx -1 gives exchange 4, leaving first at -1 and
        // second at 3; perpendicular components are untouched.
        float exchange = v1 - v2;
        first.setDx(first.getDx() - exchange * nx);
        first.setDy(first.getDy() - exchange * ny);
        second.setDx(second.getDx() + exchange * nx);
        second.setDy(second.getDy() + exchange * ny);

        // Each moves half the overlap along the normal; distance is the pre-bounce value, so the
        // forced normal of length 1 still separates coincident actors.
        float overlap = circleRadius(first) + circleRadius(second) - distance;
        if (overlap > 0f) {
            first.setPosition(first.getX() - nx * overlap / 2f, first.getY() - ny * overlap / 2f);
            second.setPosition(second.getX() + nx * overlap / 2f, second.getY() + ny * overlap / 2f);
        }
    }
}
