/*
 * Shows the game settings screen: one switch chooses the love tree version and three switches set
 * the tree, house and farm sign settings, and each change the user makes is sent to the server
 * through RequestExecutor. onCreate binds the views and attaches the switch listeners.
 * loadSettings then fills the switches from the GameCachePrefs cache and from defaults before
 * asking the server for the real values. The shared listening flag decides whether a switch change
 * counts as the user's: it is cleared around every change made from code, so applying a server
 * value is not sent straight back as a new request. Only the tree version is written back to
 * GameCachePrefs; the sign switches keep no local copy.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.rxapi.settings.model.GameSignSetting;
import com.talvotro.welove.rxapi.settings.request.GameSignSwitchQueryReq;
import com.talvotro.welove.rxapi.settings.request.GameSignSwitchSetReq;
import com.talvotro.welove.rxapi.settings.request.SetTreeVersionReq;
import com.talvotro.welove.rxapi.settings.request.TreeVersionReq;
import com.talvotro.welove.rxapi.settings.response.GameSignSwitchQueryResult;
import com.talvotro.welove.rxapi.settings.response.GameSignSwitchSetResult;
import com.talvotro.welove.rxapi.settings.response.SetTreeVersionResult;
import com.talvotro.welove.rxapi.settings.response.TreeVersionResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.switchbutton.SwitchButton;

import java.util.List;

/**
 * 游戏设置
 */
public class SetGameActivity extends ScreenLockBaseActivity {

