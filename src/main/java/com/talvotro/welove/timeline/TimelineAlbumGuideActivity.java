/*
 * Shows a full-screen album guide over a blurred screenshot of the current screen. In onCreate it
 * builds that screenshot and passes it as a Bitmap to a TimelineAlbumGuideDialog, reusing one
 * dialog instance. Tapping the guide image, the close button or the background layout stores a
 * guide flag for the current user, then finishes with a zoom-out exit animation.
 */
package com.talvotro.welove.timeline;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.TimelineAlbumGuideDialog;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TimelineAlbumGuideActivity extends ScreenLockBaseActivity {

    @BindView(R.id.iv_album_guide_dialog)
    ImageView ivAlbumGuideDialog;
    @BindView(R.id.iv_album_guide_dialog_bottom_close)
    ImageView ivAlbumGuideDialogBottomClose;
    @BindView(R.id.rl_album_guide)
    RelativeLayout rlAlbumGuide;

    private TimelineAlbumGuideDialog guideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_guide_album_layout);
        ButterKnife.bind(this);

        // Blur a screenshot of the screen and show the guide dialog over it
        Observable.just(rlAlbumGuide).map(new Func1<View, Bitmap>() {
            @Override
            public Bitmap call(View view) {
                return ScreenShotUtil.takeBlurShot(TimelineAlbumGuideActivity.this);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // The dialog is created lazily and kept in a field, so later emissions reuse the
                // same instance.
                if (guideDialog == null) {
                    guideDialog = new TimelineAlbumGuideDialog();
                }
                // The dialog is not shown again while it is animating, while its dialog window is
                // showing, or when it reports itself as already shown.
                if (guideDialog.isAnimating()) return;
                if (guideDialog.getDialog() != null && guideDialog.getDialog().isShowing()) return;
                if (guideDialog.isShown()) return;

                Bundle args = new Bundle();
                args.putBoolean("user_flag", false);
                args.putParcelable("blurredBackground", bitmap);
                guideDialog.setArguments(args);
                // Shown through the support FragmentManager under the tag "togetherTag".
                guideDialog.show(getSupportFragmentManager(), "togetherTag");
            }
        });
    }

    @OnClick({R.id.iv_album_guide_dialog, R.id.iv_album_guide_dialog_bottom_close, R.id.rl_album_guide})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // All three ids fall through to one handler, so each of them closes the guide the same
            // way.
            case R.id.iv_album_guide_dialog:
            case R.id.iv_album_guide_dialog_bottom_close:
            case R.id.rl_album_guide:
                // Stores false for the current user's id before finishing.
                UserLocalSettings.getInstance().setTimelineAlbumGuideShown(UserSpaceData.getInstance().getCurUserId(), false);
                finish();
                // Called right after finish() to set the exit transition: 0 means no enter
                // animation and zoom_out runs on this activity.
                overridePendingTransition(0, R.anim.activity_transition_zoom_out);
                break;
        }
    }
}
