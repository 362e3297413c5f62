/*
 * Feeds uploaded chat records from a ChatRecordListResult into an adapter-backed list.
 * setRecordListResult only swaps the reference and does not call notifyDataSetChanged. Each row
 * shows the record's formatted time, a day/hour countdown counted from seven days after that time,
 * a human-readable size and a prefixed name. Tapping a row opens ChatDownloadActivity with the
 * record's details, unless ChatDownloadService's static state says another download blocks it.
 */
package com.talvotro.welove.chat.export.download;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.network.model.ChatUploadRecords;
import com.talvotro.welove.chat.network.response.ChatRecordListResult;
import com.talvotro.welove.tools.ResourceUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChatRecordAdapter extends BaseAdapter {
    private Activity activity;
    private ChatRecordListResult recordListResult;

    public ChatRecordAdapter(Activity activity){
        this.activity = activity;
    }

    public void setRecordListResult(ChatRecordListResult recordListResult) {
        this.recordListResult = recordListResult;
    }

    @Override
    public int getCount() {
        // With no result set the count is 0, so getView is never asked for a row and can read the
        // list without a null check.
        if(null == recordListResult){
            return 0;
        }
        return recordListResult.getChatUploadRecords().size();
    }

    @Override
    public Object getItem(int position) {
        if(null == recordListResult){
            return null;
        }
        return recordListResult.getChatUploadRecords().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable if the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(null == convertView){
            // Rows are recycled: a reused convertView keeps its old texts and listener, and every
            // field is overwritten below.
            convertView = View.inflate(activity, R.layout.ab_chat_record_item_layout,null);
        }

        final ChatUploadRecords record = recordListResult.getChatUploadRecords().get(position);
        long time = record.getTime();

        final TextView timestampTxt = convertView.findViewById(R.id.ab_chat_record_timestamp);
        // A new formatter is built per row with a fixed pattern and Locale.CHINA, so output does
        // not follow the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        timestampTxt.setText(dateFormat.format(time));

        long currTime = System.currentTimeMillis();
        // Example: a record 1.5 days old gives remainTime 129,600,000 ms, so remainDay is 1 and
        // hour is 43,200,000 / 3,600,000 = 12. The else branch then shows 6 - 1 = 5 days and 24 -
        // 12 = 12 hours.
        long remainTime = currTime - time;
        long remainDay = remainTime / 1000 / 60 / 60 / 24; //单位天
        long hour = (remainTime%86400000)/1000/60/60; //单位小时

        TextView outDateTxt = convertView.findViewById(R.id.ab_chat_record_outdate);
        // This branch covers ages that are whole days, where hour is 0. It also covers times later
        // than now, where the negative remainder makes hour negative. Example: exactly 2 days old
        // shows 7 - 2 = 5 days with no hours.
        if(hour<=0){
            outDateTxt.setText("\u5269\u4f59" + (7 - remainDay) + "\u5929");
        }else{
            outDateTxt.setText("\u5269\u4f59" + (6 - remainDay) + "\u5929" + (24 - hour) + "\u5c0f\u65f6");
        }


        TextView sizeTxt = convertView.findViewById(R.id.ab_chat_record_size);
        StringBuilder builder;
        // Thresholds use integer division. 3,145,728 bytes gives "3.00M", 2,048 gives "2.00K" and
        // 500 gives "500B". In the M branch the first /1024 truncates before the float division,
        // so 1,572,864 becomes 1536 / 1024.0 = "1.50M".
        if(record.getSize() / 1024 / 1024 > 0){
            DecimalFormat format = new DecimalFormat("#.00");
            builder = new StringBuilder(format.format(record.getSize() / 1024 / 1024.0F)).append("M");
            sizeTxt.setText(builder.toString());
        }else if(record.getSize() / 1024 > 0){
            DecimalFormat format = new DecimalFormat("#.00");
            builder = new StringBuilder(format.format((float)record.getSize() / 1024)).append("K");
            sizeTxt.setText(builder.toString());
        }else{
            builder = new StringBuilder(String.valueOf(record.getSize())).append("B");
            sizeTxt.setText(builder.toString());
        }


        TextView nameTxt = convertView.findViewById(R.id.ab_chat_record_name);
        builder = new StringBuilder(ResourceUtil.getStr(R.string.ab_chat_export_name_prefix)).append(record.getName());
        nameTxt.setText(builder.toString());

        View recordItem = convertView.findViewById(R.id.ab_chat_record_item);
        // The record id is kept in the tag, and the click handler casts it back to Long.
        recordItem.setTag(record.getId());
        recordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Long downloadId = (Long) v.getTag();
                int status = ChatDownloadService.getStatus();

                // The download screen opens when the service status is 3 or 0, or when the
                // service's current package id equals this row's id. Any other status shows a
                // message instead.
                if(status == 3 || status == 0 || ChatDownloadService.getPackageId() == downloadId){
                    Intent intent = new Intent(activity, ChatDownloadActivity.class);
                    intent.putExtra("URL", record.getUrl());
                    intent.putExtra("size", record.getSize());
                    intent.putExtra("download_id", record.getId());
                    intent.putExtra("name",record.getName());
                    // "time" carries the formatted text already shown in the row, not the raw
                    // millisecond value.
                    intent.putExtra("time", timestampTxt.getText().toString());

                    activity.startActivity(intent);
                }else{
                    ResourceUtil.showMsg("\u60a8\u6709\u4efb\u52a1\u6b63\u5728\u4e0b\u8f7d");
                }

            }
        });

        return convertView;
    }


}
