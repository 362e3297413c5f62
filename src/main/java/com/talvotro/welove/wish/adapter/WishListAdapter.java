/*
 * Shows a list of WishInfo rows in a RecyclerView and routes a tap on a row either to the detail
 * screen or to a resend confirmation. getItemViewType maps wish type 2 to view type 1, and
 * createItemViewHolder turns that into the single-photo layout. bindItem fills a holder and stores
 * the adapter position as the row view's tag. One shared ItemClickListener reads that tag back to
 * find the tapped WishInfo. Wishes with a positive id open WishDetailActivity for a result; others
 * offer a resend through the WishActionCallback taken from the context.
 */
package com.talvotro.welove.wish.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.wish.WishDetailActivity;
import com.talvotro.welove.wish.WishListActivity;
import com.talvotro.welove.wish.model.WishInfo;
import com.talvotro.welove.wish.listener.WishActionCallback;

import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference, not copied, so edits to the source list appear after the adapter is
     * notified. It must be non-null whenever RecyclerView asks for the count or a view type, since
     * those methods read it directly.
     */
    public List<WishInfo> items = null;

    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Set only when the context passed to the constructor implements WishActionCallback; otherwise
     * it stays null.
     */
    private WishActionCallback callback;

    /**
     * One listener instance is attached to every inflated row; it tells rows apart by the position
     * that bindItem stores in each row's tag.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns WishViewHolder instances.
        bindItem((WishViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public WishListAdapter(Context context, FragmentManager fragmentManager, List<WishInfo> data){
        this.context = context;
        this.fragmentManager = fragmentManager;
        items = data;

        if(context instanceof WishActionCallback) {
            this.callback = (WishActionCallback) context;
        }

    }

    /**
     * Inflates the photo layout for view type 1 and the text layout for any other value, then
     * attaches the shared click listener before wrapping the view in a holder.
     */
    public WishViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        int layoutID = R.layout.wish_item_text_layout;
        if(viewType == 1) {
            layoutID = R.layout.wish_item_single_photo_layout;
        }

        View item = LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
        item.setOnClickListener(itemClickListener);

        return new WishViewHolder(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a wish of type 2 returns 1 (photo layout); type 1, or any other value, returns
        // 0 (text layout).
        int type = 0;
        if(items.get(position).getType() == 2){
            type = 1;
        }
        return type;
    }

    public void bindItem(WishViewHolder holder, int position) {

        WishInfo wishInfo = items.get(position);
        // A null entry returns early, so a recycled holder keeps whatever it showed for its
        // previous row.
        if(wishInfo == null) return ;

        // Both branches set visibility because holders are recycled; without the else, a reused
        // row would keep the previous row's badge. INVISIBLE keeps the badge's space in the
        // layout.
        if(wishInfo.getRealize() == 1) { //表示已经实现了
            holder.finishLabel.setVisibility(View.VISIBLE);
        }else {
            holder.finishLabel.setVisibility(View.INVISIBLE);
        }

        String desc = wishInfo.getContent();
        // Null or empty content falls back to the default wish string, so the description is never
        // blank.
        if(desc == null || "".equals(desc)) {
            desc = ResourceUtil.getStr(R.string.wish_default_text);
        }

        holder.descText.setText(desc);
        // valueOf("END") resolves to TruncateAt.END, so overlong text is cut with an ellipsis at
        // its end.
        holder.descText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        // The creation time is formatted in the client time zone, the same formatting the click
        // handler sends to the detail screen.
        String wishTime = DateUtil.formatWishTime(wishInfo.getCreateTime(), TimeZoneUtil.getClientTimeZone());
        holder.dateText.setText(wishTime);

        if(wishInfo.getSendStatus() == 1) { //发送失败了
            holder.resendBlock.setVisibility(View.VISIBLE);
        }else{
            holder.resendBlock.setVisibility(View.GONE);
        }

        // Only type 2 wishes load an image, and getItemViewType has already given those rows the
        // photo layout that holds the image view.
        if(wishInfo.getType() == 2){ //2表示有图片
            ImageLoader.getInstance().load(wishInfo.getPhotoUrl()).placeholder(R.drawable.wish_image_placeholder).placeholderColor(R.color.imageloader_thumbnail_placeholder).into(holder.photoImage);
        }

        // Re-set on every bind, so after notifyDataSetChanged the tag matches the row's current
        // position, which onClick relies on.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Swaps in the new list reference and redraws every row, with no per-item diff.
     */
    public void setItems(List<WishInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    public static class WishViewHolder extends RecyclerView.ViewHolder {

        public ImageView finishLabel;
        public TextView descText;
        public TextView dateText;
        public ImageView photoImage;
        public RelativeLayout resendBlock;

        public WishViewHolder(View itemView) {
            super(itemView);

            finishLabel = (ImageView) itemView.findViewById(R.id.wish_item_finish_label);
            descText = (TextView) itemView.findViewById(R.id.wish_item_desc);
            dateText = (TextView) itemView.findViewById(R.id.wish_item_date);
            photoImage = (ImageView) itemView.findViewById(R.id.wish_item_img);
            resendBlock = (RelativeLayout) itemView.findViewById(R.id.wish_resend_block);
        }

    }


    protected class ItemClickListener implements View.OnClickListener {

        public ItemClickListener() {
        }

        @Override
        public void onClick(View v) {

            if (items != null && items.size() > 0) {
                // The tag is the position written by bindItem; it is an Integer because setTag
                // boxed the int.
                int position = (Integer)v.getTag();
                if (position >= 0) {
                    WishInfo wishInfo = items.get(position);
                    if(wishInfo != null){
                        // Positive ids open the detail screen; an id of zero or below takes the
                        // resend path instead.
                        if(wishInfo.getId() > 0) {

                            String time =  DateUtil.formatWishTime(wishInfo.getCreateTime(), TimeZoneUtil.getClientTimeZone());

                            // The detail screen gets a snapshot of the wish as extras, including
                            // the same formatted time the row shows, rather than the WishInfo
                            // object.
                            Bundle bundle = new Bundle();
                            bundle.putLong("user_id", wishInfo.getUserId());
                            bundle.putLong("wish_id", wishInfo.getId());
                            bundle.putString("text", wishInfo.getContent());
                            bundle.putString("time", time);
                            bundle.putString("photo_url", wishInfo.getPhotoUrl());
                            bundle.putInt("realize", wishInfo.getRealize());
                            bundle.putInt("reply_subtype", wishInfo.getReplySubType());

                            // Launched through the host WishListActivity with request code 302, so
                            // the result returns to that activity's onActivityResult; the context
                            // must be that activity.
                            Intent intent = new Intent(context, WishDetailActivity.class);
                            intent.putExtras(bundle);
                            ((WishListActivity)context).startActivityForResult(intent, 302);


                        }else{

                            // The resend block is hidden as soon as the dialog opens; the next
                            // bind shows it again if the wish's send status is still 1.
                            v.findViewById(R.id.wish_resend_block).setVisibility(View.GONE);

                            SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
                            dialog.setTitle(ResourceUtil.getStr(R.string.str_resend_wish_title));
                            dialog.setContext(ResourceUtil.getStr(R.string.str_resend_wish_context));
                            // The photo URL is passed as the photo path argument of reSendWish.
                            final String photoUrl = wishInfo.getPhotoUrl();
                            // Values are copied into finals at tap time, so the dialog's listener
                            // resends what the row showed even if the list changes before
                            // confirmation.
                            final String wishText = wishInfo.getContent();
                            final String remark = wishInfo.getRemark();

                            dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                                @Override
                                public void onConfirm(Object message, int buttonTag) {
                                    // Confirming hands the wish back to the host to resend. Cancel
                                    // does nothing, so the resend block stays hidden until the row
                                    // is bound again.
                                    WishListAdapter.this.callback.reSendWish(photoUrl, wishText, remark);
                                }

                                @Override
                                public void onCancel(Object message, int buttonTag) {
                                }
                            });
                            // Shown with the FragmentManager given to the constructor.
                            dialog.showDialog(fragmentManager);

                        }


                    }
                }
            }
        }
    }


}
