/*
 * A single-method callback that delivers one result of type T; V is not used here.
 */
package com.talvotro.welove.views.imagePicker;

public interface ResultCallback<T, V> {
    void onResult(T data);
}
