/*
 * Offers the player the upgraded tree view in a centred panel with a title, a fixed text message,
 * and confirm and cancel buttons. Confirm reports version 1 to the server, stores status 1 in
 * GameCachePrefs, closes the panel, finishes the current activity and launches TreeActivity again;
 * cancel only closes the panel. The panel is registered under layer key 2100, which dismiss
 * removes.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;

public class NewVersionDialog extends WidgetGroup {
    private TextureAtlas atlas;
    private TreeGameScreen game;
    private float screenWidth;
    private float screenHeight;
    private boolean showing;
    private Image tableImage;
    private Image titleImage;
    private TouchButton confirmButton;
    private TouchButton cancelButton;
    private Label contentLabel;

    public NewVersionDialog(TreeGameScreen game) {
        this.atlas = game.getAtlas();
        this.game = game;
        this.screenHeight = game.getStage().getHeight();
        this.screenWidth = game.getStage().getWidth();
    }

    public void buildUi() {

        tableImage = new Image(game.createImage("table-small"));
        // The group's own size is never set; children are placed from the table image's scaled
        // size instead.
        scaleActor(tableImage);
        float x = (screenWidth - tableImage.getWidth()) / 2;
        float y = (screenHeight - tableImage.getHeight()) / 2;
        setPosition(x, y);
        addActor(tableImage);

        titleImage = new Image(new TextureRegionDrawable(atlas.findRegion("new_version")));
        scaleActor(titleImage);
        x = (tableImage.getWidth() - titleImage.getWidth()) / 2;
        // Half the title's height rises above the table's top edge.
        y = tableImage.getHeight() - titleImage.getHeight() / 2;
        titleImage.setPosition(x, y);
        addActor(titleImage);

        String contentText = "欢迎体验新版爱情树!\n我们全面升级了爱情树的视觉效果!\n升级后也可以在设置中返回旧版";
        contentLabel = new Label(contentText,
                new Label.LabelStyle(game.getTreeGame().getFont(), game.getTreeGame().getFont().getColor()));
        // Scales the label's box; setFontScale below scales its glyphs separately.
        scaleActor(contentLabel);
        float expectY = tableImage.getHeight() * 0.5f;

        float scaleSize = 1.35f;
        if (TreeGame.isHighDensity()) {
            // High-density screens get a text scale of 2 instead of 1.35, and either value is
            // multiplied by scaleX.
            scaleSize = 2f;
        }
        contentLabel.setFontScale(scaleSize * TreeGameScreen.scaleX);
        contentLabel.setAlignment(Align.left, Align.center);
        // Centring uses the label width times the same factor: a 600 wide table and a 200 wide
        // label at 1.35 give x = (600 - 270) / 2 = 165.
        x = (tableImage.getWidth() - contentLabel.getWidth() * scaleSize) / 2;

        // The label's bottom sits at half the table height.
        contentLabel.setPosition(x, expectY);
        addActor(contentLabel);

        confirmButton = new TouchButton(game.createImage("buttons-confirm"), game.createImage("selected-buttons-confirm"));

        // The buttons sit on either side of the table's centre, 15 scaled units each way for a
        // 30-unit gap, and both use the y of 10 scaled units set here.
        x = tableImage.getWidth() / 2 - confirmButton.getWidth() - 15 * TreeGameScreen.scaleX;
        y = 10 * TreeGameScreen.scaleY;
        confirmButton.setPosition(x, y);
        confirmButton.setListener(new TouchButton.TouchListener() {

            @Override
            public void onTouch(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // The report and the stored status come before dismiss and finish, while this
                // screen and its game are still live.
                sendVersionReport(1);
                GameCachePrefs.getInstance().setTreeVersionStatus(1);

                dismiss();
                game.getTreeGame().getActivity().finish();
                // The relaunch uses the context from AppContextHolder rather than the activity
                // that was just finished.
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }
        });
        addActor(confirmButton);

        cancelButton = new TouchButton(game.createImage("buttons-cancel"), game.createImage("selected-buttons-cancel"));
        x = tableImage.getWidth() / 2 + 15 * TreeGameScreen.scaleX;
        cancelButton.setPosition(x, y);
        cancelButton.setListener(new TouchButton.TouchListener() {
            
            @Override
            public void onTouch(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                dismiss();
            }
        });
        addActor(cancelButton);

        game.getTreeData().addActor(this, 2100);
        game.removeActorsByLayer(2100);
        setShowing(true);
    }
    
    private void sendVersionReport(int version){
    	ApiClient apiClient = new ApiClient();
    	// All three callbacks are empty, so success, failure and a missing network all leave the
    	// game unchanged.
    	apiClient.setListener(new RequestCallback() {
			
			@Override
			public void onRequestSucceed(BaseReceive baseReceive, int actionId, Object actionData) {
			}
			
			@Override
			public void onRequestFailed(BaseReceive baseReceive, int actionId, Object actionData) {
			}
			
			@Override
			public void onNetworkUnavailable(int actionId, int failureId, Object actionData) {
			}
		});
    	apiClient.saveTreeVersion(version);
    }

    /**
     * Private, so only the two buttons can close this panel.
     */
    private void dismiss() {
        tableImage.remove();
        titleImage.remove();
        confirmButton.remove();
        cancelButton.remove();
        contentLabel.remove();
        remove();
        game.getTreeData().removeLayer(2100);
        setShowing(false);
    }

    private void scaleActor(Actor actor) {
        actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
        actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

}
