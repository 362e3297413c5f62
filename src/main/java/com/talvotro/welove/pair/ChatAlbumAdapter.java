/*
 * Shows chat photo messages as square thumbnails, each a third of the screen wide, and opens a
 * full-screen gallery when one is tapped. RecyclerView's create and bind callbacks pass to
 * inflateViewHolder and bindItem. bindItem sizes each cell, loads its thumbnail and tags the view
 * with its position for the one shared click listener. A tap leads to openGallery, which rebuilds
 * galleryItems from items if the count has changed, stores the encoded list in the user cache and
 * starts ChatImagePageIndicatorActivity at the tapped position. The items list is the caller's
 * own, and appendItems and prependItems change it in place.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.pageindicator.ChatImagePageIndicatorActivity;
import com.talvotro.welove.pair.feed.ChatMessage;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.pageindicator.GalleryCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatAlbumAdapter extends RecyclerView.Adapter{

    private final ItemClickListener clickListener = new ItemClickListener();

    private AppCompatActivity activity;

    private List<ChatMessage.LifeShareMessage> items;

    /**
     * Gallery entries in the same order as items. It is null until the first tap, and openGallery
     * rebuilds it only when the size of items differs from lastItemCount. Because lastItemCount
     * starts at 0, the first tap on a non-empty list builds it.
     */
    private ArrayList<SerializableHolder> galleryItems = null;

    private int lastItemCount = 0;

    public ChatAlbumAdapter(AppCompatActivity activity, List<ChatMessage.LifeShareMessage> items){
        this.activity = activity;
        this.items = items;
    }

    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_album_item_layout, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Returns without touching the cell when the list is empty or the entry is null.
     */
    public void bindItem(AlbumViewHolder holder,final int position) {
        if(items == null || items.size() <= 0){
            return;
        }

        final ChatMessage.LifeShareMessage item = items.get(position);
        if (item == null){
            return;
        }
        // The cast needs the ImageView to sit in a RelativeLayout; width and height get the same
        // value, so each cell is square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photoView.getLayoutParams();
        params.width = calculateItemSize();
        params.height = calculateItemSize();
        holder.photoView.setLayoutParams(params);
        holder.photoView.setOnClickListener(clickListener);
        // Position as of this bind; onClick reads it back to choose the gallery page.
        holder.photoView.setTag(R.id.ab_timeline_feed_album_photo_pos, position);
        ImageLoader.getInstance().load(ProxyServerUtils.getFirstUrl(item.getPhotoUrl())).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.photoView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Converts every photo message into a PhotoItem for the gallery, in the same order as items, so a
     * grid position indexes the matching gallery entry.
     */
    private void buildGalleryItems() {
        // The list is replaced before the empty check, so with no items it ends up empty rather
        // than null.
        galleryItems = new ArrayList<SerializableHolder>();

        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ChatMessage.LifeShareMessage pairInfo = items.get(i);
            String photoUri = pairInfo.getContent();
            PhotoItem item = new PhotoItem(pairInfo.getPhotoId(), null, 2, 0, 0, 0 , pairInfo.getSendTime(),null);

            String resName;

            // With content "abc" the name is "abc_huge"; without content, the large URL is used as
            // the name.
            if(photoUri != null) {
                resName = photoUri + "_huge";
            }else{
                resName = pairInfo.getLargeUrl();
            }

            PhotoData data = new PhotoData();
            data.setName(resName);
            // As in the timeline's gallery items: the photo's width goes into the height field and
            // its height into orientation; the gallery reads the width field as a drawable id.
            data.setHeight(pairInfo.getWidth());
            data.setOrientation(pairInfo.getHeight());
            data.setUrl(pairInfo.getLargeUrl());

            item.setValue(data);

            galleryItems.add(item);
        }
    }

    private void openGallery(ArrayList<Rect> rectArrayList, int pos) {
        // The gallery list is rebuilt only when the item count has changed
        if (lastItemCount != items.size()) {
            buildGalleryItems();
            lastItemCount = items.size();
        }

        // If encoding fails, serializeGallery returns null, and null is what gets passed to the
        // cache.
        UserCachePrefs.getInstance().putUserString("chat_gallery_cache", serializeGallery(galleryItems));

        UserLocalSettings.getInstance().setCachedPending(true);

        Intent intent = new Intent(activity, ChatImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", pos);
        // rect_list holds one rectangle: the tapped thumbnail's visible area as captured in
        // onClick.
        intent.putExtra("rect_list", rectArrayList);
        activity.startActivity(intent);
        // Zoom-in animation for the entering activity; 0 means no exit animation for this one.
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, 0);
    }

    private String serializeGallery(ArrayList<SerializableHolder> list) {
        String galleryStr = null;
        try {
            galleryStr = GalleryCodec.encode(list);
        } catch (IOException e) {
            WeloveLog.e("", e);
        }
        return galleryStr;
    }


    /**
     * Screen width less 3 dp, divided by three with integer division. If dip2px(3.0F) gives 9 on a
     * 1080 px screen, each cell is (1080 - 9) / 3 = 357 px.
     */
    private int calculateItemSize() {
        return (ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(3.0F)) / 3;
    }

    protected class ItemClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag(R.id.ab_timeline_feed_album_photo_pos);

            ArrayList<Rect> rectArrayList = new ArrayList<Rect>();

            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            rectArrayList.add(rect);

            openGallery(rectArrayList, pos);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((AlbumViewHolder)viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // viewType is ignored, so every cell uses the same layout.
        return inflateViewHolder(viewGroup, i);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;

        public AlbumViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.image);
        }
    }

    public List<ChatMessage.LifeShareMessage> getItems() {
        return items;
    }

    /**
     * Adds in place and does nothing when items is null. No notify call is made here, so the
     * caller has to tell RecyclerView about the change.
     */
    public void appendItems(List<ChatMessage.LifeShareMessage> morePairInfoList) {
        if(items != null) {
            items.addAll(morePairInfoList);
        }
    }

    /**
     * Existing positions shift by the number added. If the gallery was last built at 20 items,
     * prepending 5 gives 25, which differs from lastItemCount, so the next tap rebuilds it.
     */
    public void prependItems(List<ChatMessage.LifeShareMessage> morePairInfoList) {
        if(items != null) {
            items.addAll(0, morePairInfoList);
        }
    }

}
