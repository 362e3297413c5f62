/*
 * Lets an adapter hand each row's progress bar, keyed by upload cid, to whoever drives it.
 */
package com.talvotro.welove.album;

import com.talvotro.welove.views.loading.CommonProgressBar;

public interface ProgressBinder {
    void bindProgress(String cid, CommonProgressBar progressBar);
}
