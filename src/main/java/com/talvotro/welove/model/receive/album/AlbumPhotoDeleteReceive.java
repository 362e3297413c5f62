package com.talvotro.welove.model.receive.album;

import com.talvotro.welove.request.BaseReceive;

/**
 * 从相册删除照片的结果，只看 result。
 */
public class AlbumPhotoDeleteReceive extends BaseReceive {
}
