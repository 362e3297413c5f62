/*
 * Holds one user setting as two integers, the setting's subType and its config value. This is the
 * same pair UpdateUserConfigReq sends when a setting is changed.
 */
package com.talvotro.welove.rxapi.settings.model;

import java.io.Serializable;

/**
 * 一项用户设置：subType 为设置项，config 为值。
 */
public class UserConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int subType;
    private int config;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getConfig() {
        return config;
    }

    public void setConfig(int config) {
        this.config = config;
    }
}
