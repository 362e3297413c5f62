/*
 * Turns a list of image addresses into rows of square image views, each loaded by the image
 * loader. setList stores a copy and builds immediately when a width exists; otherwise onMeasure
 * builds once one is known and again when it changes. Clicking a cell passes its index to the one
 * listener.
 */
package com.talvotro.welove.views.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.lib.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区帖子里的九宫格图片：一张图时按较大的方块显示，多张时每行三张（四张时每行两张），
 * 点击某张图回调它的下标。
 */
public class MultiImageViewForLife extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int MAX_PER_ROW = 3;

    private final List<String> imagesList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private final int imagePadding;
    /**
     * Width used for the last build, compared in onMeasure to decide on a rebuild.
     */
    private int lastWidth;

    public MultiImageViewForLife(Context context) {
        this(context, null);
    }

    public MultiImageViewForLife(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imagePadding = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setList(List<String> lists) {
        imagesList.clear();
        if (lists != null) {
            imagesList.addAll(lists);
        }
        if (getWidth() > 0) {
            buildViews(getWidth());
        } else {
            // Without a width yet, the build waits for the measure pass this requests.
            requestLayout();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Rows are added before super.onMeasure so they are measured in the same pass.
        if (width > 0 && (width != lastWidth || getChildCount() == 0) && !imagesList.isEmpty()) {
            buildViews(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildViews(int width) {
        lastWidth = width;
        removeAllViews();
        int count = imagesList.size();
        if (count == 0) {
            return;
        }
        // Four images give two rows of two; other counts fill rows of up to three, so seven give
        // rows of 3, 3 and 1.
        int perRow = count == 4 ? 2 : Math.min(MAX_PER_ROW, count);
        // Cells are sized for three columns whatever perRow is: width 600 with a 6 px gap gives
        // (600 - 12) / 3 = 196; one image alone gets 400.
        int cell = count == 1 ? width * 2 / 3 : (width - imagePadding * (MAX_PER_ROW - 1)) / MAX_PER_ROW;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = imagePadding;
                }
                addView(row, rowParams);
            }
            // The left gap goes to every cell except the first of its row.
            row.addView(createImageView(i), createCellParams(cell, i % perRow != 0));
        }
    }

    private LayoutParams createCellParams(int cell, boolean leftGap) {
        LayoutParams params = new LayoutParams(cell, cell);
        if (leftGap) {
            params.leftMargin = imagePadding;
        }
        return params;
    }

    private ImageView createImageView(final int index) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFEEEEEE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, index);
                }
            }
        });
        String url = imagesList.get(index);
        // Cells with a null or empty address keep the grey background and load nothing.
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().load(url).into(imageView);
        }
        return imageView;
    }
}
