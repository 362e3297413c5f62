/*
 * Displays the ad image whose path arrives in the adPath extra and closes when the user taps
 * either the close area or the image. Only a tap on the image sets the result
 * MainGameFragment.adResultCode, which lets the launching screen tell a click on the ad from a
 * dismissal.
 */
package com.talvotro.welove.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maingame.MainGameFragment;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class WeloveAdActivity extends Activity {

    @BindView(R.id.ad_show_image)
    ImageView adShowImage;
    @BindView(R.id.ad_show_close_img)
    ImageView adShowCloseImg;
    @BindView(R.id.ad_show_close_layout)
    RelativeLayout adShowCloseLayout;
    @BindView(R.id.ad_show_layout)
    RelativeLayout adShowLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welove_ad_layout);
        ButterKnife.bind(this);
        String adPath = getIntent().getStringExtra("adPath");

        // The image is drawn with its corners rounded by 10dp, converted to pixels for this
        // screen.
        ImageLoader.getInstance().load(adPath).displayType(1).roundRadius(DensityUtil.dip2px(10.0f)).into(adShowImage);

        // Replaces the close button's background with a drawable built from the current state of
        // its existing background.
        adShowCloseImg.setBackgroundDrawable(ResourceUtil.getBgDrawable(adShowCloseImg.getBackground().getCurrent()));

        adShowCloseLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                closeAd();
            }
        });

        adShowImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // The result must be set before finish is called in closeAd, or the caller would
                // not receive it.
                WeloveAdActivity.this.setResult(MainGameFragment.adResultCode);
                closeAd();
            }
        });

    }

    private void closeAd(){
        WeloveAdActivity.this.finish();
        // Called right after finish, so the activity_transition_none animation replaces the
        // default exit transition for both the entering and leaving screens.
        WeloveAdActivity.this.overridePendingTransition(R.anim.activity_transition_none,R.anim.activity_transition_none);
    }
}
