/*
 * One generic check that returns its argument unchanged or throws on null.
 */
package com.talvotro.welove.tools;

/**
 * Argument checks.
 */
public class CommonUtils {

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // Thrown without a message.
            throw new NullPointerException();
        }
        return reference;
    }
}
