/*
 * Builds and tears down a centred level-up popup on the tree game screen. The constructor only
 * caches the screen, its atlas and the stage size, so buildUI must run before close, which removes
 * the images buildUI creates. buildUI sizes a background table from its atlas region scaled by the
 * screen's scaleX and scaleY, then lays out the title, description, optional hint, level badge and
 * confirm button in the group's own coordinates, plays a sound and registers the group under a
 * layer id. Tapping confirm calls close, which removes everything, drops the layer and asks the
 * screen to show its activity window.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton.TouchListener;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class LevelUpDialog extends WidgetGroup {

	private TreeGameScreen game;
	private TextureAtlas atlas;
	private float screenHeight;
	private float screenWidth;

	private Image titleLabel;
	private Image tableImage;
	private TouchButton confirmButton;
	private Image descLabel;
	private Image levelImage;
	private Image hintLabel;

	public LevelUpDialog(TreeGameScreen game) {
		this.atlas = game.getAtlas();
		this.game = game;
		this.screenHeight = game.getStage().getHeight();
		this.screenWidth = game.getStage().getWidth();

	}

	public void buildUI(int level) {

		tableImage = new Image(new TextureRegionDrawable(atlas.findRegion("table4")));

		// The group takes the table's scaled size, so every child placed relative to tableImage is
		// in the group's local space, with its origin at the bottom-left corner.
		setWidth(tableImage.getWidth() * TreeGameScreen.scaleX);
		setHeight(tableImage.getHeight() * TreeGameScreen.scaleY);
		tableImage.setWidth(getWidth());
		tableImage.setHeight(getHeight());
		// Centres the group on the stage: an 800x480 stage and a 400x200 group give tableX = 400 -
		// 200 = 200 and tableY = 240 - 100 = 140.
		float tableX = (screenWidth / 2) - (getWidth() / 2);
		float tableY = (screenHeight / 2) - (getHeight() / 2);
		this.setPosition(tableX, tableY);
		this.addActor(tableImage);

		titleLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word8")));
		titleLabel.setWidth(titleLabel.getWidth() * TreeGameScreen.scaleX);
		titleLabel.setHeight(titleLabel.getHeight() * TreeGameScreen.scaleY);
		float titleLabelX = (tableImage.getWidth() - titleLabel.getWidth()) / 2;
		// The title's bottom sits half its height plus 10 scaled units below the table's top, so
		// it straddles the top edge: table height 200, title height 40 and scaleY 1 give y = 200 -
		// 20 - 10 = 170, so its top is at 210.
		float titleLabelY = tableImage.getHeight() - titleLabel.getHeight() / 2 - 10 * TreeGameScreen.scaleY;
		titleLabel.setPosition(titleLabelX, titleLabelY);
		this.addActor(titleLabel);

		descLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word9")));
		descLabel.setWidth(descLabel.getWidth() * TreeGameScreen.scaleX);
		descLabel.setHeight(descLabel.getHeight() * TreeGameScreen.scaleY);
		float descLabelX = (tableImage.getWidth() - descLabel.getWidth()) / 2;
		float descLabelY = tableImage.getHeight() / 2;
		descLabel.setPosition(descLabelX, descLabelY);

		addActor(descLabel);

		// The hint exists only when the tree's current level is below 6, and close repeats the
		// same test before removing it; otherwise hintLabel stays null.
		if (game.getTreeGame().getTreeInfo().getLevel() < 6) {
			hintLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word10")));
			hintLabel.setWidth(hintLabel.getWidth() * TreeGameScreen.scaleX);
			hintLabel.setHeight(hintLabel.getHeight() * TreeGameScreen.scaleY);
			float hintLabelX = (tableImage.getWidth() - hintLabel.getWidth()) / 2;
			// Puts the hint one and a half hint heights below the description's bottom: descLabelY
			// 100 and hint height 20 give 70.
			float hintLabelY = descLabelY - hintLabel.getHeight() * 3 / 2;
			hintLabel.setPosition(hintLabelX, hintLabelY);

			addActor(hintLabel);
		}

		// The region name comes from the level argument, so level 3 looks up "level-3-yellow";
		// this argument is separate from the tree level read above.
		levelImage = new Image(new TextureRegionDrawable(atlas.findRegion("level-" + level + "-yellow")));
		levelImage.setWidth(levelImage.getWidth() * TreeGameScreen.scaleX);
		levelImage.setHeight(levelImage.getHeight() * TreeGameScreen.scaleY);

		// The badge starts at three fifths of the table width and shares the description's bottom
		// edge.
		float levelImageX = tableImage.getWidth() * 3 / 5;
		float levelImageY = descLabelY;
		
		levelImage.setPosition(levelImageX, levelImageY);
		addActor(levelImage);

		confirmButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("rewards-confirm")), new TextureRegionDrawable(atlas.findRegion("rewards-confirm-select")));
		// The button is not rescaled here; it is centred horizontally and raised by a fifteenth of
		// the dialog height.
		float confirmButtonX = (getWidth() - confirmButton.getWidth()) / 2;
		float confirmButtonY = getHeight() / 15;
		confirmButton.setPosition(confirmButtonX, confirmButtonY);
		confirmButton.setListener(new TouchListener() {

			@Override
			public void onTouch(InputEvent event, float x, float y, int pointer, int button) {

				close();

			}
		});

		addActor(confirmButton);

		game.getTreeGame().getAudioResManager().playSound("levelup.mp3");

		// 2030: layer id of this dialog
		game.getTreeData().addActor(this, 2030);

		game.removeActorsByLayer(2030);

	}

	/**
	 * Detaches each child and then the group, and clears layer 2030, undoing buildUI's
	 * registration; showActivityWindow runs last, once the dialog is already gone.
	 */
	private void close() {

		tableImage.remove();
		titleLabel.remove();
		descLabel.remove();
		levelImage.remove();
		confirmButton.remove();
		if (game.getTreeGame().getTreeInfo().getLevel() < 6) {
			hintLabel.remove();
		}

		remove();

		game.getTreeData().removeLayer(2030);

		game.showActivityWindow();

	}

}
