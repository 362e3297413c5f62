package com.talvotro.welove.rxapi.analyst.service;

import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * The response is only the generic JsonModel, because the caller needs no typed payload.
 */
public interface AnalystService {

    @o(a = "v1/app/click/analyst")
    Observable<JsonModel> appClickAnalyst(@t(a = "module") Integer module,
                                   @t(a = "position") Integer position);
}
