/*
 * Runs the game's main menu. show() loads the texture atlas, builds two Stages, places two
 * bouncing avatar characters, lays out the menu buttons, the settings dialog and the first-start
 * explanation board, and then wires their listeners. render() paints the background, bounces the
 * characters when they overlap, and draws the main stage with the explanation stage on top. The
 * settings dialog and the first-start flag share state with the game's SettingManager under
 * integer keys. Input goes to the explanation stage until its OK button hands it back to the main
 * stage.
 */
package com.talvotro.welove.games.kissXkiss.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.games.kissXkiss.KissGame;
import com.talvotro.welove.games.kissXkiss.ShakeHelper;
import com.talvotro.welove.games.kissXkiss.actor.CharacterActor;
import com.talvotro.welove.games.kissXkiss.setting.SettingManager;

import java.io.File;

public class MenuScreen implements Screen {
	private KissGame game;

	private SpriteBatch batch;
	private Stage stage;
	/**
	 * Holds only the explanation board, title, text and OK button; it is drawn after the main
	 * stage so it appears on top of the menu.
	 */
	private Stage dialogStage;
	
	private ImageButton scoreButton;
	private ImageButton helpButton;
	
	private ImageButton tenSecButton;
	private ImageButton c520Button;
	private Image modeIcon;
	
	private ImageButton backButton;
	private ImageButton settingButton;

	private Dialog settingDialog;
	private ImageButton closeButton;
	private Image soundIcon;
	private Image shakeIcon;
	private ImageButton soundCheckBox;
	private ImageButton shakeCheckBox;
	/**
	 * True only during the run of show() that finds the first-start setting at 1; while it is
	 * true, render() draws dialogStage and input goes to dialogStage.
	 */
	private boolean isFirstStart;
	/**
	 * Tracks whether settingDialog is on the main stage, so the setting button knows whether to
	 * add or remove it and the close button acts only when it is showing.
	 */
	private boolean dialogOpen;

	private Image expBoard;
	private Image expTitle;
	private Image expInfo;
	private ImageButton expOkButton;

	/**
	 * Read once in the constructor; resize() is empty, so every position and size below is based
	 * on the window size at construction.
	 */
	private float screenWidth;
	private float screenHeight;

	private CharacterActor leftCharacter;
	private CharacterActor rightCharacter;

	private TextureAtlas atlas;

	/**
	 * Textures created from the avatar image files; this screen owns them and releases them in
	 * disposeAvatars().
	 */
	private com.badlogic.gdx.graphics.Texture myAvatar;
	private com.badlogic.gdx.graphics.Texture oppoAvatar;

	public MenuScreen(KissGame game) {
		this.game = game;

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
	}

	// render
	@Override
	public void render(float delta) {
		// clear the color buffer (GL_COLOR_BUFFER_BIT)
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		// draw background
		if(game.getAssetManager().isLoaded("kissgame/img/bg.png")){
			batch.draw(game.getAssetManager().get("kissgame/img/bg.png", com.badlogic.gdx.graphics.Texture.class), 0, 0, screenWidth, screenHeight);
		}
		batch.end();

		if (ShakeHelper.collides(leftCharacter, rightCharacter)) {
			ShakeHelper.bounce(leftCharacter, rightCharacter);
		}

		stage.act();
		stage.draw(); // draw it after there's updated the view

		if (isFirstStart) {
			dialogStage.act();
			dialogStage.draw();
		}
	}

	// show
	@Override
	public void show() {
		// The atlas must already be loaded by the asset manager, because get() here does not load
		// it and every findRegion call below depends on it.
		atlas = (TextureAtlas)game.getAssetManager().get("kissgame/img/kiss.pack");

		batch = new SpriteBatch();
		stage = new Stage();

		Gdx.input.setInputProcessor(stage);

		dialogStage = new Stage();

		//if this is the first time start the game, we show the exp screen
		SettingManager settingManager = game.getSettingManager();
		// A stored 1 marks the first start; writing 0 right away means later calls skip the
		// explanation even if the user never taps OK.
		if (settingManager.loadInt("k_s_first_start_") == 1) {
			isFirstStart = true;
			//make sure we just show it for first start
			settingManager.saveInt("k_s_first_start_", 0);
		}

		// While the explanation is showing, only dialogStage gets input, so the menu buttons
		// underneath cannot be pressed until OK is tapped.
		if (isFirstStart) {
			Gdx.input.setInputProcessor(dialogStage);
		} else {
			Gdx.input.setInputProcessor(stage);
		}

		// Characters are added before the widgets, so the buttons and mode icon are drawn over the
		// characters on the same stage.
		initCharacters();
		buildWidgets();
	}

