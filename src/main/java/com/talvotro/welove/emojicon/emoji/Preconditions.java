/*
 * Returns the value unchanged, throwing IllegalArgumentException with the message when it is null.
 */
package com.talvotro.welove.emojicon.emoji;

/**
 * @hide
 */
public final class Preconditions {
  public static <T> T checkNotNull(T value, String message) {
    if (value == null) {
      throw new IllegalArgumentException(message);
    }

    return value;
  }
}
