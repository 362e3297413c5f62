/*
 * Shows the couple's check-in history as a flat list of date headers, dividers, short lines,
 * spacers and record messages. Each row's kind comes from PunchRecordItem.getType(). Names,
 * genders, name colours and the partner's default name are read from UserSpaceData once in the
 * constructor and reused on every bind, so later changes appear only in a new adapter. A message
 * row colours the actor's name by gender, formats the record time as hours and minutes, and builds
 * its text from the record's operation type.
 */
package com.talvotro.welove.checkin.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.checkin.CheckInIconResolver;
import com.talvotro.welove.rxapi.checkin.model.CheckInRecord;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PunchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PunchRecordItem> items;

    private String selfName;
    private String partnerName;

    private int selfSex; // 0 女，1 男
    private int partnerSex;

    /**
     * Chosen by the partner's gender: 0 picks the "she" string and anything else the "he" string.
     * Used only in urge messages sent by the current user.
     */
    private String defaultPartnerName;

    private int femaleNameColor;
    private int maleNameColor;

    /**
     * The HH:mm pattern gives a 24-hour time in the default time zone, e.g. a record at 21:05
     * local time shows "21:05".
     */
    private SimpleDateFormat timeFormat;


    public PunchRecordAdapter(Context context, ArrayList<PunchRecordItem> items) {
        this.context = context;
        this.items = items;

        selfName = UserSpaceData.getInstance().getCurUser().getUserName();
        partnerName = UserSpaceData.getInstance().getPeerUser().getUserName();

        selfSex = UserSpaceData.getInstance().getCurUser().getGender();
        partnerSex = UserSpaceData.getInstance().getPeerUser().getGender();

        femaleNameColor = ResourceUtil.getColor(R.color.ab_punch_record_female_name_color);
        maleNameColor = ResourceUtil.getColor(R.color.ab_punch_record_male_name_color);

        defaultPartnerName = ResourceUtil.getStr(UserSpaceData.getInstance().getPeerUser().getGender() == 0 ? R.string.str_default_username_she : R.string.str_default_username_he);

        timeFormat = new SimpleDateFormat("HH:mm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 date header, 1 divider, 2 short line, 3 message, 4 spacer. The numbering
        // differs from CheckInAdapter.
        switch (viewType) {
            case 0:
                return createDateViewHolder(parent);

            case 1:
                return createDividerViewHolder();

            case 2:
                return createShortLineViewHolder(parent);

            case 3:
                return createMessageViewHolder(parent);

            case 4:
                return createSpacerViewHolder();

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PunchRecordItem item = items.get(position);
        if (holder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            // The punched flag picks which of the two date images is shown. Both are set so that a
            // recycled holder does not keep the old image.
            if (item.isPunched()) {
                dateViewHolder.firstDateImage.setVisibility(View.VISIBLE);
                dateViewHolder.notFirstDateImage.setVisibility(View.GONE);
            } else {
                dateViewHolder.firstDateImage.setVisibility(View.GONE);
                dateViewHolder.notFirstDateImage.setVisibility(View.VISIBLE);
            }

            dateViewHolder.dateText.setText(item.getText());

        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            CheckInRecord checkInRecord = item.getRecord();

            int optType = checkInRecord.getOptType();
            int optWho = checkInRecord.getOptWho();

            // optWho 0 marks a record by the current user, and any other value one by the partner.
            // The name colour follows that person's gender, with 0 giving the female colour.
            if (optWho == 0) {
                messageViewHolder.messageName.setTextColor(selfSex == 0 ? femaleNameColor : maleNameColor);
                messageViewHolder.messageName.setText(selfName);
            } else {
                messageViewHolder.messageName.setTextColor(partnerSex == 0 ? femaleNameColor : maleNameColor);
                messageViewHolder.messageName.setText(partnerName);
            }

            long optTimestamp = checkInRecord.getOptTimestamp();
            // The timestamp is taken as milliseconds since the epoch, as Date expects.
            Date date = new Date(optTimestamp);
            String messageTimeStr = timeFormat.format(date);
            messageViewHolder.messageTime.setText(messageTimeStr);

            SpannableString descText = null;
            // Type 1 prefixes the create-card string to the description. Type 3 shows the
            // description as is, and type 4 is an urge. Any other type leaves descText null, which
            // TextView shows as empty text.
            if (optType == 1) {

                descText = new SpannableString(ResourceUtil.getStr(R.string.checkin_create_new_card_str) + checkInRecord.getOptDescrb());
            } else if (optType == 3) {

                descText = new SpannableString(checkInRecord.getOptDescrb());
            } else if (optType == 4) {
                if (optWho == 0) {
                    // Urge sent by the current user: the urge string, a space, the partner's
                    // default name, a space, then the description. The span colours the characters
                    // at offsets 2 and 3 (end exclusive) in the partner's gender colour, so what
                    // it covers depends on the length of the urge string.
                    descText = new SpannableString(ResourceUtil.getStr(R.string.checkin_urge_str) + " " + defaultPartnerName + " " + checkInRecord.getOptDescrb());
                    descText.setSpan(new ForegroundColorSpan(partnerSex == 0 ? femaleNameColor : maleNameColor), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Urge received from the partner: the strings are joined without spaces, and
                    // offsets 2 to 4 take the current user's gender colour.
                    descText = new SpannableString(ResourceUtil.getStr(R.string.checkin_urge_str) + ResourceUtil.getStr(R.string.checkin_urge_you_str) + checkInRecord.getOptDescrb());
                    descText.setSpan(new ForegroundColorSpan(selfSex == 0 ? femaleNameColor : maleNameColor), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            messageViewHolder.messageText.setText(descText);

            messageViewHolder.messageImage.setImageResource(CheckInIconResolver.getInstance().getIconRes(checkInRecord.getIconFlag()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the methods that index the list directly are never
        // reached for it.
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    private DateViewHolder createDateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_punch_record_date_layout, parent, false);
        return new DateViewHolder(view);
    }

    private DividerViewHolder createDividerViewHolder() {
        View view = new View(context);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.25f));
        view.setBackgroundColor(ResourceUtil.getColor(R.color.divider_secondary));
        view.setLayoutParams(lp);
        return new DividerViewHolder(view);
    }

    private ShortLineViewHolder createShortLineViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_short_line_layout, parent, false);
        return new ShortLineViewHolder(view);
    }

    private MessageViewHolder createMessageViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_punch_record_message_layout, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * An empty full-width view 10dp high used only as vertical space.
     */
    private SpacerViewHolder createSpacerViewHolder() {
        View view = new View(context);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(10.0f));
        view.setLayoutParams(lp);
        return new SpacerViewHolder(view);
    }

    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ButterKnife binds the four message views from the inflated message layout, so each id must
     * exist there.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_punch_record_message_image)
        ImageView messageImage;
        @BindView(R.id.ab_punch_record_message_name)
        TextView messageName;
        @BindView(R.id.ab_punch_record_message_text)
        TextView messageText;
        @BindView(R.id.ab_punch_record_message_time)
        TextView messageTime;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ShortLineViewHolder extends RecyclerView.ViewHolder {
        public ShortLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Date header holder; its two images are toggled by the item's punched flag.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ab_punch_record_date_text)
        TextView dateText;
        @BindView(R.id.ab_punch_record_image_1)
        ImageView firstDateImage;
        @BindView(R.id.ab_punch_record_image_2)
        ImageView notFirstDateImage;

        public DateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
