/*
 * Holds a single day count as an int, 0 when unset; nothing here computes it from dates.
 */
package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * 时间轴顶部的纪念日：在一起的天数。
 */
public class TimelineAnniversary implements Serializable {

    private static final long serialVersionUID = 1L;

    private int daysCount;

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }
}
