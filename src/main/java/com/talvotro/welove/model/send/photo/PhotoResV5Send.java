/*
 * Describes one photo on top of ApiRequest2: an album id, a temporary id, a photo path and an
 * original flag, with the request path given by the caller through the constructor.
 */
package com.talvotro.welove.model.send.photo;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 上传图片文件
 */
public class PhotoResV5Send extends ApiRequest2
{
    /**
     * A long, so an album id that was never set reads as 0.
     */
    private long albumId; //相册ID
    private String cid;   //临时ID
    private String photoPath; //照片地址
    /**
     * An int flag rather than a boolean; it reads as 0 until set.
     */
    private int original;     //是否原图

    public long getAlbumId()
    {
        return albumId;
    }

    public void setAlbumId(long albumId)
    {
        this.albumId = albumId;
    }

    public String getCid()
    {
        return cid;
    }

    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public String getPhotoPath()
    {
        return photoPath;
    }

    public void setPhotoPath(String photoPath)
    {
        this.photoPath = photoPath;
    }

    public int getOriginal()
    {
        return original;
    }

    public void setOriginal(int original)
    {
        this.original = original;
    }

    public PhotoResV5Send(String apiPath) {
        super(apiPath);
    }
}
