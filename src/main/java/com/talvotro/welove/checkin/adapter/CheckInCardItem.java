/*
 * Plain holder for one check-in list row: a row sets type plus whichever of text, checkCard or
 * recommendCard it needs, and fields never set stay null. It holds no logic, only getters and
 * setters, and is filled field by field after construction.
 */
package com.talvotro.welove.checkin.adapter;

import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;

/**
 * One row of the check-in list; the type picks the row kind (see CheckInAdapter).
 */
public class CheckInCardItem {

    private int type;
    private String text;
    private UserCheckCard checkCard;
    private RecommendCard recommendCard;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserCheckCard getCheckCard() {
        return checkCard;
    }

    public void setCheckCard(UserCheckCard checkCard) {
        this.checkCard = checkCard;
    }

    public RecommendCard getRecommendCard() {
        return recommendCard;
    }

    public void setRecommendCard(RecommendCard recommendCard) {
        this.recommendCard = recommendCard;
    }
}