	// resize
	@Override
	public void resize(int width, int height) {
	}

	// pause
	@Override
	public void pause() {
	}

	// resume
	@Override
	public void resume() {
	}

	// hide
	@Override
	public void hide() {
	}

	// dispose
	@Override
	public void dispose() {
		// Each resource is checked for null because dispose() may run without show() ever having
		// created them.
		if (batch != null) batch.dispose();
		if (stage != null) stage.dispose();
		if (dialogStage != null) dialogStage.dispose();
		disposeAvatars();
	}

	/**
	 * Nulls each field after disposing it, so a second call (from dispose() after
	 * initCharacters()) never disposes the same texture twice.
	 */
	private void disposeAvatars() {
		if (myAvatar != null) {
			myAvatar.dispose();
			myAvatar = null;
		}
		if (oppoAvatar != null) {
			oppoAvatar.dispose();
			oppoAvatar = null;
		}
	}

	private void initCharacters() {
		float value;
		TextureAtlas.AtlasRegion myAvatarRegion;
		TextureAtlas.AtlasRegion oppoAvatarRegion;

		int gameIndex = game.getGameId();
		// Game id 2 gives the player the "framemale" frame and the opponent "framefemale"; any
		// other id swaps them.
		if (gameIndex == 2) {
			myAvatarRegion = atlas.findRegion("framemale");
			oppoAvatarRegion = atlas.findRegion("framefemale");
		} else {
			myAvatarRegion = atlas.findRegion("framefemale");
			oppoAvatarRegion = atlas.findRegion("framemale");
		}

		// Each avatar is a square a third of the screen wide; value is a tenth of that, e.g. a
		// 1080-wide screen gives 360 and 36.
		float avatarWidth = screenWidth  / 3.0f;
		value = avatarWidth / 10.0f;
		leftCharacter = new CharacterActor(20, screenWidth - 20, 20, screenHeight - 20, value);
		// Releases textures from an earlier show() before new ones are loaded, so showing the menu
		// again does not leave the old textures alive.
		disposeAvatars();
		com.badlogic.gdx.graphics.Texture avatar = null;
		String path = game.getMyAvatarPath();
		// With no avatar path the character gets a null avatar and myAvatar stays null.
		if (null != path) {
			File avatarFile = new File(game.getMyAvatarPath());
			com.badlogic.gdx.files.FileHandle photo = new com.badlogic.gdx.files.FileHandle(avatarFile);
			avatar = new com.badlogic.gdx.graphics.Texture(photo);
		}
		leftCharacter.setAvatar(avatar);
		myAvatar = avatar;
		leftCharacter.setFrame(myAvatarRegion);
		leftCharacter.setState(0);
		// Two squares of width W/3 leave W/3 across three equal gaps of W/9, so the left one
		// starts at W/9; for W=1080 that is x=120, and it is centred vertically at (H-360)/2.
		leftCharacter.setBounds((screenWidth - 2.0f * avatarWidth) / 3.0f, (screenHeight - avatarWidth) / 2.0f,  avatarWidth, avatarWidth);
		// A random int from 0 to 99 taken modulo W/50 gives a float in [0, W/50); for W=1080, 73 %
		// 21.6 = 8.2. The result can be 0.
		leftCharacter.setDx(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		leftCharacter.setDy(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		// Base Y is set from the random Dy value just chosen, so it must come after setDy.
		leftCharacter.setBaseY(leftCharacter.getDy());
		leftCharacter.setOffsetX(0.0f);
		leftCharacter.setOffsetY(0.0f);
		leftCharacter.setScale(1.0f);
		leftCharacter.reset();

		rightCharacter = new CharacterActor(20, screenWidth - 20, 20, screenHeight - 20, value);
		avatar = null;
		if (null != game.getOppoAvatarPath()) {
			File avatarFile = new File(game.getOppoAvatarPath());
			com.badlogic.gdx.files.FileHandle photo = new com.badlogic.gdx.files.FileHandle(avatarFile);
			avatar = new com.badlogic.gdx.graphics.Texture(photo);
		}
		rightCharacter.setAvatar(avatar);
		oppoAvatar = avatar;
		rightCharacter.setFrame(oppoAvatarRegion);
		rightCharacter.setState(0);
		// The right square starts after the left gap, the left square and the middle gap: 2W/9 +
		// W/3 = 5W/9, i.e. x=600 for W=1080, ending at 960 with a 120 gap on the right. Its size
		// W/3 equals avatarWidth.
		rightCharacter.setBounds((screenWidth - 2.0f * avatarWidth) / 3.0f * 2.0f + avatarWidth, (screenHeight - avatarWidth) / 2.0f, screenWidth / 3.0f, screenWidth / 3.0f);
		rightCharacter.setDx(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		rightCharacter.setDy(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		rightCharacter.setBaseY(rightCharacter.getDy());
		rightCharacter.setOffsetX(0.0f);
		rightCharacter.setOffsetY(0.0f);
		rightCharacter.setScale(1.0f);
		rightCharacter.reset();

		stage.addActor(leftCharacter);
		stage.addActor(rightCharacter);
	}

	/**
	 * Sets alpha to 0 at once, waits for delay seconds, then fades in over duration; the buttons
	 * below use delays 0.0 to 0.3 so they appear one after another.
	 */
	private void addEntranceAction(com.badlogic.gdx.scenes.scene2d.Actor actor, float duration, float delay) {
		// start transparent, wait, then fade in
		com.badlogic.gdx.scenes.scene2d.actions.AlphaAction alphaAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f);
		com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeInAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(duration);

		actor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(alphaAction, com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(delay), fadeInAction));
	}

	private void buildWidgets() {
		float buttonWidth;
		float buttonHeight;

		// score button
		buttonWidth = screenWidth / 5.0f * 2.0f;
		scoreButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnscorenor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnscorehov")));
		// A new ImageButton is sized to its drawable, so height/width here is the image's aspect
		// ratio; multiplying by the new width keeps the image undistorted.
		buttonHeight = scoreButton.getHeight() / scoreButton.getWidth() * buttonWidth;
		scoreButton.setWidth(buttonWidth);
		scoreButton.setHeight(buttonHeight);
		// Two buttons of width 2W/5 leave W/5 across three gaps of W/15; for W=1080 the score
		// button sits at x=72 and the help button (below) at 2*72+432=576, both at H/7 from the
		// bottom.
		scoreButton.setPosition((screenWidth - scoreButton.getWidth() * 2.0f) / (2.0f + 1.0f), screenHeight / 7.0f);
		addEntranceAction(scoreButton, 0.5f, 0.2f);
		stage.addActor(scoreButton);

		// help button
		helpButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnhelpnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnhelphov")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnhelphov")));
		buttonHeight = helpButton.getHeight() / helpButton.getWidth() * buttonWidth;
		helpButton.setWidth(buttonWidth);
		helpButton.setHeight(buttonHeight);
		// Uses the score button's width for the gap, which matches because both buttons share
		// buttonWidth.
		helpButton.setPosition((screenWidth - scoreButton.getWidth() * 2.0f) / (2.0f + 1.0f) * 2.0f + scoreButton.getWidth(), screenHeight / 7.0f);
		addEntranceAction(helpButton, 0.5f, 0.3f);
		stage.addActor(helpButton);

