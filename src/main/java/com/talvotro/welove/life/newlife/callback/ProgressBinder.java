/*
 * Callback that binds an upload's cid to an UpLoadImageView.
 */
package com.talvotro.welove.life.newlife.callback;

import com.talvotro.welove.life.newlife.UpLoadImageView;

public interface ProgressBinder {

    void bindProgress(String cid, UpLoadImageView imageView);

}
