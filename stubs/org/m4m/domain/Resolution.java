// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A frame size.
package org.m4m.domain;

public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
