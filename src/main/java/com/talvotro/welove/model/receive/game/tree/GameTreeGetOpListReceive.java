/*
 * Wraps a reply whose only payload is a list of TreeOpItem records, held by reference and null
 * until setRecords runs.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class GameTreeGetOpListReceive extends BaseReceive {

    private List<TreeOpItem> records;

    public void setRecords(List<TreeOpItem> records) {
        this.records = records;
    }

    public List<TreeOpItem> getRecords() {
        return records;
    }
}
