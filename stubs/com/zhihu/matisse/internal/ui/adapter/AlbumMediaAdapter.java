// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. The grid of an album's pictures: each a square thumbnail with a check mark in its corner (the
// picking number when countable). Tapping the mark picks or unpicks the picture within the spec's
// limit and tells the check state listener; tapping the picture opens its preview; the camera's
// place takes a photo.
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.ui.CursorRecyclerAdapter;

public class AlbumMediaAdapter extends CursorRecyclerAdapter {

    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_MEDIA = 2;

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }

    private final SelectedItemCollection selectedItems;
    private final SelectionSpec spec = SelectionSpec.getInstance();
    private final Album album;
    private CheckStateListener checkStateListener;
    private OnMediaClickListener onMediaClickListener;
    private OnPhotoCapture onPhotoCapture;

    public AlbumMediaAdapter(Context context, Album album, SelectedItemCollection selectedItems) {
        super(context, null);
        this.album = album;
        this.selectedItems = selectedItems;
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        this.checkStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        this.onMediaClickListener = listener;
    }

    public void setOnPhotoCapture(OnPhotoCapture onPhotoCapture) {
        this.onPhotoCapture = onPhotoCapture;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        return Item.valueOf(cursor).isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    private static final class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView check;

        MediaHolder(View itemView, ImageView thumbnail, TextView check) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.check = check;
        }
    }

    private static final class CaptureHolder extends RecyclerView.ViewHolder {
        CaptureHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int spanCount = Math.max(1, spec.spanCount);
        int size = parent.getWidth() > 0 ? parent.getWidth() / spanCount
                : parent.getResources().getDisplayMetrics().widthPixels / spanCount;
        if (viewType == VIEW_TYPE_CAPTURE) {
            TextView capture = new TextView(parent.getContext());
            capture.setText("拍照");
            capture.setGravity(Gravity.CENTER);
            capture.setBackgroundColor(0xff37474f);
            capture.setTextColor(Color.WHITE);
            capture.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            capture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoCapture != null) {
                        onPhotoCapture.capture();
                    }
                }
            });
            return new CaptureHolder(capture);
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumbnail = new ImageView(parent.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(parent.getContext());
        int checkSize = size / 4;
        check.setGravity(Gravity.CENTER);
        check.setTextColor(Color.WHITE);
        frame.addView(check, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END));
        return new MediaHolder(frame, thumbnail, check);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, Cursor cursor) {
        if (!(holder instanceof MediaHolder)) {
            return;
        }
        final MediaHolder media = (MediaHolder) holder;
        final Item item = Item.valueOf(cursor);
        if (spec.imageEngine != null) {
            int size = (int) (media.itemView.getLayoutParams().width * spec.thumbnailScale);
            spec.imageEngine.loadThumbnail(context, Math.max(1, size), new ColorDrawable(0xffeeeeee), media.thumbnail,
                    item.getContentUri());
        }
        boolean selected = selectedItems.isSelected(item);
        media.check.setBackgroundColor(selected ? 0xff1e8ae8 : 0x66000000);
        media.check.setText(selected ? (spec.countable ? String.valueOf(selectedItems.checkedNumOf(item)) : "✓") : "");
        media.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        media.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMediaClickListener != null) {
                    onMediaClickListener.onMediaClick(album, item, holder.getAdapterPosition());
                }
            }
        });
    }

    private void toggle(Item item) {
        if (selectedItems.isSelected(item)) {
            selectedItems.remove(item);
        } else if (spec.singleSelectionModeEnabled()) {
            for (Item picked : selectedItems.asList()) {
                selectedItems.remove(picked);
            }
            selectedItems.add(item);
        } else if (selectedItems.maxSelectableReached()) {
            Toast.makeText(context, "最多只能选择" + spec.maxSelectable + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
        if (checkStateListener != null) {
            checkStateListener.onUpdate();
        }
    }
}
