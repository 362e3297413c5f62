/*
 * Declares what the album page's presenter offers (loading photos, switching folder, exposing the
 * grid adapter) and what the page must do in return. The type values given to onItemClicked match
 * MainAlbumRVAdapter's TYPE_ constants.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.view.View;

import com.talvotro.welove.mvp.base.BaseView;

/**
 * 首页相册：相册页与其 presenter 之间的约定
 */
public interface AlbumContract {

    interface AlbumPresenterContract {

        void loadPhotos();

        void selectFolder(String folderName);

        MainAlbumRVAdapter getAdapter();
    }

    interface AlbumView extends BaseView<Object> {

        /**
         * 文件夹列表的高度
         */
        void showDirPicker(int height);

        void setAdapter(MainAlbumRVAdapter adapter);

        /**
         * type 2 为拍照，1 为空白提示，其余为照片
         */
        void onItemClicked(View view, int type, String path);
    }
}
