package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.widget.image.ProgressImageView;

/**
 * 发帖时上传中的照片：与聊天里的上传进度图片相同（遮罩随进度收起、显示百分比）。
 */
public class UpLoadImageView extends ProgressImageView {

    public UpLoadImageView(Context context) {
        super(context);
    }

    public UpLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
