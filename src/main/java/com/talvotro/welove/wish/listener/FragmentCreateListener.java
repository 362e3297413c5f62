/*
 * Lets a host learn when a wish fragment has built its view.
 */
package com.talvotro.welove.wish.listener;

public interface FragmentCreateListener {
    void onFragmentCreateView(int type);
}
