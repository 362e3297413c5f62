/*
 * Response body of getLifeTabList, holding the list of tabs; it also implements Serializable, so a
 * whole result can go through Java serialization.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
* Description: 获取生活标签列表
*/

public class LifeTabListResult extends BaseResponse implements Serializable {
    /**
     * A fixed value keeps serialized copies readable after the class changes; serializing still
     * fails unless every LifeTabModel in tabs is itself Serializable.
     */
    private static final long serialVersionUID = -2594402562454909101L;
    private List<LifeTabModel> tabs;

    public List<LifeTabModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<LifeTabModel> tabs) {
        this.tabs = tabs;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
