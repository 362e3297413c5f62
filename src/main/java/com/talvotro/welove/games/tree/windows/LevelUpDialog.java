package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton.TouchListener;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

/**
 * Level-up dialog on layer 2030, the same id ShareDialog uses; its confirm button closes it and
 * opens the activity window.
 */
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
		this.screenHeight = game.getStage().j();
		this.screenWidth = game.getStage().i();

	}

	public void buildUI(int level) {

		tableImage = new Image(new TextureRegionDrawable(atlas.a("table4")));

		d(tableImage.k() * TreeGameScreen.scaleX);
		e(tableImage.l() * TreeGameScreen.scaleY);
		tableImage.d(k());
		tableImage.e(l());
		float tableX = (screenWidth / 2) - (k() / 2);
		float tableY = (screenHeight / 2) - (l() / 2);
		this.a(tableX, tableY);
		this.b(tableImage);

		titleLabel = new Image(new TextureRegionDrawable(atlas.a("word8")));
		titleLabel.d(titleLabel.k() * TreeGameScreen.scaleX);
		titleLabel.e(titleLabel.l() * TreeGameScreen.scaleY);
		float titleLabelX = (tableImage.k() - titleLabel.k()) / 2;
		float titleLabelY = tableImage.l() - titleLabel.l() / 2 - 10 * TreeGameScreen.scaleY;
		titleLabel.a(titleLabelX, titleLabelY);
		this.b(titleLabel);

		descLabel = new Image(new TextureRegionDrawable(atlas.a("word9")));
		descLabel.d(descLabel.k() * TreeGameScreen.scaleX);
		descLabel.e(descLabel.l() * TreeGameScreen.scaleY);
		float descLabelX = (tableImage.k() - descLabel.k()) / 2;
		float descLabelY = tableImage.l() / 2;
		descLabel.a(descLabelX, descLabelY);

		b(descLabel);

		// The hint is added only while the tree level is below 6; close repeats this check before
		// removing it.
		if (game.getGameHost().getTreeInfo().getLevel() < 6) {
			hintLabel = new Image(new TextureRegionDrawable(atlas.a("word10")));
			hintLabel.d(hintLabel.k() * TreeGameScreen.scaleX);
			hintLabel.e(hintLabel.l() * TreeGameScreen.scaleY);
			float hintLabelX = (tableImage.k() - hintLabel.k()) / 2;
			float hintLabelY = descLabelY - hintLabel.l() * 3 / 2;
			hintLabel.a(hintLabelX, hintLabelY);

			b(hintLabel);
		}

		// Image key is built from the level argument, e.g. level 3 uses "level-3-yellow".
		levelImage = new Image(new TextureRegionDrawable(atlas.a("level-" + level + "-yellow")));
		levelImage.d(levelImage.k() * TreeGameScreen.scaleX);
		levelImage.e(levelImage.l() * TreeGameScreen.scaleY);

		// Places the level image three fifths across the table, level with the description.
		float levelImageX = tableImage.k() * 3 / 5;
		float levelImageY = descLabelY;
		
		levelImage.a(levelImageX, levelImageY);
		b(levelImage);

		confirmButton = new TouchButton(new TextureRegionDrawable(atlas.a("rewards-confirm")), new TextureRegionDrawable(atlas.a("rewards-confirm-select")));
		float confirmButtonX = (k() - confirmButton.k()) / 2;
		float confirmButtonY = l() / 15;
		confirmButton.a(confirmButtonX, confirmButtonY);
		confirmButton.setListener(new TouchListener() {

			@Override
			public void onTouch(InputEvent event, float x, float y, int pointer, int button) {

				close();

			}
		});

		b(confirmButton);

		game.getGameHost().getSoundPlayer().playSound("levelup.mp3");

		// 2030: layer id of this dialog
		game.getTreeData().register(this, 2030);

		game.removeActorsByLayer(2030);

	}

	private void close() {

		tableImage.a();
		titleLabel.a();
		descLabel.a();
		levelImage.a();
		confirmButton.a();
		// If the tree level reaches 6 between build and close, the hint stays attached to the
		// group until the group is removed.
		if (game.getGameHost().getTreeInfo().getLevel() < 6) {
			hintLabel.a();
		}

		a();

		game.getTreeData().unregister(2030);

		// Runs after the layer is freed, so the next window follows the level-up dialog.
		game.showActivityWindow();

	}

}
