/*
 * Subclasses implement complete and use getTag to read back a value fixed when the handler was
 * built.
 */
package com.talvotro.welove.photoupload;

import com.qiniu.android.storage.UpCompletionHandler;

public abstract class TaggedCompletionHandler<T> implements UpCompletionHandler {

    private T tag;

    public TaggedCompletionHandler(T tag) {
        this.tag = tag;
    }

    public T getTag() {
        return tag;
    }

}
