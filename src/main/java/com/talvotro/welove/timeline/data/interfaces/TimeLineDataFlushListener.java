/*
 * Generic callback whose single method hands back an int code and a T value.
 */
package com.talvotro.welove.timeline.data.interfaces;

/**
 * result of a TimeLineDataManager call: the result code (1 = success) and the data, null on
 * failure
 */
public interface TimeLineDataFlushListener<T> {
    void receive(int requestCode, T data);
}
