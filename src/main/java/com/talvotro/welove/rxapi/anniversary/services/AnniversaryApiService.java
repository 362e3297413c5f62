package com.talvotro.welove.rxapi.anniversary.services;

import com.talvotro.welove.rxapi.anniversary.response.AddAnniversaryResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryListResult;
import com.talvotro.welove.rxapi.anniversary.response.ModifyAnniversaryResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * Retrofit endpoints for anniversaries; each call is a POST whose arguments travel as query
 * parameters under the snake_case names shown.
 */
public interface AnniversaryApiService {
    
    @o(a = "v5/anniversary/list")
    Observable<AnniversaryListResult> getAnniversaryList();
    
    
    /**
     * The extension parameter exists only on add; modify has no way to change it afterwards.
     */
    @o(a = "v5/anniversary/add")
    Observable<AddAnniversaryResult> addAnniversary(@t(a = "sub_type") int subType,
            @t(a = "year") int year, @t(a = "month") int month, @t(a = "day") int day,
            @t(a = "date_type") int dateType, @t(a = "text") String text,
            @t(a = "need_notify") int needNotify, @t(a = "leap_month") int leapMonth,
            @t(a = "extension") String extension,
            @t(a = "color_style") int colorStyle,@t(a = "bg_style") int bgStyle, @t(a = "bg_img") String bgImg,
            @t(a = "remind_type") int remindType);
    
    
    /**
     * The server needs both the id and its sub_type to look up a single record.
     */
    @o(a = "v5/anniversary/detail")
    Observable<AnniversaryDetailResult> anniversaryDetail(@t(a = "anniversary_id") long anniversaryId,
            @t(a = "sub_type") int subType);
    
    
    @o(a = "v5/anniversary/modify")
    Observable<ModifyAnniversaryResult> modifyAnniversary(@t(a = "anniversary_id")long anniversaryId,
            @t(a = "year") int year, @t(a = "month") int month, @t(a = "day") int day,
            @t(a = "date_type") int dateType, @t(a = "text") String text,
            @t(a = "need_notify") int needNotify, @t(a = "leap_month") int leapMonth,
            @t(a = "color_style") int colorStyle, @t(a = "bg_style") int bgStyle, 
            @t(a = "bg_img") String bgImg, @t(a = "remind_type") int remindType);
    
    
    /**
     * Returns only the generic JsonModel, so success is judged by its status fields rather than by
     * a payload.
     */
    @o(a = "v5/anniversary/delete")
    Observable<JsonModel> deleteAnniversary(@t(a = "anniversary_id") long anniversary_id);
    
    
    /**
     * The new order is passed as one string in whatever format the server expects; nothing here
     * builds or checks it.
     */
    @o(a = "v5/anniversary/sort")
    Observable<JsonModel> sortAnniversary(@t(a = "newsort") String newsort);

    
    /**
     * Changes just the background, without resending the date and text fields that modify needs.
     */
    @o(a = "v5/anniversary/backchange")
    Observable<JsonModel> modifyAnniversaryBackground(@t(a = "anniversary_id") long anniversary_id,
            @t(a = "bg_style") int bgStyle, @t(a = "bg_img") String bgImg);
    
    
}
