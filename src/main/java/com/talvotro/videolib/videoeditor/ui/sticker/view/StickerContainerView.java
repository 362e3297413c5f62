/*
 * Hosts image and word stickers in a FrameLayout taken from an inflated delete-panel layout, and
 * acts as the drag listener for each sticker it adds. A sticker's touch callbacks come here.
 * Selection clears every border and raises the touched sticker. A drag shows the delete area and
 * updates its label and icon according to overlap. A release removes the sticker if it is over
 * that area, and otherwise may pull it up from the bottom edge. Drag and release are passed to the
 * optional outer listener before this handling. Stickers are placed through FrameLayout margins
 * computed from the container's current size, so add them after the container has been laid out.
 */
package com.talvotro.videolib.videoeditor.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvotro.videolib.R;
import com.talvotro.videolib.videoeditor.ui.sticker.StickerViewFactory;
import com.talvotro.videolib.videoeditor.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerContainerView extends FrameLayout implements StickerDragListener {

    private static final String TAG = StickerContainerView.class.getSimpleName();
    /**
     * Root of the inflated layout; it holds both the sticker container and the delete area, and
     * its bottom edge anchors the delete hit test.
     */
    private View deletePanel;
    private FrameLayout stickerContainer;
    private ImageView deleteIcon;
    private TextView deleteText;
    private ConstraintLayout deleteContainer;
    /**
     * Every sticker added through this class, kept so that setStickerEditable can reach them all.
     */
    private List<StickerView> stickers;

    private boolean editable = true;
    private StickerDragListener dragListener;

    public StickerContainerView(@NonNull Context context) {
        this(context, null);
    }

    public StickerContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        stickers = new ArrayList<>();

        // Inflated without a root and then added as a child of this FrameLayout, so its layout
        // params come from here.
        deletePanel = View.inflate(context, R.layout.layout_delete_panel, null);
        stickerContainer = deletePanel.findViewById(R.id.fl_sticker_container);

        deleteIcon = deletePanel.findViewById(R.id.iv_delete_photo);
        deleteText = deletePanel.findViewById(R.id.tv_delete_photo);
        deleteContainer = deletePanel.findViewById(R.id.rl_delete_photo);

        this.addView(deletePanel);

        deleteContainer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Rejects null with an explicit exception. A sticker with a bitmap is sized to its scaled
     * bitmap; one without a bitmap keeps wrap_content.
     */
    public void addSticker(StickerView stickerView) throws NullPointerException{

        if (stickerView == null){
            throw new NullPointerException("sticker view cannot be null");
        }
        LayoutParams params = new LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        if (stickerView.getImageBitmap() != null){
            params.width = stickerView.getWidthBorder();
            params.height = stickerView.getHeightBorder();
        }

        stickerView.setStickerOnDragListener(this);

        if (stickerView.getImageBitmap() != null){
            int w = stickerView.getImageBitmap().getWidth();
            int h = stickerView.getImageBitmap().getHeight();
            // Centres using the unscaled bitmap size: a 1080 by 1600 container and a 200 by 100
            // bitmap give margins of 440 and 750.
            params.leftMargin = (stickerContainer.getWidth() - w)/2;
            params.topMargin = (stickerContainer.getHeight() - h)/2;
        }else {
            // Without a bitmap, the sticker's top-left corner is placed at the container's centre.
            params.leftMargin = stickerContainer.getWidth()/2;
            params.topMargin = stickerContainer.getHeight()/2;
        }
        stickerView.setLayoutParams(params);
        stickerContainer.addView(stickerView);

        if (stickers == null){
            stickers = new ArrayList<>();
        }
        stickers.add(stickerView);

    }

    public void addStickerFromPath(String path){

        if (TextUtils.isEmpty(path)){
            throw new NullPointerException("sticker view path cannot be null");
        }

        StickerView stickerView = StickerViewFactory.createStickerView(getContext());

        // Width bounds come from the container but height bounds come from the screen;
        // StickerView.translate uses both to clamp drags.
        stickerView.setContainerWidth(stickerContainer.getWidth());
        stickerView.setContainerHeight(DisplayUtil.getScreenHeight(getContext()));

        LayoutParams params = new LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // decodeFile returns null for a missing or undecodable file. The sticker is then still
        // added, with no bitmap and wrap_content size.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null){
            stickerView.setImageBitmap(bitmap);
            // The scale is still 1 here, so the border equals the bitmap size; the bitmap size is
            // also the fallback.
            params.width = stickerView.getWidthBorder() > 0 ? stickerView.getWidthBorder() : bitmap.getWidth();
            params.height = stickerView.getHeightBorder() > 0 ? stickerView.getHeightBorder() : bitmap.getHeight();
        }

        stickerView.setStickerOnDragListener(this);

        if (stickerView.getImageBitmap() != null){
            int w = stickerView.getImageBitmap().getWidth();
            int h = stickerView.getImageBitmap().getHeight();
            params.leftMargin = (stickerContainer.getWidth() - w)/2;
            params.topMargin = (stickerContainer.getHeight() - h)/2;
        }else {
            params.leftMargin = stickerContainer.getWidth()/2;
            params.topMargin = stickerContainer.getHeight()/2;
        }

        stickerView.setLayoutParams(params);
        stickerContainer.addView(stickerView);

        if (stickers == null){
            stickers = new ArrayList<>();
        }
        stickers.add(stickerView);

    }

    /**
     * Builds a word sticker with the same bounds as an image sticker and marks it as word type, so
     * StickerView draws no edit border for it. It then copies the text styling from state and
     * places the sticker through addSticker.
     */
    public void addWordSticker(WordStickerView.WordStickerState state){
        WordStickerView wordStickerView = StickerViewFactory.createWordStickerView(getContext());
        wordStickerView.setContainerWidth(stickerContainer.getWidth());
        wordStickerView.setContainerHeight(DisplayUtil.getScreenHeight(getContext()));
        wordStickerView.setWordType(true);
        wordStickerView.setText(state.getText());
        wordStickerView.setTextSize(state.getTextSize());
        wordStickerView.setTextColor(state.getTextColor());
        addSticker(wordStickerView);
    }

    @Override
    public void onStickerSelected(StickerView stickerView, MotionEvent event) {

        // Clears the edit border on the sticker container's children before marking the touched sticker.
        for (int i=0; i<stickerContainer.getChildCount(); i++){
            if (stickerContainer.getChildAt(i) instanceof StickerView){
                ((StickerView) stickerContainer.getChildAt(i)).setEdited(false);
            }
        }

        // Moving the sticker to the end of the child list draws it above the others and makes it
        // the first to receive touches.
        stickerContainer.bringChildToFront(stickerView);
        stickerView.setEdited(true);
        this.requestLayout();
    }

    @Override
    public void onStickerDragged(StickerView stickerView, MotionEvent event) {
        if (dragListener != null){
            dragListener.onStickerDragged(stickerView, event);
        }
        deleteContainer.setVisibility(VISIBLE);
        if (isOverDeleteArea(stickerView)){
            deleteText.setText(R.string.release_to_delete);
            deleteIcon.setImageResource(R.drawable.ic_delete_selected);
        }else {
            deleteText.setText(R.string.drag_to_delete);
            deleteIcon.setImageResource(R.drawable.ic_delete_unselected);
        }
        this.requestLayout();
    }

    /**
     * Forwards first, so the outer listener sees the sticker before it may be removed below.
     */
    @Override
    public void onStickerReleased(StickerView stickerView, MotionEvent event, StickerView.StickerSnapshot snapshot) {
        if (dragListener != null){
            dragListener.onStickerReleased(stickerView, event, snapshot);
        }
        if (isOverDeleteArea(stickerView)){
            if (stickerContainer != null){
                try {
                    stickerContainer.removeView(stickerView);
                }catch (Exception e){
                    e.printStackTrace();
                    if (stickerView != null){
                        stickerView.setVisibility(GONE);
                    }
                }
            }
        }else {
            snapToBottom(stickerView);
        }
        deleteContainer.setVisibility(GONE);
    }

    /**
     * deal with sticker position out of screen
     */
    private void snapToBottom(StickerView originStickView) {
        if (originStickView == null) return;
        // Triggers once at least half of the sticker's height lies below the container's bottom
        // edge, then sets the top margin so that half its scaled height stays visible. With a 1600
        // px container and a 400 px sticker at scale 1, any top of 1400 or more becomes 1400.
        if (originStickView.getTop() >= (stickerContainer.getHeight() - originStickView.getHeight()*1f/2)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) originStickView.getLayoutParams();
            params.topMargin = (int) (stickerContainer.getHeight() - originStickView.getScaleHeight() / 2f);
            originStickView.setLayoutParams(params);
        }
    }

    private boolean isOverDeleteArea(StickerView stickerView){
        int[] imageViewLocation = new int[2];
        stickerView.getLocationOnScreen(imageViewLocation);
        return imageViewLocation[1] + stickerView.getHeight() > deletePanel.getBottom()
                - DisplayUtil.dpToPx(65, getContext())
               && stickerView.getRight() > deleteContainer.getLeft()
               && stickerView.getLeft() < deleteContainer.getRight();
    }

    /**
     * Applies to each tracked sticker; disabling also clears their borders through
     * StickerView.setEditable.
     */
    public void setStickerEditable(boolean editable){
        this.editable = editable;
        if (stickers != null){
            for (int i=0; i<stickers.size(); i++){
                stickers.get(i).setEditable(this.editable);
            }
        }
    }

    /**
     * A down that reaches the container itself, not consumed by an editable sticker, clears every
     * sticker's border and so deselects them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            for (int i=0; i<stickerContainer.getChildCount(); i++){
                if (stickerContainer.getChildAt(i) instanceof StickerView){
                    ((StickerView) stickerContainer.getChildAt(i)).setEdited(false);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setStickerDragListener(StickerDragListener stickerDragListener) {
        this.dragListener = stickerDragListener;
    }

    public FrameLayout getContainerView(){
        return stickerContainer;
    }

}
