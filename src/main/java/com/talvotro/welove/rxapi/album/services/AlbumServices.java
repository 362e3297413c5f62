package com.talvotro.welove.rxapi.album.services;

import com.talvotro.welove.rxapi.album.response.AlbumDeleteResult;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxapi.album.response.AlbumImageListResult;
import com.talvotro.welove.rxapi.album.response.AlbumListResult;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoDeleteResult;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoMoveResult;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * Each method builds a POST whose arguments go out as query parameters named in the annotations,
 * so renaming a Java parameter changes nothing on the wire.
 */
public interface AlbumServices {

    @o(a = "v5/album/create")
    Observable<AlbumEditCreateResult> albumCreate(@t(a = "name") String name,
                                           @t(a = "cover_flag") int coverFlag,
                                           @t(a = "theme_id") int themeId,
                                           @t(a = "ad_id") String adId,
                                           @t(a = "album_description") String albumDescription
    );

    /**
     * The ids travel as one string, so the caller does the joining.
     */
    @o(a = "v5/album/delete")
    Observable<AlbumDeleteResult> albumDelete(@t(a = "album_ids") String albumIds);

    /**
     * This returns the same result type as create and edit.
     */
    @o(a = "v5/album/describe")
    Observable<AlbumEditCreateResult> albumDes(@t(a = "album_id") long albumId,
                                   @t(a = "album_description") String albumDescription
    );

    @o(a = "v5/album/edit")
    Observable<AlbumEditCreateResult> albumEdit(@t(a = "album_id") long albumId,
                                         @t(a = "name") String name,
                                         @t(a = "cover_photo_id") long coverPhotoId,
                                         @t(a = "cover_flag") int coverFlag,
                                         @t(a = "theme_id") int themeId
    );

    /**
     * The photo ids are one string, in the same form the caller builds for the album delete.
     */
    @o(a = "v5/album/photo/delete")
    Observable<AlbumPhotoDeleteResult> albumPhotoDelete(@t(a = "album_id") long albumId,
                                               @t(a = "photo_ids") String photoIds
    );

    /**
     * Both album ids are required, since the server moves photos between these two albums.
     */
    @o(a = "v5/album/photo/move")
    Observable<AlbumPhotoMoveResult> albumPhotoMove(@t(a = "from_album_id") long fromAlbumId,
                                            @t(a = "to_album_id") long toAlbumId,
                                            @t(a = "photo_ids") String photoIds
    );

    /**
     * The page is chosen by both end_time and last_photo_id together with count, so a caller
     * asking for the next page passes the values from the last item it received.
     */
    @o(a = "v5/album/photo/list")
    Observable<AlbumImageListResult> getAlbumImageList(@t(a = "album_id") long albumId,
                                              @t(a = "end_time") long endTime,
                                              @t(a = "count") int count,
                                              @t(a = "last_photo_id") long lastPhotoId,
                                              @t(a = "need_album_detail") int needAlbumDetail
    );

    /**
     * The album list pages by end_time and count only.
     */
    @o(a = "v5/album/list")
    Observable<AlbumListResult> getAlbumList(@t(a = "end_time") long endTime,
                                    @t(a = "count") int count
    );
}
