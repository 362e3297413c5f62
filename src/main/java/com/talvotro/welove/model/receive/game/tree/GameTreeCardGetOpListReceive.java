/*
 * Wraps a reply whose only payload is a list of CardRecordsItem entries, stored and returned by
 * reference; records stays null until setRecords is called.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class GameTreeCardGetOpListReceive extends BaseReceive {
    private List<CardRecordsItem> records;

    public List<CardRecordsItem> getRecords() {
        return records;
    }

    public void setRecords(List<CardRecordsItem> records) {
        this.records = records;
    }
}
