/*
 * Holds a LifeTalentUser together with a LifeFeedV3 list and a feedTotal count, each behind a
 * plain getter and setter with no checks.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.LifeTalentUser;

import java.util.List;

public class LifeTalentUserReceive extends BaseReceive{

    private List<LifeFeedV3> feeds;
    /**
     * feedTotal is a stored number, not derived from feeds, so it may be larger than the number of
     * feeds held.
     */
    private int feedTotal;
    private LifeTalentUser talentUser;

    public List<LifeFeedV3> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<LifeFeedV3> feeds) {
        this.feeds = feeds;
    }

    public int getFeedTotal() {
        return feedTotal;
    }

    public void setFeedTotal(int feedTotal) {
        this.feedTotal = feedTotal;
    }

    public LifeTalentUser getTalentUser() {
        return talentUser;
    }

    public void setTalentUser(LifeTalentUser talentUser) {
        this.talentUser = talentUser;
    }
}
