package com.talvotro.welove.rxapi.systemnews.service;

import com.talvotro.welove.rxapi.systemnews.response.SystemNewsListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.f;
import d.c.o;
import d.c.t;

import rx.e_2;

/**
 * Endpoints for system news messages; read and delete send msg_id as a query parameter.
 */
public interface SystemNewsService {

    @f(a = "v5/sysnews/list")
    e_2<SystemNewsListResult> getSysNewsList();

    @o(a = "v5/sysnews/read")
    e_2<JsonModel> readSysNews(@t(a = "msg_id") long id);

    @o(a = "v5/sysnews/delete")
    e_2<JsonModel> deleteSysNews(@t(a = "msg_id") long id);
}
