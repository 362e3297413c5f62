/*
 * Declares the album HTTP endpoints as a Retrofit interface, so a Retrofit instance generates the
 * implementation and each call yields an RxJava Observable of the typed result. Every method is a
 * POST, yet all arguments travel as URL query parameters through @Query rather than in a request
 * body. Create, describe and edit all answer with the same AlbumEditCreateResult type, while
 * delete, photo delete, photo move and the two lists each have their own result type. Primitive
 * parameters are always sent because they cannot be null, whereas Retrofit drops a @Query whose
 * String value is null.
 */
package com.talvotro.welove.rxapi.album.services;

import com.talvotro.welove.rxapi.album.response.AlbumDeleteResult;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxapi.album.response.AlbumImageListResult;
import com.talvotro.welove.rxapi.album.response.AlbumListResult;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoDeleteResult;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoMoveResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AlbumServices {

    /**
     * name, adId and albumDescription can be left out of the query by passing null; coverFlag and
     * themeId are ints, so they are always sent, 0 included.
     */
    @POST("v5/album/create")
    Observable<AlbumEditCreateResult> albumCreate(@Query("name") String name,
                                           @Query("cover_flag") int coverFlag,
                                           @Query("theme_id") int themeId,
                                           @Query("ad_id") String adId,
                                           @Query("album_description") String albumDescription
    );

    /**
     * Several albums go in the one album_ids string exactly as the caller builds it; no joining or
     * checking happens here.
     */
    @POST("v5/album/delete")
    Observable<AlbumDeleteResult> albumDelete(@Query("album_ids") String albumIds);

    @POST("v5/album/describe")
    Observable<AlbumEditCreateResult> albumDes(@Query("album_id") long albumId,
                                   @Query("album_description") String albumDescription
    );

    @POST("v5/album/edit")
    Observable<AlbumEditCreateResult> albumEdit(@Query("album_id") long albumId,
                                         @Query("name") String name,
                                         @Query("cover_photo_id") long coverPhotoId,
                                         @Query("cover_flag") int coverFlag,
                                         @Query("theme_id") int themeId
    );

    /**
     * photo_ids is likewise one caller-built string; only a single album id is taken, so all
     * listed photos are removed from that one album.
     */
    @POST("v5/album/photo/delete")
    Observable<AlbumPhotoDeleteResult> albumPhotoDelete(@Query("album_id") long albumId,
                                               @Query("photo_ids") String photoIds
    );

    /**
     * Moves the listed photos from one album to another in one call; the source and target ids are
     * sent as given, and nothing here stops them from being equal.
     */
    @POST("v5/album/photo/move")
    Observable<AlbumPhotoMoveResult> albumPhotoMove(@Query("from_album_id") long fromAlbumId,
                                            @Query("to_album_id") long toAlbumId,
                                            @Query("photo_ids") String photoIds
    );

    /**
     * The paging inputs end_time, count and last_photo_id are forwarded unchanged, and
     * needAlbumDetail is an int flag rather than a boolean, so the caller passes the number
     * directly.
     */
    @POST("v5/album/photo/list")
    Observable<AlbumImageListResult> getAlbumImageList(@Query("album_id") long albumId,
                                              @Query("end_time") long endTime,
                                              @Query("count") int count,
                                              @Query("last_photo_id") long lastPhotoId,
                                              @Query("need_album_detail") int needAlbumDetail
    );

    @POST("v5/album/list")
    Observable<AlbumListResult> getAlbumList(@Query("end_time") long endTime,
                                    @Query("count") int count
    );
}
