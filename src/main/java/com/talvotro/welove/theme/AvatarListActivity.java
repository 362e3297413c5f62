/*
 * Shows the current user's and the peer's avatars with the chosen hat drawn over each, above a
 * grid of every hat on offer. onCreate inflates the layout, binds the annotated views, sets up the
 * toolbar, creates a HatInfoManager and then calls onFragmentInit. onFragmentInit loads both
 * avatar images, sets the hat images from the manager's current hat and fills the grid from the
 * manager's list. getHatInfoManager hands that same manager instance to other code.
 */
package com.talvotro.welove.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.user.UserSpaceData;

public class AvatarListActivity extends ScreenLockBaseActivity {

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.peer_avatar)
    ImageView peerAvatar;

    @BindView(R.id.peer_hat)
    ImageView peerHat;

    @BindView(R.id.my_avatar)
    ImageView myAvatar;

    @BindView(R.id.my_hat)
    ImageView myHat;

    @BindView(R.id.avatar_decorate_tip_layout)
    LinearLayout avatarDecorateTipLayout;

    @BindView(R.id.theme_grid_view)
    GridView themeGridView;

    /**
     * Assigned in onCreate before onFragmentInit runs; both loadHats and the grid setup read it,
     * so neither may be called earlier.
     */
    private HatInfoManager hatInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_avatar_list);
        // Binding must follow setContentView so the annotated fields resolve against the inflated
        // layout before setupToolbar and onFragmentInit use them.
        ButterKnife.bind(this);
        setupToolbar();
        hatInfoManager = new HatInfoManager(getApplicationContext());
        onFragmentInit();
    }

    private void setupToolbar() {
        // Only the toolbar is checked here; tvTitle and rlBack are used as bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_headsettings_name);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        AvatarListActivity.this.onBackPressed();
    }

    public void onFragmentInit() {
        loadAvatars();
        loadHats();

        // The adapter receives the manager's own hat list, so the grid shows hats in the order
        // addHat stored them, with id 0 first.
        AvatarDecorateAdapter adapter = new AvatarDecorateAdapter(AvatarListActivity.this);
        adapter.setItems(this.hatInfoManager.getHats());

        themeGridView.setAdapter(adapter);
        themeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void loadAvatars() {
        ImageLoader.getInstance().getSelfLoader().display(myAvatar);
        ImageLoader.getInstance().getPeerLoader().display(peerAvatar);
    }

    public void loadHats() {
        AvatarDecorateItem currHat = hatInfoManager.getCurrentHat();
        // The peer gets the left-side drawable and the current user the right-side one, each
        // picked by that user's isMale(). For a male peer and a female user this gives
        // getMaleLeftRes() and getFemaleRightRes() of the same hat.
        int peerHatRes = UserSpaceData.getInstance().getPeerUser().isMale() ? currHat.getMaleLeftRes() : currHat.getFemaleLeftRes();
        int myHatRes = UserSpaceData.getInstance().getCurUser().isMale() ? currHat.getMaleRightRes() : currHat.getFemaleRightRes();

        peerHat.setImageResource(peerHatRes);
        myHat.setImageResource(myHatRes);
    }

    public HatInfoManager getHatInfoManager() {
        return this.hatInfoManager;
    }

}