		// 10 sec button
		tenSecButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btn10secnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btn10sechov")));
		buttonHeight = tenSecButton.getHeight() / tenSecButton.getWidth() * buttonWidth;
		tenSecButton.setWidth(buttonWidth);
		tenSecButton.setHeight(buttonHeight);
		// The mode buttons form a second row above the score and help row, separated by H/20, and
		// they fade in first (delay 0.0 and 0.1).
		tenSecButton.setPosition((screenWidth - tenSecButton.getWidth() * 2.0f) / (2.0f + 1.0f), scoreButton.getY() + scoreButton.getHeight() + screenHeight / 20.0f);
		addEntranceAction(tenSecButton, 0.5f, 0.0f);
		stage.addActor(tenSecButton);

		// c520 button
		c520Button = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnc520nor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnc520hov")));
		buttonHeight = c520Button.getHeight() / c520Button.getWidth() * buttonWidth;
		c520Button.setWidth(buttonWidth);
		c520Button.setHeight(buttonHeight);
		c520Button.setPosition((screenWidth - tenSecButton.getWidth() * 2.0f) / (2.0f + 1.0f) * 2.0f + tenSecButton.getWidth(), scoreButton.getY() + scoreButton.getHeight() + screenHeight / 20.0f);
		addEntranceAction(c520Button, 0.5f, 0.1f);
		stage.addActor(c520Button);

