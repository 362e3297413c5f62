/*
 * Holds a begin value and a gap, and is comparable by gap.
 */
package com.talvotro.welove.model.receive.alarm;

public class RecordInfoDetail implements Comparable {

    private long begin;

    private long gap;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getGap() {
        return gap;
    }

    public void setGap(long gap) {
        this.gap = gap;
    }

    @Override
    public int compareTo(Object o) {
        // Subtracts this gap from the other one, so sorting puts larger gaps first: a gap of 8
        // against a gap of 3 gives -5, which places this one earlier.
        return (int) (((RecordInfoDetail) o).getGap() - getGap());
    }
}
