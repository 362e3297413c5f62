/*
 * Wraps a list of LifeSystemNews items. setNews keeps the caller's list object, and getNews
 * returns null until it is set.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeSystemNews;

import java.util.List;

public class LifeSystemNewsReceive extends BaseReceive{

    private List<LifeSystemNews> news;

    public List<LifeSystemNews> getNews() {
        return news;
    }

    public void setNews(List<LifeSystemNews> news) {
        this.news = news;
    }
}
