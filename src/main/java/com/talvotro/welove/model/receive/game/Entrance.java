/*
 * Serializable entry record of seven plain fields. Its getters and setters keep the underscores,
 * as in getLogo_url, and nothing is computed.
 */
package com.talvotro.welove.model.receive.game;

import java.io.Serializable;

/**
 * 发现页/游戏页的一个入口；字段名与服务端 JSON 一致（下划线）。
 */
public class Entrance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String info;
    /**
     * Both URLs are stored as strings and are never parsed or checked in this class.
     */
    private String logo_url;
    private String entrance_url;
    /**
     * An int flag rather than a boolean; this class gives no meaning to its values.
     */
    private int is_new;
    /**
     * module_id and type are raw ints with no constants or meanings defined in this class.
     */
    private int module_id;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getEntrance_url() {
        return entrance_url;
    }

    public void setEntrance_url(String entrance_url) {
        this.entrance_url = entrance_url;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
