/*
 * Builds the couple info screen entirely in code, with no layout resource. It shows a back text, a
 * row with one column per partner taken from UserSpaceData, and a together-days line. Each column
 * comes from userView, which leaves its cell blank when the user or avatar URL is missing. Data is
 * read once in onCreate, so the screen does not change if the space data changes while it is open.
 */
package com.talvotro.welove.mvp.maincover.userinfo;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserSpaceData;

/**
 * 两人的个人信息：头像、昵称，以及在一起的天数（点首页头像打开）
 */
public class PersonalInfoActivity extends ScreenLockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp converted to pixels for the screen's density, used on all four sides.
        int padding = DensityUtil.dip2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView back = new TextView(this);
        back.setText("返回");
        // Goes through onBackPressed, so tapping it acts like the system back key.
        back.setOnClickListener(v -> onBackPressed());
        root.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The default horizontal orientation puts the current user on the left and the peer on the
        // right.
        LinearLayout couple = new LinearLayout(this);
        couple.setGravity(Gravity.CENTER);
        UserSpaceData data = UserSpaceData.getInstance();
        couple.addView(userView(data.getCurUser()));
        couple.addView(userView(data.getPeerUser()));
        root.addView(couple);

        TextView days = new TextView(this);
        days.setGravity(Gravity.CENTER);
        days.setTextSize(18);
        days.setPadding(0, padding, 0, 0);
        // A loveSpaceId of 0 is taken to mean there is no couple space, and then no day count is
        // shown.
        days.setText(data.getLoveSpaceId() != 0 ? "在一起 " + data.getTogetherCount() + " 天" : "还没有恋空间");
        root.addView(days);
        setContentView(root);
    }

    private LinearLayout userView(UserSpaceData.SpaceUser user) {
        int padding = DensityUtil.dip2px(16);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(this);
        int size = DensityUtil.dip2px(64);
        column.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        column.addView(name);
        // A null user leaves an empty 64dp avatar box and no name; a null head URL only skips the
        // image load.
        if (user != null) {
            if (user.getHeadUrl() != null) {
                ImageLoader.getInstance().load(user.getHeadUrl()).into(avatar);
            }
            name.setText(user.getUserName());
        }
        return column;
    }
}
