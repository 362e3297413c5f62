/*
 * Multi-select preview that pages through the preview images, lets the user mark images up to
 * maxCount, toggles an "original" flag and hands the selection back. The working list
 * selectedImages starts as a copy of SelectedPhotos' selected paths and changes when the select
 * button is tapped. It is written back to SelectedPhotos when the activity finishes, either
 * through back (RESULT_CODE_PRESS_BACK_BTN) or through the right-hand confirm text (RESULT_OK).
 * The toolbar title, the select icon and the original-size label follow the current page through
 * onPageChanged.
 */
package com.talvotro.welove.views.imagePreview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.imagePicker.SelectedPhotos;

import java.io.File;
import java.util.ArrayList;

public class PickMultiImagePreviewActivity extends ImagePreviewBaseActivity {
    /**
     * Result code sent for back or the back button; the selection is still saved to SelectedPhotos
     * in that case.
     */
    public static final int RESULT_CODE_PRESS_BACK_BTN = 10;


    public static final String INTENT_PARAM_SELECTED_LIST = "intent_param_selected_list";


    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)   RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)   TextView tvTitle;
    @BindView(R.id.tv_right)   TextView tvRight;
    @BindView(R.id.toolbar)    Toolbar toolbar;
    @BindView(R.id.bottom_bar) RelativeLayout bottomBar;
    @BindView(R.id.selected_btn)   ImageView selectedBtn;
    @BindView(R.id.original_btn)   ImageView originalBtn;
    @BindView(R.id.original_info)  TextView originalInfo;
    private RelativeLayout originalLayout;
    @BindView(R.id.original_option_layout) RelativeLayout originalOptionLayout;

    protected ArrayList<String> selectedImages;
    private   int               maxCount;
    private   boolean           showOriginal;
    private   boolean           originalSelected;
    private   boolean           barsVisible = true;
    private   int               from;
    /**
     * String resources for the confirm text without and with a count; initToolbar may switch both
     * to the send variants.
     */
    private int rightTextRes     = R.string.pick_pick;
    private int rightSizeTextRes = R.string.pick_pick_size;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CODE_PRESS_BACK_BTN);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.preview_selected_multi_image);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Runs from the base onCreate before initToolbar and initBottomBar, so the list and
        // maxCount are ready for them. The defaults are maxCount 9, the original option hidden and
        // off, and from 0.
        selectedImages = new ArrayList<>();
        if(SelectedPhotos.getInstance().getSelectedPaths()!=null){
            selectedImages.addAll(SelectedPhotos.getInstance().getSelectedPaths());
        }
        maxCount = getIntent().getIntExtra("intent_param_max_count", 9);
        showOriginal = getIntent().getBooleanExtra("intent_param_show_original", false);
        originalSelected = getIntent().getBooleanExtra("intent_param_original_selected", false);
        from = getIntent().getIntExtra("intent_param_from",0);
    }

    @Override
    protected void initToolbar() {
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.transparent_actionbar_bg));
        }

        tvTitle.setTextColor(ResourceUtil.getColor(R.color.white));
        // position is zero-based, so starting on index 0 of five images passes 1 and 5 to the
        // title format.
        tvTitle.setText(String.format(ResourceUtil.getStr(R.string.pick_preview_nav_title), position+1,imageList.size()));
        ivBack.setImageResource(R.drawable.icon_main_nav_back);

        // When intent_param_from is 10, the confirm text uses the send strings instead of the pick
        // strings.
        if (from == 10) {
            rightTextRes = R.string.pick_send;
            rightSizeTextRes = R.string.pick_send_size;
        }


        rlBack.setOnClickListener(this::onBackClick);

    }

    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    protected void initBottomBar() {
        // Looks up the bottom-bar views again by id; originalLayout has no binding and is set only
        // here.
        bottomBar = (RelativeLayout)findViewById(R.id.bottom_bar);
        selectedBtn = (ImageView)findViewById(R.id.selected_btn);
        originalLayout = (RelativeLayout)findViewById(R.id.original_option_layout);
        originalBtn = (ImageView)findViewById(R.id.original_btn);
        originalInfo = (TextView)findViewById(R.id.original_info);
        if(showOriginal){
            originalLayout.setVisibility(View.VISIBLE);
        }else{
            originalLayout.setVisibility(View.GONE);
        }

        setSelectedIcon(this.isSelected(imageList.get(position)));

        updateOriginalIcon();
        updateOriginalInfo(imageList.get(position));

        // Sets the confirm text and its click state from the size of the starting selection.
        refreshSelectedCount();

        selectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPosition = viewPager.getCurrentItem();
                String path = imageList.get(selectedPosition);
                boolean isSelected = isSelected(path);
                // Below the limit, any tap toggles the image. At the limit, for example 9 of 9
                // selected, only an image that is already selected can be removed; tapping an
                // unselected one shows the tip and changes nothing. The icon is set to the
                // opposite of the old state before the list changes.
                if(selectedImages.size()<maxCount){
                    setSelectedIcon(!isSelected);
                    toggleSelection(path);
                }else{
                    if(isSelected){
                        setSelectedIcon(!isSelected);
                        toggleSelection(path);
                    }else{
                        showMaxCountTip();
                    }
                }
                refreshSelectedCount();
            }
        });

        originalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPosition = viewPager.getCurrentItem();
                // One original flag serves every page, so only the size label for the current page
                // is recomputed.
                originalSelected = !originalSelected;
                updateOriginalIcon();
                updateOriginalInfo(imageList.get(selectedPosition));
            }
        });
    }

    /**
     * Refreshes the title, select icon and size label for the new page. The original icon is left
     * alone because its flag does not depend on the page.
     */
    @Override
    protected void onPageChanged(int currPage) {
        tvTitle.setText(String.format(ResourceUtil.getStr(R.string.pick_preview_nav_title), currPage+1,imageList.size()));
        String path = imageList.get(currPage);
        boolean selected = isSelected(path);
        setSelectedIcon(selected);
        updateOriginalInfo(path);
    }

    @Override
    protected void onImageClick() {
        toggleBars();
    }



    private void finishWithResult(int resultCode){
        Intent intent = new Intent();
        // The caller reads the selection from SelectedPhotos; the intent carries only the original
        // flag.
        SelectedPhotos.getInstance().setSelectedPaths(selectedImages);
        intent.putExtra("intent_param_original_selected", originalSelected);
        setResult(resultCode, intent);
        finish();
    }

    private void showMaxCountTip() {
        ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip),maxCount));
    }

    private void toggleSelection(String selectedPath){

        // TextUtils.equals also matches two nulls. Returning right after remove ends the for-each
        // before its iterator sees the changed list, which would otherwise throw
        // ConcurrentModificationException. If nothing matches, the path is appended.
        for(String path:selectedImages){
            if (TextUtils.equals(path, selectedPath)) {
                selectedImages.remove(path);
                return;
            }
        }
        selectedImages.add(selectedPath);
    }




    private void setSelectedIcon(boolean isSelected){
        if(isSelected){
            selectedBtn.setImageResource(R.drawable.icon_image_pick_selected);
        }else{
            selectedBtn.setImageResource(R.drawable.icon_image_pick_default);
        }
    }

    private void updateOriginalIcon() {
        if (originalSelected) {
            originalBtn.setImageResource(R.drawable.icon_radio_selected);
        } else {
            originalBtn.setImageResource(R.drawable.icon_radio_default);
        }
    }

    private void updateOriginalInfo(String imagePath) {
        if (!originalSelected) {
            originalInfo.setText(ResourceUtil.getStr(R.string.original_photo));
        } else {
            double totalSize = 0;
            // File.length gives 0 for a missing file, and an empty path skips the lookup, so
            // either case shows "(0)". A 2048-byte file passes 2048.0 to ResourceUtil.getFileSize.
            if (!WeloveStringUtil.isEmpty(imagePath)) {
                File file = new File(imagePath);
                totalSize = file.length();
            }
            String sizeStr = "0";
            if(totalSize != 0) {
                sizeStr = ResourceUtil.getFileSize(totalSize);
            }
            String originalPhoto = ResourceUtil.getStr(R.string.original_photo);
            originalInfo.setText(originalPhoto+" ("+sizeStr+")");
        }
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(Activity.RESULT_OK);
        }
    };

    /**
     * With zero selected, the plain text shows in the disabled colour and has no click handler.
     * With 1 to maxCount selected, confirmClickListener is attached and the count is filled in, so
     * 3 becomes "3" in the size format. A count above maxCount leaves the text as it was.
     */
    public void refreshSelectedCount() {
        int selectedCount = selectedImages.size();
        if (selectedCount == 0) {
            tvRight.setOnClickListener(null);
            tvRight.setTextColor(ResourceUtil.getColor(R.color.pick_unable));
            tvRight.setText(getString(rightTextRes));
        } else if (selectedCount > 0 && selectedCount <= maxCount) {
            tvRight.setOnClickListener(confirmClickListener);
            tvRight.setTextColor(ResourceUtil.getColor(R.color.white));
            tvRight.setText(String.format(getString(rightSizeTextRes), String.valueOf(selectedCount)));
        }

    }

    private void toggleBars(){
        View decor = getWindow()
            .getDecorView();
        // Only fade animations run here; barsVisible records which fade played last and flips on
        // each image tap.
        if(barsVisible){
            ResourceUtil.startAnimation(this.toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(this.bottomBar, R.anim.fade_out_anim);
            barsVisible = false;
        }else{
            ResourceUtil.startAnimation(this.toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(this.bottomBar, R.anim.fade_in_anim);
            barsVisible = true;
        }
    }

    private boolean isSelected(String path){
        // Uses List.contains, so paths are matched with String.equals.
        return selectedImages.contains(path);
    }
}