    /**
     * Values used for the tree version by setTreeVersion and applyTreeVersion; the new-tree switch
     * maps checked to 1 and unchecked to 0.
     */
    public static final int TREE_OLD_VERSION = 0;
    public static final int TREE_NEW_VERSION = 1;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.welove.R.id.user_new_lovetree_switch)
    SwitchButton userNewLovetreeSwitch;
    @BindView(com.talvotro.welove.R.id.user_new_lovetree_layout)
    LinearLayout userNewLovetreeLayout;
    @BindView(com.talvotro.welove.R.id.set_game_lovetree_switch)
    SwitchButton setGameLovetreeSwitch;
    @BindView(com.talvotro.welove.R.id.set_game_lovetree_layout)
    RelativeLayout setGameLovetreeLayout;
    @BindView(com.talvotro.welove.R.id.set_game_house_switch)
    SwitchButton setGameHouseSwitch;
    @BindView(com.talvotro.welove.R.id.set_game_house_layout)
    RelativeLayout setGameHouseLayout;
    @BindView(com.talvotro.welove.R.id.set_game_farm_switch)
    SwitchButton setGameFarmSwitch;
    @BindView(com.talvotro.welove.R.id.set_game_farm_layout)
    RelativeLayout setGameFarmLayout;

    /**
     * These two are looked up by hand in initComponent rather than bound; userNewLovetreeView uses
     * the same id as the bound userNewLovetreeLayout, so both refer to one view.
     */
    private View userNewLovetreeHolderLine;
    private View userNewLovetreeView;

    /**
     * Last list returned by the sign-switch query; it is null until that query succeeds, and
     * applyGameSignSettings does nothing while it is null.
     */
    private List<GameSignSetting> gameSignSettings;

    /**
     * Gate for every switch listener: false while switches are set from code, and true once
     * loadSettings has set the first states, so setChecked calls made while it is false never
     * reach the server.
     */
    private boolean listening = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.set_game_fragment);
        ButterKnife.bind(this);

        // Order matters: the listeners must exist before loadSettings sets listening to true and
        // starts the queries whose results update the switches.
        initToolbar();
        initComponent();
        loadSettings();
    }

    private void initToolbar() {
        // The title and the back click are only wired when the layout contains a toolbar.
        if(toolbar!=null){
            tvTitle.setText(com.talvotro.welove.R.string.str_settings_world);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void initComponent() {
        userNewLovetreeHolderLine = findViewById(com.talvotro.welove.R.id.user_new_lovetree_holder_line);
        userNewLovetreeView = findViewById(com.talvotro.welove.R.id.user_new_lovetree_layout);

        // Checked asks for TREE_NEW_VERSION and unchecked for TREE_OLD_VERSION; the change is
        // ignored while listening is false.
        userNewLovetreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listening) {
                    setTreeVersion(isChecked ? TREE_NEW_VERSION : TREE_OLD_VERSION);
                }
            }
        });

        setGameLovetreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listening) {
                    // The value sent is the inverse of the switch: checked sends 0 and unchecked
                    // sends 1, so turning the tree switch off calls
                    // setGameSignSwitch(GAME_SIGN_TYPE_TREE, 1).
                    setGameSignSwitch(GameSignSetting.GAME_SIGN_TYPE_TREE, (!isChecked) ? 1 : 0);
                }
            }
        });

        setGameHouseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same inverted mapping as the tree switch, for the house setting.
                if (listening) {
                    setGameSignSwitch(GameSignSetting.GAME_SIGN_TYPE_HOUSE, (!isChecked) ? 1 : 0);
                }
            }
        });

        setGameFarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same inverted mapping again, for the farm setting.
                if (listening) {
                    setGameSignSwitch(GameSignSetting.GAME_SIGN_TYPE_FARM, (!isChecked) ? 1 : 0);
                }
            }
        });
    }

    private void loadSettings() {
        // A cached status above zero shows the new tree as on; these states stay on screen until
        // the server answers. listening is still false here, so none of these setChecked calls
        // sends a request.
        userNewLovetreeSwitch.setChecked(GameCachePrefs.getInstance().getTreeVersionStatus() > 0);
        // All three sign switches start checked, and the query result may then turn some of them
        // off.
        setGameLovetreeSwitch.setChecked(true);
        setGameHouseSwitch.setChecked(true);
        setGameFarmSwitch.setChecked(true);

        // Enabled before the queries so that taps made during loading are sent; each query result
        // clears it again while it applies values.
        listening = true;
        queryGameSignSwitch();
        queryTreeVersion();
    }

    private void queryGameSignSwitch() {
        GameSignSwitchQueryReq req = new GameSignSwitchQueryReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((GameSignSwitchQueryResult) o);
            }

            public void handleResult(GameSignSwitchQueryResult result) {
                // Cleared so that applying the server list does not call setGameSignSwitch for
                // each switch it changes.
                listening = false;
                gameSignSettings = result.getSettings();
                applyGameSignSettings();
                listening = true;
            }

            // Every callback in this class shares this error path: an ApiException2 shows its own
            // message, and any other failure shows the network-disconnect text; the switches keep
            // their current states.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ResourceUtil.showMsg(e.getMessage());
                } else {
                    ResourceUtil.showMsg(com.talvotro.welove.R.string.network_disconnect);
                }
            }
        }, this);
        RequestExecutor.getInstance().submit(req);
    }

    private void queryTreeVersion() {
        TreeVersionReq req = new TreeVersionReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((TreeVersionResult) o);
            }

            public void handleResult(TreeVersionResult result) {
                listening = false;
                // A valid value above zero reveals the new-tree row and its divider; zero or below
                // leaves their visibility untouched, so this code never hides them.
                if (result.getValid() > 0) {
                    userNewLovetreeHolderLine.setVisibility(View.VISIBLE);
                    userNewLovetreeView.setVisibility(View.VISIBLE);
                }
                applyTreeVersion(result.getVersion());
                listening = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ResourceUtil.showMsg(e.getMessage());
                } else {
                    ResourceUtil.showMsg(com.talvotro.welove.R.string.network_disconnect);
                }
            }
        }, this);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Sends the chosen version. On success it reapplies that version with listening cleared, which
     * also stores it in GameCachePrefs. On failure the switch keeps the user's new position while
     * the cache keeps the old version.
     */
    private void setTreeVersion(final int version) {
        SetTreeVersionReq req = new SetTreeVersionReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((SetTreeVersionResult) o);
            }

            public void handleResult(SetTreeVersionResult result) {
                listening = false;
                applyTreeVersion(version);
                listening = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ResourceUtil.showMsg(e.getMessage());
                } else {
                    ResourceUtil.showMsg(com.talvotro.welove.R.string.network_disconnect);
                }
            }
        }, this);
        req.setVersion(version);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Maps each server entry to its switch: SIGN_STATUS_OFF unchecks the switch, any other value
     * checks it, and entries of other types are skipped. When one type appears twice, the last
     * entry decides.
     */
    private void applyGameSignSettings() {
        if (gameSignSettings != null) {
            for (GameSignSetting setting : gameSignSettings) {
                int settingType = setting.getType();
                int status = setting.getValue();
                if (settingType == GameSignSetting.GAME_SIGN_TYPE_TREE) {
                    if (status == GameSignSetting.SIGN_STATUS_OFF) {
                        setGameLovetreeSwitch.setChecked(false);
                    } else {
                        setGameLovetreeSwitch.setChecked(true);
                    }
                } else if (settingType == GameSignSetting.GAME_SIGN_TYPE_HOUSE) {
                    if (status == GameSignSetting.SIGN_STATUS_OFF) {
                        setGameHouseSwitch.setChecked(false);
                    } else {
                        setGameHouseSwitch.setChecked(true);
                    }
                } else if (settingType == GameSignSetting.GAME_SIGN_TYPE_FARM) {
                    if (status == GameSignSetting.SIGN_STATUS_OFF) {
                        setGameFarmSwitch.setChecked(false);
                    } else {
                        setGameFarmSwitch.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Sends one sign setting. The success result is not read and nothing is stored locally, so the
     * switch position is the only record until the next query.
     */
    private void setGameSignSwitch(final int type, final int value) {
        GameSignSwitchSetReq req = new GameSignSwitchSetReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((GameSignSwitchSetResult) o);
            }

            public void handleResult(GameSignSwitchSetResult result) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ResourceUtil.showMsg(e.getMessage());
                } else {
                    ResourceUtil.showMsg(com.talvotro.welove.R.string.network_disconnect);
                }
            }
        }, this);
        req.setType(type);
        req.setValue(value);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Only exactly TREE_NEW_VERSION checks the switch; any other value unchecks it. The version is
     * cached as received, and that cached value is what loadSettings reads on the next visit.
     */
    private void applyTreeVersion(final int version) {
        if (version == TREE_NEW_VERSION) {
            userNewLovetreeSwitch.setChecked(true);
        } else {
            userNewLovetreeSwitch.setChecked(false);
        }
        GameCachePrefs.getInstance().setTreeVersionStatus(version);
    }
}
