/*
 * Adapts the previews in an EmotionListData to rows of the emotion list and recycles rows through
 * a ViewHolder kept in each view's plain tag. Each row shows the name, an in-use status, a "new"
 * badge and a logo loaded through ImageLoader. The in-use status is looked up per row from
 * UserEmotionDAO for the current user. Each row also stores its preview under a keyed tag so that
 * one shared click listener can pass it to EmotionDetailActivity as a Serializable extra.
 */
package com.talvotro.welove.emotion.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.emotion.EmotionDetailActivity;
import com.talvotro.welove.emotion.EmotionListActivity;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.tools.ResourceUtil;

public class EmotionListAdapter extends BaseAdapter {

    private static final String TAG = "EmotionListAdapter";

    private EmotionListData data;
    private LayoutInflater inflater;
    private EmotionListActivity emotionListActivity;

    public EmotionListAdapter(EmotionListData data, EmotionListActivity emotionListActivity) {
        this.data = data;
        this.emotionListActivity = emotionListActivity;
        inflater = LayoutInflater.from(emotionListActivity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return data.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getData().get(position);
    }

    /**
     * The row id is the emotion id, not the position.
     */
    @Override
    public long getItemId(int position) {
        return data.getData().get(position).getEmotionId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmotionPreview emotionPreview = (EmotionPreview)getItem(position);

        ImageView emotionIcon;
        TextView emotionName;
        TextView emotionStatus;
        ImageView newIcon;

        int emotionId = emotionPreview.getEmotionId();
        emotionPreview.getConfigUrl();

        // Recycled rows reuse their holder, so findViewById runs only when a row is first
        // inflated.
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            emotionIcon = viewHolder.emotionIcon;
            emotionName = viewHolder.emotionName;
            emotionStatus = viewHolder.emotionStatus;
            newIcon = viewHolder.newFlag;
        } else {
            // Inflated without a parent, so the row's layout params are not taken from the
            // ListView.
            convertView = this.inflater.inflate(R.layout.emotion_list_item, null);
            emotionIcon = (ImageView) convertView.findViewById(R.id.emoiton_icon);
            emotionName = (TextView) convertView.findViewById(R.id.emoiton_name);
            emotionStatus = (TextView) convertView.findViewById(R.id.emoiton_status);
            newIcon = (ImageView) convertView.findViewById(R.id.new_flag);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.emotionIcon = emotionIcon;
            viewHolder.emotionName = emotionName;
            viewHolder.emotionStatus = emotionStatus;
            viewHolder.newFlag = newIcon;

            convertView.setTag(viewHolder);
        }

        emotionName.setText(emotionPreview.getName());

        // A DAO is created and queried on every bind, so the status reflects the database at the
        // moment the row is bound.
        UserEmotionDAO emotionDAO = new UserEmotionDAO(this.emotionListActivity);
        UserEmotion userEmotion = emotionDAO.findByEmotionIdAndUserId(UserSpaceData.getInstance().getCurUserId(), emotionId);
        // Only flag 3 shows the in-use text; any other flag, or no record for this user, shows the
        // not-in-use text.
        if (userEmotion != null) {
            // flag 3 means the packet is in use
            if (userEmotion.getFlag() == 3) {
                emotionStatus.setText(ResourceUtil.getStr(R.string.str_emotion_using));
            } else {
                emotionStatus.setText(ResourceUtil.getStr(R.string.str_emotion_useless));
            }
        } else {
            emotionStatus.setText(ResourceUtil.getStr(R.string.str_emotion_useless));
        }

        // Only an isNew value of exactly 1 shows the badge; the else branch hides it again on
        // recycled rows that showed it before.
        if (emotionPreview.getIsNew() == 1) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }

        // The same placeholder color is used while loading and on error, so a failed logo looks
        // like one that has not loaded yet.
        ImageLoader
                .with(AppContextHolder.getInstance().getContext())
                .load(this.data.getData().get(position).getLogoUrl())
                .placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.color.imageloader_thumbnail_placeholder)
                .into(emotionIcon);

        // The keyed tag sits beside the plain tag that holds the ViewHolder, so both can be stored
        // without overwriting each other.
        convertView.setTag(R.id.emotion_preview, emotionPreview);
        convertView.setOnClickListener(onClickListener);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView emotionIcon;
        public TextView emotionName;
        public TextView emotionStatus;
        public ImageView newFlag;
    }

    /**
     * One listener serves all rows and reads the preview from the clicked row's keyed tag instead
     * of a captured position.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(emotionListActivity, EmotionDetailActivity.class);

            EmotionPreview emotionPreview = (EmotionPreview)v.getTag(R.id.emotion_preview);
            Bundle bundle = new Bundle();
            // The preview is passed as a Serializable extra under this key.
            bundle.putSerializable("EMOTION_SERVICE_PREVIEW", emotionPreview);
            intent.putExtras(bundle);
            emotionListActivity.startActivity(intent);
        }
    };
}
