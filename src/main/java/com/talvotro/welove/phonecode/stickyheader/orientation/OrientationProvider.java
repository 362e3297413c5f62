/*
 * Abstracts how orientation and reverse-layout state are read from a RecyclerView.
 */
package com.talvotro.welove.phonecode.stickyheader.orientation;

import androidx.recyclerview.widget.RecyclerView;

public interface OrientationProvider {

    int getOrientation(RecyclerView parent);

    boolean isReverseLayout(RecyclerView parent);
}
