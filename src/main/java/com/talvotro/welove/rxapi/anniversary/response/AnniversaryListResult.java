/*
 * Response carrying the anniversary list. It has a getter but no setter, so the private field can
 * only be filled by reflection-based parsing.
 */
package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxapi.anniversary.model.Anniversary;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 纪念日列表。
 */
public class AnniversaryListResult extends BaseResponse {

    private List<Anniversary> anniversaries;

    public List<Anniversary> getAnniversaries() {
        return anniversaries;
    }
}
