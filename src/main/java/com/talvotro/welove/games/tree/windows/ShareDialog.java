/*
 * Shows a sharing popup sized from a screenshot file, with a caption image loaded from imagePath,
 * an exit button and two share buttons. buildUI lays the widgets out in the group's local
 * coordinates, registers the group under layer 2030 and sets active. Each share button reports
 * targetId and its own channel number to the optional ShareListener and then dismisses; the exit
 * button dismisses only while active. dismiss removes the children and the group, clears active
 * and drops the layer.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton.ToggleListener;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class ShareDialog extends WidgetGroup {

	/**
	 * The stage size is truncated to whole pixels, so the centring below runs in ints.
	 */
	private int screenHeight;
	private int screenWidth;
	private TextureAtlas atlas;
	private boolean active;
	private TreeGameScreen game;
	private int targetId;
	private String imagePath;
	
	private ShareListener listener;
	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	private Image screenshotImage;
	private Image titleLabel;
	private ToggleTouchButton exitButton;
	private Image textImage;
	private ToggleTouchButton timelineButton;
	private Image hintLabel;
	private ToggleTouchButton friendButton;
	
	public ShareDialog(TreeGameScreen game, int targetId, String imagePath) {
		this.game = game;
		this.targetId = targetId;
		this.imagePath = imagePath;
		this.atlas = game.getAtlas();
		this.setStage(game.getStage());
		this.screenHeight = (int) game.getStage().getHeight();
		this.screenWidth = (int) game.getStage().getWidth();

		this.active = false;

	}
	
	public void buildUI() {

		// The backdrop is a Texture read from the file path the tree game returns for
		// "screenshot-shar", not an atlas region; the group's size follows that texture's scaled
		// size.
		screenshotImage = new Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(game.getTreeGame().getTreeImageDir("screenshot-shar"))));

		setWidth(screenshotImage.getWidth() * TreeGameScreen.scaleX);
		setHeight(screenshotImage.getHeight() * TreeGameScreen.scaleY);

		screenshotImage.setWidth(getWidth());
		screenshotImage.setHeight(getHeight());

		// The cast applies to the difference before dividing, so this is integer division: 801 -
		// 400 = 401 gives 200, dropping the half pixel.
		int screenshotImageX = (int) (screenWidth - getWidth()) / 2;
		int screenshotImageY = (int) (screenHeight - getHeight()) / 2;
		this.setPosition(screenshotImageX, screenshotImageY);
		this.addActor(screenshotImage);

		titleLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word6")));
		titleLabel.setWidth(titleLabel.getWidth() * TreeGameScreen.scaleX);
		titleLabel.setHeight(titleLabel.getHeight() * TreeGameScreen.scaleY);
		int titleLabelX = (int) ((screenshotImage.getWidth() - titleLabel.getWidth()) / 2);
		// Puts the title's centre on the dialog's top edge, so half of it overhangs.
		int titleLabelY = (int) (screenshotImage.getHeight() - titleLabel.getHeight() / 2);
		titleLabel.setPosition(titleLabelX, titleLabelY);

		exitButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
		// The exit button overhangs the top-right corner by a quarter of its size in each
		// direction.
		float exitButtonX = screenshotImage.getWidth() - exitButton.getWidth() / 4 * 3;
		float exitButtonY = screenshotImage.getHeight() - exitButton.getHeight() / 4 * 3;
		exitButton.setPosition(exitButtonX, exitButtonY);
		exitButton.setListener(new ToggleListener() {

			@Override
			public void onToggle(InputEvent event, float x, float y, int pointer, int button, int state) {

				if(active){
					dismiss();
					
				}
				
			}
		});

		timelineButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-weixincircles")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-weixincircles")));
		// The timeline button's left edge is two button widths left of centre, and the friend
		// button's is one width right of it: with 60-wide buttons on a 400-wide dialog they land
		// at 80 and 260.
		int timelineButtonX = (int) (getWidth() / 2 - timelineButton.getWidth() * 2);
		// Both share buttons sit half the title's height above the dialog's bottom.
		int timelineButtonY = (int) titleLabel.getHeight() / 2;
		timelineButton.setPosition(timelineButtonX, timelineButtonY);

		timelineButton.setListener(new ToggleListener() {

			@Override
			public void onToggle(InputEvent event, float x, float y, int pointer, int button, int state) {

				if(listener != null){
					// Channel 200 tells the listener this button was chosen; the friend button
					// passes 100.
					listener.onShareChosen(targetId, 200);
				}
				
				dismiss();

			}
		});

		hintLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word7")));
		hintLabel.setWidth(hintLabel.getWidth() * TreeGameScreen.scaleX);
		hintLabel.setHeight(hintLabel.getHeight() * TreeGameScreen.scaleY);
		int hintLabelX = (int) ((screenshotImage.getWidth() - hintLabel.getWidth()) / 2);
		// The hint sits 15 scaled units above the top of the share buttons.
		int hintLabelY = (int) (timelineButton.getHeight() + timelineButtonY + 15 * TreeGameScreen.scaleY);
		hintLabel.setPosition(hintLabelX, hintLabelY);
		this.addActor(hintLabel);

		friendButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-weixin")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-weixin")));
		int friendButtonX = (int) (getWidth() / 2 + friendButton.getWidth());
		friendButton.setPosition(friendButtonX, timelineButtonY);
		friendButton.setListener(new ToggleListener() {

			@Override
			public void onToggle(InputEvent event, float x, float y, int pointer, int button, int state) {

				if(listener != null){
					listener.onShareChosen(targetId, 100);
				}
				
				dismiss();

			}
		});

		textImage = new Image(new com.badlogic.gdx.graphics.Texture(Gdx.files.absolute(imagePath)));
		// Picks the factor that makes the caption's final height fill the gap from its top
		// (titleLabelY - title height) down to 15 units above the hint: titleLabelY 300, title 40,
		// hint top 120 and scales of 1 leave 125, so a 250-high image gets 0.5.
		float scaleY = (titleLabelY - titleLabel.getHeight() - (hintLabelY + hintLabel.getHeight()) - 15 * TreeGameScreen.scaleX) / (textImage.getHeight() * TreeGameScreen.scaleY);
		textImage.setWidth(textImage.getWidth() * scaleY * TreeGameScreen.scaleX);
		textImage.setHeight(textImage.getHeight() * scaleY * TreeGameScreen.scaleY);

		int textImageX = (int) ((getWidth() - textImage.getWidth()) / 2);
		// Hangs the caption from its top edge; continuing the example, y = 260 - 125 = 135,
		// exactly 15 above the hint.
		int textImageY = (int) (titleLabelY - titleLabel.getHeight() - textImage.getHeight());
		textImage.setPosition(textImageX, textImageY);

		// The title, buttons and caption are added after the screenshot and hint, so they draw
		// above them.
		addActor(titleLabel);

		addActor(exitButton);
		addActor(textImage);

		addActor(timelineButton);

		addActor(friendButton);

		// 2030: layer id of this dialog
		game.getTreeData().addActor(this, 2030);

		game.removeActorsByLayer(2030);

		active = true;

	}
	
	/**
	 * Clears active, so a later exit tap is ignored; the share handlers call dismiss without
	 * checking the flag.
	 */
	public void dismiss() {

		screenshotImage.remove();
		titleLabel.remove();
		textImage.remove();
		exitButton.remove();
		timelineButton.remove();
		friendButton.remove();

		remove();

		active = false;
		
		game.getTreeData().removeLayer(2030);

	}

	/**
	 * Implemented by the caller to learn which share button was pressed, with the channel passed
	 * by that button (200 or 100).
	 */
	public static interface ShareListener{
		
		public void onShareChosen(int targetId, int channel);
		
	}

}
