package com.talvotro.welove.rxapi.background.services;

import com.talvotro.welove.rxapi.background.model.BackgroundResult;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * Single cover-change endpoint, with arguments sent as query parameters.
 */
public interface ChangeBgApiService {
    @o(a = "v1/user/cover")
    Observable<BackgroundResult> changeBg(@t(a = "photo_id") long photoId, @t(a = "cover_type") int coverType);

}
