/*
 * Single-image preview that pages through the preview list with only a toolbar, whose right text
 * confirms and whose back control cancels. Either way, finishWithResult replaces SelectedPhotos'
 * preview paths with a one-item list and finishes with RESULT_OK or RESULT_CANCELED. Tapping an
 * image fades the toolbar out or in.
 */
package com.talvotro.welove.views.imagePreview;

import android.app.Activity;
import android.os.Bundle;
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
import com.talvotro.welove.views.imagePicker.SelectedPhotos;

import java.util.ArrayList;

public class PickSingleImagePreviewActivity extends ImagePreviewBaseActivity {
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)   TextView tvTitle;
    @BindView(R.id.tv_right)   TextView tvRight;
    @BindView(R.id.toolbar)    Toolbar toolbar;
    private   boolean           barsVisible = true;
    private   int               from;
    private int rightTextRes = R.string.pick_pick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    public void onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.preview_selected_single_image);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Only the from value is read here; imageList and position come from the base class.
        from = getIntent().getIntExtra("intent_param_from",0);
    }

    @Override
    protected void initToolbar() {
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.transparent_actionbar_bg));
        }

        // When intent_param_from is 10, the confirm text becomes the send string.
        if (from == 10) {
            rightTextRes = R.string.pick_send;
        }

        ivBack.setImageResource(R.drawable.icon_main_nav_back);
        // The confirm text is enabled at once because this screen has no selection count to check.
        tvRight.setText(rightTextRes);
        tvRight.setTextColor(ResourceUtil.getColor(R.color.white));
        tvRight.setOnClickListener(confirmClickListener);

        rlBack.setOnClickListener(this::onBackClick);

    }

    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    protected void onImageClick() {
        toggleToolbar();
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(Activity.RESULT_OK);
        }
    };

    private void finishWithResult(int resultCode){
        ArrayList<String> list = new ArrayList<>();
        // Wraps the path at position in a new list and stores it as the preview paths. If that
        // entry is null, the shared preview list is left as it was. The result carries only the
        // code and no intent data.
        if(imageList!=null && imageList.get(position)!=null) {
            list.add(imageList.get(position));
            SelectedPhotos.getInstance().setPreviewPaths(list);
        }
        setResult(resultCode);
        finish();
    }

    private void toggleToolbar() {
        // barsVisible flips on each tap and chooses fade-out or fade-in, applied to the toolbar
        // alone.
        if(barsVisible){
            ResourceUtil.startAnimation(this.toolbar, R.anim.fade_out_anim);
            barsVisible = false;
        }else{
            ResourceUtil.startAnimation(this.toolbar, R.anim.fade_in_anim);
            barsVisible = true;
        }
    }

}
