package com.talvotro.welove.chat.feedmenu;

import android.widget.ImageView;

import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.widget.image.ProgressImageView;

/**
 * 聊天页的动作接口
 */
public interface ChatActionListener {

    /**
     * 查找对应的音频item
     *
     * @param userId    用户id
     * @param clientId  客户端id
     * @param audioId   音频id
     * @return 音频item
     */
    BaseItem findAudioItem(long userId, String clientId, long audioId);

    /**
     * @param clientId  客户端ID
     */
    void removeImageView(String clientId);

    /**
     * Restores the screen brightness.
     */
    void recoverScreenBrightness();

    /**
     * 音频输出设备改变
     *
     * @param device    音频设备
     */
    void onAudioDeviceChanged(LoveAudioDevice device);

    /**
     * 音频效果改变
     *
     * @param effect    音频效果
     */
    void onAudioEffectChanged(LoveAudioEffType effect);

    /**
     * 音频停止播放
     */
    void onAudioPause();

    /**
     * Forgets the upload-progress view kept for the item.
     *
     * @param clientId  客户端ID
     */
    void removePhotoView(String clientId);

    /**
     * Keeps the item's image view by its client id.
     */
    void putImageView(String clientId, ImageView imageView);

    /**
     * Keeps the video row's holder by its client id.
     */
    void putVideoHolder(String clientId, VideoViewProvider.ViewHolder viewHolder);

    /**
     * Keeps the item's upload-progress view by its client id.
     */
    void putPhotoView(String clientId, ProgressImageView progressImageView);

    /**
     * Queues a read receipt for the item.
     * @param client_id item的client_id
     * @return  the number of queued receipts
     */
    int queueReadReceipt(String client_id);

    /**
     * Sends the queued read receipts.
     */
    void sendReadReceipts();

    /**
     * Forgets the video row's holder.
     *
     */
    void removeVideoHolder(String clientId);

    /**
     * Redraws the item's row.
     *
     * @param userId    用户id
     * @param clientId  客户端id
     */
    void refreshItem(long userId, String clientId);

    /**
     * 条目选择变化
     *
     * @param checked   是否被勾选
     * @param userId    用户id
     * @param clientId  客户端id
     */
    void onSelectionChanged(boolean checked, long userId, String clientId);

    /**
     * Removes the item from the list.
     */
    void removeItem(long userId, String clientId);

    /**
     * Marks the item as sending again.
     */
    boolean markSending(long userId, String clientId);

    /**
     * Redraws the whole list.
     */
    void refreshList();
}
