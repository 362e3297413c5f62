/*
 * Builds the level-up announcement panel on the tree game stage. It shows the new level as digit
 * images, a caller-chosen description image, a message, a hint, the level number in a bundled
 * bitmap font, and share and cancel buttons. buildLevelUp lays these out relative to the scaled
 * table, plays the level-up sound and registers the group under layer 2020. close undoes that and
 * then asks the screen to show its activity window. Both buttons close the panel and clear
 * DialogManager's showing flag; share then shows a loading message and sets
 * TreeGameScreen.DEBUG_FLAG_B, while cancel goes on to openMarket.
 */
package com.talvotro.welove.games.tree.windows;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.tools.ResourceUtil;

public class LevelUpWindow extends WidgetGroup{
	private Image tableImage;
	private Image titleLabel;
	private Image levelTensLabel;
	/**
	 * Set only when the two-digit branch of buildLevelUp runs, which is why close checks it for
	 * null.
	 */
	private Image levelOnesLabel;
	private Image descLabel;
	private Label levelNumberLabel;
	private TouchButton cancelButton;
	private TouchButton shareButton;
	private Label messageLabel;
	private Image hintLabel;

	private TextureAtlas atlas;
	private TreeGameScreen game;

	private float screenWidth;
	private float screenHeight;

	public LevelUpWindow(TreeGameScreen game){
		this.atlas = game.getAtlas();
		this.game = game;
		this.screenHeight = game.getStage().getHeight();
		this.screenWidth = game.getStage().getWidth();
	}
	/**
	 * builds the level-up dialog
	 * @param level the new level
	 */
	public void buildLevelUp(int level, String desName, String message){
		// desName names an atlas region; when it equals "level-up-words", ignoring case, the
		// message and number labels take different x positions below.
		tableImage = new Image(game.createImage("table-small"));
		setWidth(tableImage.getWidth() * TreeGameScreen.scaleX);
		setHeight(tableImage.getHeight() * TreeGameScreen.scaleY);
		tableImage.setWidth(getWidth());
		tableImage.setHeight(getHeight());
		// Centres the group on the stage by its scaled size.
		setPosition((screenWidth / 2) - getWidth()/ 2, (screenHeight / 2) - getHeight()/ 2);
		addActor(tableImage);

		Image titleImage = new Image(new TextureRegionDrawable(atlas.findRegion("level-up")));
		titleLabel = titleImage;
		titleLabel.setWidth(titleLabel.getWidth() * TreeGameScreen.scaleX);
		titleLabel.setHeight(titleLabel.getHeight() * TreeGameScreen.scaleY);
		float titleX = ((tableImage.getWidth() - titleLabel.getWidth()) / 2);
		// The title straddles the table's top edge by half its height, lowered a further
		// 10*scaleY.
		float titleY = tableImage.getHeight() - titleLabel.getHeight() / 2 - TreeGameScreen.scaleY * 10;
		titleLabel.setPosition(titleX, titleY);
		addActor(titleLabel);

		// Two-digit levels are drawn from the first two characters; e.g. level 23 uses regions
		// "level-2" and "level-3".
		if(level >= 10){
			char[] levelArr = String.valueOf(level).toCharArray();
			int levelTens = Integer.parseInt(String.valueOf(levelArr[0]));
			int levelOnes = Integer.parseInt(String.valueOf(levelArr[1]));

			Image levelImage1 = new Image(new TextureRegionDrawable(atlas.findRegion("level-" + levelTens)));
			levelTensLabel = levelImage1;
			// Digits are shrunk to 80% of the design scale so the pair fits where one digit goes;
			// e.g. a 50-wide region at scaleX 1 becomes 40.
			levelTensLabel.setWidth(levelTensLabel.getWidth() * TreeGameScreen.scaleX * 0.8f);
			levelTensLabel.setHeight(levelTensLabel.getHeight() * TreeGameScreen.scaleY * 0.8f);
			// The tens digit ends exactly at the table's centre line and the ones digit starts
			// there, so the pair straddles the centre.
			float levelX = (tableImage.getWidth() / 2 - levelTensLabel.getWidth());
			// The digits' bottom edge sits half a digit height above the table top, so they float
			// above the panel.
			float levelY = tableImage.getHeight() + levelTensLabel.getHeight() /2;
			levelTensLabel.setPosition(levelX, levelY);

			Image levelImage2 = new Image(new TextureRegionDrawable(atlas.findRegion("level-" + levelOnes)));
			levelOnesLabel = levelImage2;
			// The ones digit copies the tens digit's final size so both match even if their
			// regions differ.
			levelOnesLabel.setWidth(levelTensLabel.getWidth());
			levelOnesLabel.setHeight(levelTensLabel.getHeight());
			levelOnesLabel.setPosition(levelX + levelTensLabel.getWidth(), levelY);

			addActor(levelTensLabel);
			addActor(levelOnesLabel);
		}else{
			Image levelImage = new Image(new TextureRegionDrawable(atlas.findRegion("level-" + level)));
			levelTensLabel = levelImage;
			levelTensLabel.setWidth(levelTensLabel.getWidth() * TreeGameScreen.scaleX);
			levelTensLabel.setHeight(levelTensLabel.getHeight() * TreeGameScreen.scaleY);
			float levelX = (tableImage.getWidth() - levelTensLabel.getWidth()) / 2;
			// A single digit is centred horizontally, with its bottom a quarter of its height
			// above the table top.
			float levelY = tableImage.getHeight() + levelTensLabel.getHeight() /4;
			levelTensLabel.setPosition(levelX, levelY);

			addActor(levelTensLabel);
		}

		Image descImage = new Image(new TextureRegionDrawable(atlas.findRegion(desName)));
		descLabel = descImage;
		descLabel.setWidth(descLabel.getWidth() * TreeGameScreen.scaleX);
		descLabel.setHeight(descLabel.getHeight() * TreeGameScreen.scaleY);
		// The description image starts at 8% of the table width, with its bottom at mid-height.
		float descX = tableImage.getWidth() * 0.08f;
		float descY = tableImage.getHeight() * 0.5f;
		descLabel.setPosition(descX, descY);
		addActor(descLabel);

		/**
		 * message label
		 */
		messageLabel = new Label(message, new Label.LabelStyle(game.getTreeGame().getFont(),
				game.getTreeGame().getFont().getColor()));
		float factor;
		// High-density screens scale the message by 2, and others by 1.35. The same factor sets
		// both the label bounds and the font scale.
		if(TreeGame.isHighDensity()){
			factor = 2f;
		}else {
			factor = 1.35f;
		}
		messageLabel.setWidth(messageLabel.getWidth() * factor * TreeGameScreen.scaleX);
		messageLabel.setHeight(messageLabel.getHeight() * factor * TreeGameScreen.scaleY);
		// With a table 500 wide and scaleX 1, the message starts at 300, or at 310 for
		// "level-up-words".
		float messageX = desName.equalsIgnoreCase("level-up-words") ? (tableImage.getWidth() * 3 / 5 + 10 * TreeGameScreen.scaleX) : (tableImage.getWidth() * 3 / 5);
		float messageY = tableImage.getHeight() / 2;
		messageLabel.setPosition(messageX, messageY);
		messageLabel.setFontScale(factor * TreeGameScreen.scaleX);
		addActor(messageLabel);

		Image hintImage = new Image(new TextureRegionDrawable(atlas.findRegion("word11")));
		hintLabel = hintImage;
		hintLabel.setWidth(hintLabel.getWidth() * TreeGameScreen.scaleX);
		hintLabel.setHeight(hintLabel.getHeight() * TreeGameScreen.scaleY);
		float hintX = ((tableImage.getWidth() - hintLabel.getWidth()) / 2);
		float hintY = (tableImage.getHeight() / 3);
		hintLabel.setPosition(hintX, hintY);
		addActor(hintLabel);
		// The bundled font file is loaded anew on each build and used only for the level number.
		BitmapFont labelFont = new BitmapFont(Gdx.files.internal("lovetree/love-tree-font-lasting.fnt"),
				false);
		levelNumberLabel = new Label(String.valueOf(level), new Label.LabelStyle(labelFont,
				Color.SKY));
		// The number label uses 2 on high-density screens and 1.5 elsewhere.
		if(TreeGame.isHighDensity()){
			factor = 2f;
		}else {
			factor = 1.5f;
		}
		levelNumberLabel.setWidth(levelNumberLabel.getWidth() * factor * TreeGameScreen.scaleX);
		levelNumberLabel.setHeight(levelNumberLabel.getHeight() * factor * TreeGameScreen.scaleY);
		// For "level-up-words" the label's right edge ends 10*scaleX before two thirds of the
		// width; e.g. a table 600 wide and a label 40 wide give 400 - 40 - 10 = 350. Otherwise it
		// starts at three quarters.
		float numX = desName.equalsIgnoreCase("level-up-words") ? ((tableImage.getWidth() * 2 / 3) - levelNumberLabel.getWidth() - TreeGameScreen.scaleX * 10) : (tableImage.getWidth() * 3 / 4);
		float numY = tableImage.getHeight() * 0.58f;
		levelNumberLabel.setPosition(numX, numY);
		levelNumberLabel.setFontScale(factor * TreeGameScreen.scaleX);
		addActor(levelNumberLabel);
		/**
		 * share	button
		 */
		shareButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-share")),
				new TextureRegionDrawable(atlas.findRegion("selected-buttons-share")));
		// Share sits left of centre and cancel right of it, each 15*scaleX from the middle and
		// 10*scaleY from the bottom.
		float shareX = getWidth() / 2 - TreeGameScreen.scaleX * 15 - shareButton.getWidth();
		float shareY = 10 * TreeGameScreen.scaleY;
		shareButton.setPosition(shareX, shareY);
		shareButton.setListener(new TouchButton.TouchListener() {

			@Override
			public void onTouch(InputEvent actor, float x, float y,
					int pointer, int button) {
				// close runs first, so its activity-window request happens before the showing flag
				// is cleared and the loading message appears.
				close();
				DialogManager.getInstance().setShowing(false);
				game.showLoading(ResourceUtil.getStr(R.string.str_screenshoting));
				TreeGameScreen.DEBUG_FLAG_B = true;
			}
		});
		addActor(shareButton);
		/**
		 * cancel button
		 */
		cancelButton = new TouchButton(game.createImage("buttons-cancel"), game.createImage("selected-buttons-cancel"));
		float cancelX = getWidth() / 2 + TreeGameScreen.scaleX * 15;
		float cancelY = 10 * TreeGameScreen.scaleY;
		cancelButton.setPosition(cancelX, cancelY);
		cancelButton.setListener(new TouchButton.TouchListener() {

			@Override
			public void onTouch(InputEvent actor, float x, float y,
					int pointer, int button) {
				close();
				DialogManager.getInstance().setShowing(false);
				// After closing, cancel tries openMarket, which may build a RateDialog.
				openMarket();
			}
		});
		addActor(cancelButton);
		// The sound plays before the group is registered under layer 2020, the value close later
		// removes.
		game.getTreeGame().getAudioResManager().playSound("levelup.mp3");
		game.getTreeData().addActor(this, 2020);
		game.removeActorsByLayer(2020);
	}
	/**
	 * close dialog
	 */
	private void close(){
		tableImage.remove();
		titleLabel.remove();
		levelTensLabel.remove();
		// For single-digit levels this field is never assigned in this build, so it is removed
		// only when present.
		if(levelOnesLabel != null){
			levelOnesLabel.remove();
		}
		descLabel.remove();
		levelNumberLabel.remove();
		cancelButton.remove();
		shareButton.remove();
		messageLabel.remove();
		hintLabel.remove();
		remove();
		game.getTreeData().removeLayer(2020);
		// Every close ends by asking the screen to show its activity window, whichever button
		// triggered it.
		game.showActivityWindow();
	}
	/**
	 * shows the rating dialog when a market app can open the store page
	 */

	private void openMarket(){
		final Uri marketUri = Uri.parse("market://details?id=" + "com.example.app");
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent serves only to test whether some installed app handles a market link; when
		// none does, no dialog is built and cancel simply closes.
		if(intent.resolveActivity(game.getTreeGame().getActivity().getPackageManager()) != null){
			RateDialog dialog = new RateDialog(game);
			dialog.buildUi();
		}
	}
}