		// the mode (kiss, punch) icon
		// add a rolling down animation
		TextureAtlas.AtlasRegion iconRegion;
		// Same game-id test as initCharacters: id 2 shows "iconkiss", any other id shows
		// "iconpunch".
		if (game.getGameId() == 2) {
			iconRegion = atlas.findRegion("iconkiss");
		} else {
			iconRegion = atlas.findRegion("iconpunch");
		}
		modeIcon = new Image(iconRegion);
		buttonWidth = screenWidth / 5.0f * 3.0f;
		buttonHeight = modeIcon.getHeight() / modeIcon.getWidth() * buttonWidth;
		modeIcon.setWidth(buttonWidth);
		modeIcon.setHeight(buttonHeight);
		// Starts with its bottom at the top edge of the screen, so it is out of view before it
		// slides down.
		modeIcon.setPosition((screenWidth - modeIcon.getWidth()) / 2.0f, screenHeight);
		com.badlogic.gdx.scenes.scene2d.actions.MoveToAction moveAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveToAction();
		// Target y leaves a gap of H/5 between the icon's top and the top of the screen; circleOut
		// makes the one-second drop fast at first and slow at the end.
		moveAction.setPosition((screenWidth - modeIcon.getWidth() * modeIcon.getScaleX()) / 2.0f, screenHeight - modeIcon.getHeight() - screenHeight / 5.0f);
		moveAction.setDuration(1.0f);
		moveAction.setInterpolation(com.badlogic.gdx.math.Interpolation.circleOut);
		modeIcon.addAction(moveAction);
		stage.addActor(modeIcon);

		// back button
		buttonWidth = screenWidth / 8.0f;
		backButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnbacknor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnbackhov")));
		buttonHeight = backButton.getHeight() / backButton.getWidth() * buttonWidth;
		backButton.setWidth(buttonWidth);
		backButton.setHeight(buttonHeight);
		// Back and setting buttons are W/8 wide at the top corners, H/25 below the top edge; back
		// is W/17 from the left, setting W/15 from the right.
		backButton.setPosition(screenWidth / 17.0f, screenHeight - screenHeight / 25.0f - backButton.getHeight());
		stage.addActor(backButton);

		// setting button
		settingButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnsettingnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnsettinghov")));
		buttonHeight = settingButton.getHeight() / settingButton.getWidth() * buttonWidth;
		settingButton.setWidth(buttonWidth);
		settingButton.setHeight(buttonHeight);
		settingButton.setPosition(screenWidth - screenWidth / 15.0f - settingButton.getWidth(), screenHeight - screenHeight / 25.0f - settingButton.getHeight());
		stage.addActor(settingButton);

