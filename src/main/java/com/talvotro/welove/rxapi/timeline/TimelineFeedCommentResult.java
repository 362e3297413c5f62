/*
 * Response body for the new-comment endpoint: the BaseResponse fields plus a list of feed items,
 * which Gson fills from the "feeds" JSON key.
 */
package com.talvotro.welove.rxapi.timeline;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TimelineFeedCommentResult extends BaseResponse implements Serializable {
    @SerializedName("feeds")
    private List<TimelineFeedListV5.FeedsBean> feeds;

    public List<TimelineFeedListV5.FeedsBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<TimelineFeedListV5.FeedsBean> feeds) {
        this.feeds = feeds;
    }

    /**
     * Serializes the whole object, including inherited fields, with a default Gson; a null feeds
     * list is left out of the output.
     */
    @Override
    public String toString(){
        return new GsonBuilder().create().toJson(this);
    }
}
