/*
 * Renders a voice-message chat item. The bubble grows wider with the clip's length. The speaker
 * icon and the duration label go on the side given by the feed's alignment. The icon's frame
 * animation starts or stops to match the item's play state. createSubViewHolder inflates the
 * layout once per view. After that, onBindViewHolder sizes and dresses the recycled holder on
 * every reuse, using calcDuration, calcBubbleWidth and newLayoutParams.
 */
package com.talvotro.welove.chat.provider;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class AudioProvider extends BaseProvider<Audio, AudioProvider.AudioViewHolder> {

    /**
     * Per-second bubble growth in dp for clips longer than 20 seconds. It is smaller than the
     * short-clip step, so long recordings widen more slowly.
     */
    private static final float AVERAGE_BUBBLE_WIDTH_DP = 2.35F;
    /**
     * Per-second bubble growth in dp for clips of 20 seconds or less.
     */
    private static final float AVERAGE_BUBBLE_WIDTH_DP_LESS_THAN_20 = 4.0F;

    public AudioProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.chat_item_audio, parent, false);
        return new AudioViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(AudioViewHolder holder, Audio item, int position, FeedBasic feedBasic) {
        // Whole seconds with a floor of 1, so even a sub-second clip gets one step of width beyond
        // the base.
        int duration = calcDuration(item.duration);//秒

        // The cast assumes the bubble container sits directly in a FrameLayout. Its width is
        // changed in place on the existing params object.
        FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams)holder.container.getLayoutParams();

        int bubbleWidth = calcBubbleWidth(duration);

        containerLp.width = bubbleWidth;
        // Fresh params are made on every bind. This keeps an ALIGN_PARENT_RIGHT rule added for one
        // alignment from carrying over when a recycled view is bound to a message with the other
        // alignment.
        RelativeLayout.LayoutParams imageViewLayoutParams = newLayoutParams();


        imageViewLayoutParams.width = DensityUtil.dip2px(13);
        imageViewLayoutParams.height = DensityUtil.dip2px(18);
        RelativeLayout.LayoutParams textViewLayoutParams = newLayoutParams();
        // Align 0 keeps the icon at the left and pushes the label to the right. Any other value
        // puts the icon at the right. Each branch sets a static image over the matching animation
        // background and picks the label colour.
        if (feedBasic.getAlign() == 0) {
            textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.icon.setImageResource(R.drawable.audio_animation_ann_left_3);
            holder.icon.setBackgroundResource(R.drawable.audio_play_ani_left);
            holder.durationView.setTextColor(ResourceUtil.getColor(R.color.text_secondary));
        } else {
            imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.icon.setImageResource(R.drawable.audio_animation_ann_right_3);
            holder.icon.setBackgroundResource(R.drawable.audio_play_ani_right);
            holder.durationView.setTextColor(ResourceUtil.getColor(R.color.text_chat_audio));
        }

        // A missing play state is treated as Normal.
        AudioUIState audioUIState = item.playState != null ? item.playState : AudioUIState.Normal;

        AnimationDrawable animationDrawable;
        switch (audioUIState) {
            case Playing:
                // Clearing the foreground image lets the animated background show before it is
                // started.
                holder.icon.setImageResource(0);
                animationDrawable = (AnimationDrawable) holder.icon.getBackground();
                if (null != animationDrawable) {
                    animationDrawable.start();
                }
                break;
            case Normal:
                // Normal keeps the static image set above and halts any running animation. This
                // matters for a recycled holder that was last bound as Playing.
                animationDrawable = (AnimationDrawable) holder.icon.getBackground();
                if (null != animationDrawable) {
                    animationDrawable.stop();
                }
                break;
            case Loading:
                // Loading shows neither the static image nor a running animation.
                holder.icon.setImageResource(0);
                animationDrawable = (AnimationDrawable) holder.icon.getBackground();
                if (null != animationDrawable) {
                    animationDrawable.stop();
                }
                break;
            default:
                break;
        }
        holder.icon.setLayoutParams(imageViewLayoutParams);
        holder.durationView.setLayoutParams(textViewLayoutParams);

        // The label truncates the raw duration without calcDuration's floor, so a 0.4 s clip reads
        // 0″ while its bubble is sized as 1 s.
        String sDuration = String.valueOf((int) item.duration);
        holder.durationView.setText(sDuration + "″");
    }

    /**
     * Width in pixels is a 64 dp base plus one step per second. The step is converted to pixels
     * once and then multiplied. For 10 s this gives 64 dp + 10 × 4 dp, about 104 dp. For 30 s it
     * gives 64 dp + 30 × 2.35 dp, about 134.5 dp, subject to how DensityUtil converts each step.
     */
    private int calcBubbleWidth(int duration) {

        int bubbleWidth;

        int avgWidthPix;

        int base = DensityUtil.dip2px(64);

        if (duration <= 20) {
            avgWidthPix = DensityUtil.dip2px(AVERAGE_BUBBLE_WIDTH_DP_LESS_THAN_20);

        } else {
            avgWidthPix = DensityUtil.dip2px(AVERAGE_BUBBLE_WIDTH_DP);
        }
        bubbleWidth = base + duration * avgWidthPix;
        return bubbleWidth;
    }

    private RelativeLayout.LayoutParams newLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Truncates toward zero, then clamps to at least 1. For example, 0.3 gives 1 and 7.9 gives 7.
     */
    private int calcDuration(double duration) {
        int i = (int) duration;
        return i < 1 ? 1 : i;
    }

    /**
     * Caches the bubble container, speaker icon and duration label, each looked up once from the
     * inflated layout.
     */
    static class AudioViewHolder extends ChatItemViewHolder {
        private RelativeLayout container;
        private ImageView icon;
        private TextView durationView;

        AudioViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.holder);
            icon = (ImageView) view.findViewById(R.id.icon);
            durationView = (TextView) view.findViewById(R.id.duration);
        }
    }

}