		// a dialog to host the widgets: close button, toggle buttons
		Dialog.WindowStyle dialogStyle =
			new Dialog.WindowStyle(new com.badlogic.gdx.graphics.g2d.BitmapFont(), com.badlogic.gdx.graphics.Color.LIGHT_GRAY,
					new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("settingboard")));
		// The dialog is built here but not added to any stage; the setting button adds and removes
		// it.
		settingDialog = new Dialog("", dialogStyle);
		settingDialog.setWidth(screenWidth / 3.0f * 2.0f);
		settingDialog.setHeight(screenHeight / 3.0f);
		settingDialog.setPosition((screenWidth - settingDialog.getWidth()) / 2, (screenHeight - settingDialog.getHeight()) / 2);
		// Modal, so while it is on the stage touches outside it do not reach the buttons behind
		// it.
		settingDialog.setModal(true);
		settingDialog.setOrigin(settingDialog.getWidth() / 2, settingDialog.getHeight() / 2);
		dialogOpen = false;

		closeButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnclosenor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnclosehov")));
		buttonWidth = settingDialog.getWidth() / 8.0f;
		buttonHeight = closeButton.getHeight() / closeButton.getWidth() * buttonWidth;
		closeButton.setWidth(buttonWidth);
		closeButton.setHeight(buttonHeight);
		// Children of the dialog use its local coordinates, so this puts the close button in the
		// dialog's top-right corner.
		closeButton.setPosition(settingDialog.getWidth() - closeButton.getWidth(), settingDialog.getHeight() - closeButton.getHeight());
		settingDialog.addActor(closeButton);

		// two toggle buttons: sound effect, shake effect
		buttonWidth = settingDialog.getWidth() / 2.0f;
		soundIcon = new Image(atlas.findRegion("iconsoundeff"));
		buttonHeight = soundIcon.getHeight() / soundIcon.getWidth() * buttonWidth;
		soundIcon.setWidth(buttonWidth);
		soundIcon.setHeight(buttonHeight);
		// Two icons stacked in the dialog split the leftover height into three equal gaps; the
		// sound icon's bottom sits at one gap.
		soundIcon.setPosition(settingDialog.getWidth() / 8.0f, (settingDialog.getHeight() - 2.0f * soundIcon.getHeight()) / 3.0f);
		settingDialog.addActor(soundIcon);

		shakeIcon = new Image(atlas.findRegion("iconshakeeff"));
		buttonHeight = shakeIcon.getHeight() / shakeIcon.getWidth() * buttonWidth;
		shakeIcon.setWidth(buttonWidth);
		shakeIcon.setHeight(buttonHeight);
		// The shake icon sits at two gaps plus one sound-icon height. Both layouts use the sound
		// icon's height, so they match only when the two icons have the same height after scaling.
		shakeIcon.setPosition(settingDialog.getWidth() / 8.0f, (settingDialog.getHeight() - 2.0f * soundIcon.getHeight()) / 3.0f * 2.0f + soundIcon.getHeight());
		settingDialog.addActor(shakeIcon);

		buttonWidth = settingDialog.getWidth() / 6.0f;
		// Up and down both show "checkboxNO"; the third drawable, "checkboxYES", is shown while
		// the button is checked.
		soundCheckBox = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("checkboxNO")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("checkboxNO")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("checkboxYES")));
		buttonHeight = soundCheckBox.getHeight() / soundCheckBox.getWidth() * buttonWidth;
		soundCheckBox.setWidth(buttonWidth);
		soundCheckBox.setHeight(buttonHeight);
		// Placed W_d/10 right of the icon and centred on it vertically; with widths W_d/8 + W_d/2
		// + W_d/10 + W_d/6 the row uses about 89% of the dialog width.
		soundCheckBox.setPosition(soundIcon.getX() + settingDialog.getWidth() / 10.0f + soundIcon.getWidth(), soundIcon.getY() + (soundIcon.getHeight() - soundCheckBox.getHeight()) / 2.0f);
		settingDialog.addActor(soundCheckBox);

		shakeCheckBox = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("checkboxNO")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("checkboxNO")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("checkboxYES")));
		buttonHeight = shakeCheckBox.getHeight() / shakeCheckBox.getWidth() * buttonWidth;
		shakeCheckBox.setWidth(buttonWidth);
		shakeCheckBox.setHeight(buttonHeight);
		shakeCheckBox.setPosition(shakeIcon.getX() + settingDialog.getWidth() / 10.0f + shakeIcon.getWidth(), shakeIcon.getY() + (shakeIcon.getHeight() - shakeCheckBox.getHeight()) / 2.0f);
		settingDialog.addActor(shakeCheckBox);

		//explanation dialog
		// a board to tell user the introduction of the game
		// the board as the background
		buttonWidth = screenWidth / 4.0f * 3.0f;
		expBoard = new Image(atlas.findRegion("expboard"));
		buttonHeight = expBoard.getHeight() / expBoard.getWidth() * buttonWidth;
		expBoard.setWidth(buttonWidth);
		expBoard.setHeight(buttonHeight);
		// The explanation board is three quarters of the screen wide and centred on the screen;
		// the title, text and OK button are positioned from its bounds.
		expBoard.setPosition((screenWidth - expBoard.getWidth()) / 2.0f, (screenHeight - expBoard.getHeight()) / 2.0f);
		dialogStage.addActor(expBoard);

		// title
		buttonWidth = screenWidth / 3.0f;
		expTitle = new Image(atlas.findRegion("exptitle"));
		buttonHeight = expTitle.getHeight() / expTitle.getWidth() * buttonWidth;
		expTitle.setWidth(buttonWidth);
		expTitle.setHeight(buttonHeight);
		// Places the title's top one eighth of the board height below the board's top edge.
		expTitle.setPosition((screenWidth - expTitle.getWidth()) / 2.0f, expBoard.getY() + expBoard.getHeight() - expTitle.getHeight() - expBoard.getHeight() / 8.0f);
		dialogStage.addActor(expTitle);
		
		// explanation text
		buttonWidth = expBoard.getWidth() / 7.0f * 6.0f;
		expInfo = new Image(atlas.findRegion("expinfo"));
		buttonHeight = expInfo.getHeight() / expInfo.getWidth() * buttonWidth;
		expInfo.setWidth(buttonWidth);
		expInfo.setHeight(buttonHeight);
		// The text image is six sevenths of the board width and centred on the screen, which is
		// also the board's centre.
		expInfo.setPosition((screenWidth - expInfo.getWidth()) / 2.0f, (screenHeight - expInfo.getHeight()) / 2.0f);
		dialogStage.addActor(expInfo);

		buttonWidth = expBoard.getWidth() / 2.0f;
		expOkButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("expokbtnnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("expokbtnhov")));
		buttonHeight = expOkButton.getHeight() / expOkButton.getWidth() * buttonWidth;
		expOkButton.setWidth(buttonWidth);
		expOkButton.setHeight(buttonHeight);
		// The OK button is half the board width, with its bottom one eighth of the board height
		// above the board's bottom edge.
		expOkButton.setPosition((screenWidth - expOkButton.getWidth()) / 2.0f, expBoard.getY() +  expBoard.getHeight() / 8.0f);
		dialogStage.addActor(expOkButton);

		// Listeners are added last because they refer to every widget created above.
		addListeners();
	}

	private void addListeners() {
		scoreButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.showScoreScreen();
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Returning true from touchDown is what makes scene2d send the matching touchUp to
				// this listener; each listener below relies on the same rule.
				return true;
			}
		});

		helpButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.showTutorialScreen();
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		tenSecButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Mode 1 is set before switching screens, so the game screen reads the chosen mode
				// when it starts; the c520 button does the same with mode 2.
				game.setMode(1);
				game.showGameScreen();
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		c520Button.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.setMode(2);
				game.showGameScreen();
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		backButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.quitActivity();
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		settingButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// toggle the states of the check buttons according to user's settings
				if (!dialogOpen) {
					// Loads the saved settings into the checkboxes before the dialog appears, so
					// they show the stored values rather than whatever was last clicked.
					updateToggleStates();
					stage.addActor(settingDialog);
					dialogOpen = true;
				}else{
					settingDialog.remove();
					dialogOpen = false;
				}
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		closeButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Does nothing unless the dialog is showing; otherwise it packs the dialog,
				// removes it and clears the flag so the setting button will open it again.
				if (dialogOpen) {
					settingDialog.pack();
					settingDialog.remove();
					dialogOpen = false;
				}
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		soundCheckBox.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// The button's own click handling, registered in its constructor before this
				// listener, has already flipped the checked state, so isChecked gives the new
				// value; checked saves 1 and unchecked saves 0.
				if (soundCheckBox.isChecked()) {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_sound_", 1);
				} else {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_sound_", 0);
				}
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		shakeCheckBox.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Same rule as the sound checkbox, stored under the shake key.
				if (shakeCheckBox.isChecked()) {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_shake_", 1);
				} else {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_shake_", 0);
				}
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		expOkButton.addListener(new InputListener() {
			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Clearing the flag stops render() from drawing dialogStage, and handing input to
				// the main stage makes the menu buttons respond.
				isFirstStart = false;

				// route input to the main stage
				Gdx.input.setInputProcessor(stage);
			}

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
	}

	/**
	 * To set the toggle of SE(sound effect) and shake effect.
	 */
	private void updateToggleStates() {
		//update the toggles state according to the settings
		SettingManager settingManager = game.getSettingManager();
		// Both values are read fresh on each opening of the dialog.
		int soundEffect = settingManager.loadInt("k_s_sound_");
		settingManager = game.getSettingManager();
		int shake = settingManager.loadInt("k_s_shake_");

		// Only a stored 1 checks a box; 0 or any other value leaves it unchecked. Setting the
		// state here does not trigger the touchUp listeners, so nothing is saved back.
		if (1 == soundEffect) {
			soundCheckBox.setChecked(true);
		} else {
			soundCheckBox.setChecked(false);
		}

		if (1 == shake) {
			shakeCheckBox.setChecked(true);
		} else {
			shakeCheckBox.setChecked(false);
		}
	}
}
