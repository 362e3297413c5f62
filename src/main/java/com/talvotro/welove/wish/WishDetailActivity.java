/*
 * Shows one wish from its Intent extras in a code-built scroll layout and, when the wish belongs
 * to the current user, offers realize/unrealize and delete actions. Each action sends a request
 * through RequestExecutor, and local state or the screen changes only in onNext, after the server
 * has accepted it. setResult(RESULT_OK) marks a change, though the list screen reloads on its
 * detail request code whatever the result.
 */
package com.talvotro.welove.wish;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.rxapi.wish.request.DeleteWishReq;
import com.talvotro.welove.rxapi.wish.request.RealizeWishReq;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserSpaceData;

/**
 * 一条心愿的详情：文字、时间和照片；自己的心愿可以标记实现或删除，改动后列表页（请求码 302）会重新拉取
 */
public class WishDetailActivity extends ScreenLockBaseActivity {

    private long wishId;
    private int realize;
    private Button realizeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so ids read as 0 and strings as null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        wishId = extras.getLong("wish_id");
        realize = extras.getInt("realize");
        // Owner check: the wish's user id must equal the logged-in user's id; only then are the
        // action buttons built.
        boolean mine = extras.getLong("user_id") == UserSpaceData.getInstance().getCurUserId();

        int padding = DensityUtil.dip2px(16);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> onBackPressed());
        content.addView(back);

        TextView text = new TextView(this);
        text.setTextSize(18);
        text.setPadding(0, padding, 0, 0);
        text.setText(extras.getString("text"));
        content.addView(text);

        TextView time = new TextView(this);
        time.setText(extras.getString("time"));
        content.addView(time);

        String photoUrl = extras.getString("photo_url");
        // The photo view is added only when a URL is present, so text-only wishes show no empty
        // image.
        if (photoUrl != null) {
            ImageView photo = new ImageView(this);
            photo.setAdjustViewBounds(true);
            content.addView(photo);
            ImageLoader.getInstance().load(photoUrl).into(photo);
        }

        if (mine) {
            realizeButton = new Button(this);
            updateRealizeText();
            // realize 1 means realized; the click sends the opposite value but does not flip it
            // locally yet.
            realizeButton.setOnClickListener(v -> setRealize(realize == 1 ? 0 : 1));
            content.addView(realizeButton);

            Button delete = new Button(this);
            delete.setText("删除心愿");
            delete.setOnClickListener(v -> deleteWish());
            content.addView(delete);
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    private void updateRealizeText() {
        realizeButton.setText(realize == 1 ? "已实现（点击取消）" : "标记为已实现");
    }

    private void setRealize(final int newRealize) {
        RealizeWishReq req = new RealizeWishReq(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                // Updated only after success, so a failed request leaves the button text
                // unchanged.
                realize = newRealize;
                updateRealizeText();
                setResult(RESULT_OK);
            }
        }, this);
        req.setWishId(wishId);
        req.setRealize(newRealize);
        RequestExecutor.getInstance().submit(req);
    }

    private void deleteWish() {
        DeleteWishReq req = new DeleteWishReq(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                setResult(RESULT_OK);
                // Closes only after a successful delete; on failure the screen stays open.
                finish();
            }
        }, this);
        req.setWishId(wishId);
        RequestExecutor.getInstance().submit(req);
    }
}
