/*
 * Response for creating or editing an album, carrying the album's metadata next to its photo list.
 * It holds no logic, so numeric fields read 0 and references read null whenever the reply leaves
 * them out, and callers cannot tell a missing value from a real zero.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 新建或编辑相册的结果：相册信息与其中的照片。
 */
public class AlbumEditCreateResult extends BaseResponse {

    /**
     * A long id that reads 0 when the reply has no albumId, since no default is set here.
     */
    private long albumId;
    private String name;
    private int type;
    private long createTime;
    /**
     * Count as reported in the reply; nothing here keeps it equal to the size of photos, which is
     * filled separately and may be null.
     */
    private int itemCount;
    /**
     * Cover is a plain string, unlike the Photo objects in photos.
     */
    private String coverPhoto;
    private int themeId;
    private String albumDescription;
    private List<Photo> photos;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
