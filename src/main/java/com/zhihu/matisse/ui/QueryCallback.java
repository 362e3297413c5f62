/*
 * Two-way callback for a query: deliver passes the result of type T, and reset passes an error of
 * type V.
 */
package com.zhihu.matisse.ui;

public interface QueryCallback<T,V> {
    public void deliver(T cursor);

    public void reset(V error);
}
