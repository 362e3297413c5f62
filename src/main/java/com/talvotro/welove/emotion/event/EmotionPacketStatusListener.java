/*
 * Handles clicks on the emotion detail screen's download/use button by moving a packet through the
 * status stored in the clicked view's tag. A tag of 0 starts a download. On a connection that is
 * not Wi-Fi, a confirmation dialog asks first and calls back onConfirm with the two TextViews
 * carried in a ConfirmDialogData. Tags 2 and 3 switch the packet into or out of use through the
 * activity, restyle the button and close the activity. The activity and preview passed at
 * construction are held for the listener's lifetime.
 */
package com.talvotro.welove.emotion.event;

import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.emotion.EmotionDetailActivity;
import com.talvotro.welove.emotion.data.EmotionPacketCache;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class EmotionPacketStatusListener implements View.OnClickListener, SimpleConfirmDialogFragment.ConfirmListener {

    private EmotionDetailActivity activity;
    private EmotionPreview emotionPreview;

    public EmotionPacketStatusListener(EmotionDetailActivity activity, EmotionPreview emotionPreview){
        this.emotionPreview = emotionPreview;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; a tag that is not an Integer would fail this cast.
        Integer status = (Integer)v.getTag();
        if (status == null) {
            return;
        }

        TextView download = (TextView)v.findViewById(R.id.emotion_download_confirm);

        // Green styling is applied before the switch, so a tagged click whose value matches no
        // case, such as 1 while downloading, still leaves the button green.
        ResourceUtil.setCompatBackground(download, R.drawable.btn_common_green_shape, R.drawable.ripple_green);
        download.setBackgroundDrawable(ResourceUtil.getBgDrawable(download.getBackground().getCurrent()));

        TextView usingStatus = (TextView)this.activity.findViewById(R.id.emotion_status);

        // status: 0 = not downloaded, 1 = downloading, 2 = downloaded, 3 = in use
        switch (status) {
            case 0:
                // The dialog appears only when a connection exists but is not Wi-Fi; with no
                // connection at all, the else branch starts the download directly.
                if (NetworkUtil.isConnectionAvailable() && !NetworkUtil.isWifiAvailable(this.activity)) {
                    SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
                    fragment.setListener(this);
                    fragment.setTitle(ResourceUtil.getStr(R.string.str_download_without_wifi));
                    fragment.setContext(ResourceUtil.getStr(R.string.str_emotion_download_without_wifi_message));
                    // The dialog carries both views so onConfirm can update them later without
                    // looking them up again.
                    ConfirmDialogData d = new ConfirmDialogData();
                    d.downloadStatus = download;
                    d.usingStatus = usingStatus;
                    fragment.setData(d);
                    fragment.show(this.activity.getSupportFragmentManager(), "emowificonfirm");
                } else {
                    startDownloadEmotion(download, usingStatus);
                }

                break;

            case 2:
                // Moving from 2 to 3 puts the packet in use, and the tag becomes 3 so that a later
                // click runs the uninstall branch.
                this.activity.updateEmotionPacketStatus(emotionPreview.getEmotionId(), 3);
                download.setText(R.string.str_emotion_uninstall);
                download.setTextColor(ResourceUtil.getColor(R.color.ab_gray_btn_title_color));
                ResourceUtil.setCompatBackground(download, R.drawable.btn_common_gray_shape, R.drawable.ripple_gray);
                download.setBackgroundDrawable(ResourceUtil.getBgDrawable(download.getBackground().getCurrent()));
                download.setTag(3);
                usingStatus.setText(this.activity.getResources().getString(R.string.str_emotion_using));
                download.setVisibility(View.VISIBLE);
                this.activity.finish();
                break;

            case 3:
                // Moving from 3 to 2 takes the packet out of use; unlike case 2, the background is
                // not reset, so the green styling from the top of onClick is kept.
                this.activity.updateEmotionPacketStatus(emotionPreview.getEmotionId(), 2);
                download.setText(R.string.str_emotion_install);
                download.setTextColor(ResourceUtil.getColor(R.color.white));
                download.setBackgroundDrawable(ResourceUtil.getBgDrawable(download.getBackground().getCurrent()));
                download.setTag(2);
                usingStatus.setText(this.activity.getResources().getString(R.string.str_emotion_useless));
                uninstallEmotionPacket();
                this.activity.finish();
                break;
        }
    }

    /**
     * Queries the current user's emotions with flag 2. For each one whose category is present in
     * EmotionPacketCache, it removes that emotion id from the category map and then drops the
     * whole category. For example, two flag-2 emotions in category 5 drop category 5 on the first
     * pass, and the second pass is skipped by the containsKey check.
     */
    public void uninstallEmotionPacket() {
        List<UserEmotion> userEmotionList = this.activity.getUserEmotionDAO().findByFlagAndUserId(UserSpaceData.getInstance().getCurUserId(), 2);

        for (UserEmotion userEmotion : userEmotionList) {
            int category = userEmotion.getCategoryId();
            int emotionId = userEmotion.getEmotionId();

            if (!EmotionPacketCache.getCategoryMap().containsKey(category)) {
                continue;
            }

            LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>> categoryItem = EmotionPacketCache.getCategoryMap().get(category);
            if (categoryItem.containsKey(emotionId)) {
                categoryItem.remove(emotionId);
            }

            // This runs for every category that was found, whether or not the emotion id was
            // present in it.
            EmotionPacketCache.getCategoryMap().remove(category);
        }
    }

    /**
     * The download is started through the activity, and the tag is set to 1 so that repeat clicks
     * match no case in onClick while it runs.
     */
    private void startDownloadEmotion(TextView downLoad, TextView usingStatus) {
        this.activity.downloadPacket(this.emotionPreview);
        downLoad.setText(R.string.str_emotion_already_downloading);
        downLoad.setTag(1);

        usingStatus.setText(this.activity.getResources().getString(R.string.str_emotion_useless));
    }

    @Override
    public void onConfirm(Object data, int reqCode) {
        ConfirmDialogData d = (ConfirmDialogData)data;
        startDownloadEmotion(d.downloadStatus, d.usingStatus);
    }

    @Override
    public void onCancel(Object data, int reqCode) {

    }

    /**
     * Holds the views the dialog hands back to onConfirm.
     */
    private static class ConfirmDialogData {
        public TextView downloadStatus;
        public TextView usingStatus;
    }
}
