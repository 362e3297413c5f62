package com.talvotro.welove.rxapi.checkin.services;

import com.talvotro.welove.rxapi.checkin.response.CheckPunchCreateResult;
import com.talvotro.welove.rxapi.checkin.response.CheckPunchRecordResult;
import com.talvotro.welove.rxapi.checkin.response.CheckinResult;
import com.talvotro.welove.rxapi.checkin.response.FetchRecommendListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.e_2;

public interface CheckinApiService {

    /**
     * dis_status compares with CheckinResult.NO_DIS_STATUS.
     */
    @o(a = "v5/punch/setdistance")
    e_2<JsonModel> checkDistance(@t(a = "dis_status") int disStatus);

    @o(a = "v5/punch/index")
    e_2<CheckinResult> checkinGetData();

    @o(a = "v5/punch/getusercards")
    e_2<CheckinResult> peerCheckinGetUserCards();

    /**
     * newsort is passed as an opaque string. The client must build it in the exact format the
     * server expects.
     */
    @o(a = "v5/punch/sort")
    e_2<JsonModel> checkSort(@t(a = "newsort") String newSort);

    @o(a = "v5/punch/delete")
    e_2<JsonModel> checkDelete(@t(a = "user_card_id") long userCardId);

    @o(a = "v5/punch/edit")
    e_2<JsonModel> sendEdit(@t(a = "user_card_id") long userCardId,
                          @t(a = "icon_flag") int iconFlag,
                          @t(a = "shared") int shared);

    @o(a = "v5/punch/punch")
    e_2<JsonModel> checkPunch(@t(a = "user_card_id") long userCardId);

    @o(a = "v5/punch/remind")
    e_2<JsonModel> checkRemind(@t(a = "user_card_id") long userCardId);

    /**
     * end_time sets the cut-off for the page of records. Use it to fetch older history in steps.
     */
    @o(a = "v5/punch/getrecords")
    e_2<CheckPunchRecordResult> checkPunchRecord(@t(a = "end_time") long endTime);

    @o(a = "v5/punch/getrecommend")
    e_2<FetchRecommendListResult> fetchRecommendList();

    /**
     * All five parameters are always sent. A null String is left out of the query by Retrofit.
     */
    @o(a = "v5/punch/create")
    e_2<CheckPunchCreateResult> createCheckin(@t(a = "base_id") String baseId,
                                              @t(a = "add_or_create") int addOrCreate,
                                              @t(a = "text") String text,
                                              @t(a = "icon_flag") int iconFlag,
                                              @t(a = "shared") int shared);
}
