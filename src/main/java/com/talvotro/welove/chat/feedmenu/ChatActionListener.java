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
     * 数据有改变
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
     * 高亮显示
     *
     * @param clientId  客户端ID
     */
    void removePhotoView(String clientId);

    /**
     * Loads the image at url into the given view.
     */
    void putImageView(String clientId, ImageView imageView);

    /**
     * Loads a video thumbnail into the holder of the video row.
     */
    void putVideoHolder(String clientId, VideoViewProvider.ViewHolder viewHolder);

    /**
     * Loads an upload-progress image into the given view.
     */
    void putPhotoView(String clientId, ProgressImageView progressImageView);

    /**
     * 获取本地item的发送进度
     * @param client_id item的client_id
     * @return  item的发送进度
     */
    int queueReadReceipt(String client_id);

    /**
     * 刷新界面
     */
    void sendReadReceipts();

    /**
     * 重新发送
     *
     */
    void removeVideoHolder(String clientId);

    /**
     * 条目切换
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
     * Called with the user id and client id that identify the item to deselect.
     */
    void removeItem(long userId, String clientId);

    /**
     * 是否被选定
     */
    boolean markSending(long userId, String clientId);

    /**
     * 语音播放完毕
     */
    void refreshList();
}
