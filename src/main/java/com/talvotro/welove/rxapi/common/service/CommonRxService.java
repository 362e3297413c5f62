package com.talvotro.welove.rxapi.common.service;

import com.talvotro.welove.rxapi.common.response.PopWindowContentResult;

import d.c.o;
import d.c.t;

import rx.e_2;

/**
 * The sub_type parameter is always sent, even when it is 0.
 */
public interface CommonRxService {
    @o(a = "v1/app/popWindow")
    e_2<PopWindowContentResult> getAppPopWindowContent(@t(a = "sub_type") int subType);
}
