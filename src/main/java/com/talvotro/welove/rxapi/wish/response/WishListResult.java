/*
 * Holds the parsed wish list; there is no setter, so only reflection-based parsing fills the
 * field.
 */
package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.model.receive.wish.Wish;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 心愿列表。
 */
public class WishListResult extends BaseResponse {

    private List<Wish> wishes;

    public List<Wish> getWishes() {
        return wishes;
    }
}
