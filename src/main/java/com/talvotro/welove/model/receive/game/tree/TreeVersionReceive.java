/*
 * Version-check response with a single int flag, valid, that reads 0 until set.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

/**
 * 爱情树版本检查：valid 表示当前版本是否可用。
 */
public class TreeVersionReceive extends BaseReceive {

    private int valid;

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
