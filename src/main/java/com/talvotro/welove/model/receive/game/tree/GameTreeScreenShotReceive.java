/*
 * Single-field response carrying an int bonus that reads 0 until set.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

/**
 * 爱情树截图分享的结果：bonus 为奖励，用于升级弹窗。
 */
public class GameTreeScreenShotReceive extends BaseReceive {

    private int bonus;

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }
}
