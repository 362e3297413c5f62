// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A pair of values, such as a segment's start and end in microseconds.
package org.m4m.domain;

public class Pair<L, R> {
    public final L left;
    public final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }
}
