/*
 * Pairs a game, given by one of the GAME_SIGN_TYPE_ constants, with the state of its sign-in
 * reminder switch.
 */
package com.talvotro.welove.rxapi.settings.model;

import java.io.Serializable;

/**
 * 一个游戏的签到提醒开关：type 为游戏，value 为开关。
 */
public class GameSignSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    /**
     * No meaning is given here to values other than SIGN_STATUS_OFF. The default of 0 differs from
     * SIGN_STATUS_OFF.
     */
    private int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public static final int GAME_SIGN_TYPE_TREE = 1;
    public static final int GAME_SIGN_TYPE_HOUSE = 2;
    public static final int GAME_SIGN_TYPE_FARM = 3;

    /** the value SetGameActivity sends for a switch turned off */
    public static final int SIGN_STATUS_OFF = 1;
}
