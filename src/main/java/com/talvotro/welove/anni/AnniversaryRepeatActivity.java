/*
 * Shows four repeat choices and returns the tapped one to the caller. onCreate binds the views,
 * marks the current choice from the "remind_type" extra and installs one shared click listener on
 * all four rows. A tap maps the row to a number from 0 to 3, which is put under REPEAT_VALUE in a
 * RESULT_OK intent before the activity finishes.
 */
package com.talvotro.welove.anni;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * Anniversary repeat selection activity
 */
public class AnniversaryRepeatActivity extends ScreenLockBaseActivity {
    /**
     * Extra key of the result intent; callers read the chosen repeat type under this key.
     */
    public static final String REPEAT_VALUE = "repeat_value";
    /**
     * The back icon and title are bound through qqsweet and matisse R ids, while the other views
     * use this app's R.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.no_repeat_icon)
    ImageView noRepeatIcon;
    @BindView(R.id.no_repeat_layout)
    RelativeLayout noRepeatLayout;
    @BindView(R.id.week_repeat_icon)
    ImageView weekRepeatIcon;
    @BindView(R.id.week_repeat_layout)
    RelativeLayout weekRepeatLayout;
    @BindView(R.id.month_repeat_icon)
    ImageView monthRepeatIcon;
    @BindView(R.id.month_repeat_layout)
    RelativeLayout monthRepeatLayout;
    @BindView(R.id.year_repeat_icon)
    ImageView yearRepeatIcon;
    @BindView(R.id.year_repeat_layout)
    RelativeLayout yearRepeatLayout;


    // repeat types: 0 none, 1 weekly, 2 monthly, 3 yearly
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stays 0 (no repeat) if the tapped view matches none of the four rows.
            int selectType = 0;

            if (v.getId() == R.id.no_repeat_layout) {
                selectType = 0;
            } else if (v.getId() == R.id.week_repeat_layout) {
                selectType = 1;
            } else if (v.getId() == R.id.month_repeat_layout) {
                selectType = 2;
            } else if (v.getId() == R.id.year_repeat_layout) {
                selectType = 3;
            }
            saveRepeatAndFinish(selectType);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_repeat_layout);
        ButterKnife.bind(this);

        // Defaults to 0, so without the extra "no repeat" is preselected.
        int repeatType = getIntent().getIntExtra("remind_type", 0);

        setupToolbar();
        updateRepeatIcons(repeatType);

        noRepeatLayout.setOnClickListener(clickListener);
        weekRepeatLayout.setOnClickListener(clickListener);
        monthRepeatLayout.setOnClickListener(clickListener);
        yearRepeatLayout.setOnClickListener(clickListener);
    }

    private void setupToolbar() {
        // Only when a toolbar is bound are its title and back action set up.
        if (toolbar != null) {
            tvTitle.setText(R.string.set_remind);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Hides all four marks, then shows one. A value outside 0 to 3 leaves none shown.
     */
    private void updateRepeatIcons(int repeatType) {

        noRepeatIcon.setVisibility(View.GONE);
        weekRepeatIcon.setVisibility(View.GONE);
        monthRepeatIcon.setVisibility(View.GONE);
        yearRepeatIcon.setVisibility(View.GONE);

        if (repeatType == 0) {
            noRepeatIcon.setVisibility(View.VISIBLE);
        } else if (repeatType == 1) {
            weekRepeatIcon.setVisibility(View.VISIBLE);
        } else if (repeatType == 2) {
            monthRepeatIcon.setVisibility(View.VISIBLE);
        } else if (repeatType == 3) {
            yearRepeatIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result is set before finish() so the caller receives it. Back press skips this method
     * and returns no result.
     */
    private void saveRepeatAndFinish(int repeatValue) {
        updateRepeatIcons(repeatValue);
        Intent intent = new Intent();
        intent.putExtra(REPEAT_VALUE, repeatValue);
        setResult(RESULT_OK, intent);
        finish();
    }
}
