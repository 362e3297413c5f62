package com.talvotro.welove.rxapi.wish.services;

import com.talvotro.welove.rxapi.wish.response.AddWishReplyResult;
import com.talvotro.welove.rxapi.wish.response.AddWishResult;
import com.talvotro.welove.rxapi.wish.response.UgcGetResult;
import com.talvotro.welove.rxapi.wish.response.WishListResult;
import com.talvotro.welove.rxapi.wish.response.WishReplyListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.e_2;

/**
 * 心愿API接口
 */

public interface WishApiService {

    // 获取心愿列表
    @o(a = "v1/wish/list")
    e_2<WishListResult> getWishList(@t(a = "start") int start, @t(a = "count") int pageSize,
                                  @t(a = "love_space_id") long loveSpaceId, @t(a = "user_id") long userId);

    @o(a = "v1/wish/realize/update")
    e_2<JsonModel> realizeWish(@t(a = "wish_id") long wishId, @t(a = "realize") int realize);

    @o(a = "v1/wish/delete")
    e_2<JsonModel> deleteWish(@t(a = "wish_id") long wishId);

    // 添加心愿
    @o(a = "v5/wish")
    e_2<AddWishResult> addWish(@t(a = "text") String text, @t(a = "photo_id") long photoId, @t(a = "extension") String extension);

    // 获取UgcResult
    @o(a = "v1/ugc/get")
    e_2<UgcGetResult> getUgc(@t(a = "subject_id") long subjectId, @t(a = "love_space_id") long loveSpaceId);

    @o(a = "v1/wish/reply")
    e_2<AddWishReplyResult> addWishReply(@t(a = "wish_id") long wishId, @t(a = "sub_type") int subType, @t(a = "extension") String extension);

    @o(a = "v1/wish/reply/list")
    e_2<WishReplyListResult> getWishReplyList(@t(a = "wish_id") long wishId);

}
