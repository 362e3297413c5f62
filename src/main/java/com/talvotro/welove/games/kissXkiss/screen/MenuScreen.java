package com.talvotro.welove.games.kissXkiss.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
	private boolean isFirstStart;
	private boolean dialogOpen;

	private Image expBoard;
	private Image expTitle;
	private Image expInfo;
	private ImageButton expOkButton;

	private float screenWidth;
	private float screenHeight;

	private CharacterActor leftCharacter;
	private CharacterActor rightCharacter;

	private TextureAtlas atlas;

	public MenuScreen(KissGame game) {
		this.game = game;

		screenWidth = Gdx.b.a();
		screenHeight = Gdx.b.b();
	}

	// render
	@Override
	public void a(float delta) {
		// clear the color buffer (GL_COLOR_BUFFER_BIT)
		Gdx.g.glClear(16384);

		batch.a();
		// draw background
		if(game.getAssetManager().c("kissgame/img/bg.png")){
			batch.a(game.getAssetManager().a("kissgame/img/bg.png", com.badlogic.gdx.graphics.Texture.class), 0, 0, screenWidth, screenHeight);
		}
		batch.c();

		// Overlap is checked and resolved every frame before the stage runs, so the two avatars
		// push apart instead of drifting through each other.
		if (ShakeHelper.collides(leftCharacter, rightCharacter)) {
			ShakeHelper.bounce(leftCharacter, rightCharacter);
		}

		stage.c();
		stage.a(); // draw it after there's updated the view

		// The explanation layer is drawn after the main stage so it sits on top. It disappears on
		// the first frame after isFirstStart is cleared.
		if (isFirstStart) {
			dialogStage.c();
			dialogStage.a();
		}
	}

	// show
	@Override
	public void a() {
		atlas = (TextureAtlas)game.getAssetManager().a("kissgame/img/kiss.pack");

		batch = new SpriteBatch();
		stage = new Stage();

		Gdx.d.a(stage);

		dialogStage = new Stage();

		//if this is the first time start the game, we show the exp screen
		SettingManager settingManager = game.getSettingManager();
		// Only a stored value of exactly 1 shows the explanation board. Writing 0 right away means
		// it appears on a single launch, even if the user leaves before pressing OK.
		if (settingManager.loadInt("k_s_first_start_") == 1) {
			isFirstStart = true;
			//make sure we just show it for first start
			settingManager.saveInt("k_s_first_start_", 0);
		}

		// Only one stage gets input at a time. While the explanation board is up, the menu buttons
		// on the main stage cannot be pressed until OK hands input back.
		if (isFirstStart) {
			Gdx.d.a(dialogStage);
		} else {
			Gdx.d.a(stage);
		}

		initCharacters();
		buildWidgets();
	}

	// resize
	@Override
	public void a(int width, int height) {
	}

	// pause
	@Override
	public void b() {
	}

	// resume
	@Override
	public void c() {
	}

	// hide
	@Override
	public void d() {
	}

	// dispose
	@Override
	public void e() {
		// These guards allow disposal even when show never ran and the fields are still null.
		if (batch != null) batch.b();
		if (stage != null) stage.b();
		if (dialogStage != null) dialogStage.b();
	}

	private void initCharacters() {
		float value;
		TextureAtlas.a_2 myAvatarRegion;
		TextureAtlas.a_2 oppoAvatarRegion;

		int gameIndex = game.getGameName();
		// Game index 2 puts the male frame on the player's own avatar and the female frame on the
		// opponent. Every other index swaps them. The mode icon below uses the same test.
		if (gameIndex == 2) {
			myAvatarRegion = atlas.a("framemale");
			oppoAvatarRegion = atlas.a("framefemale");
		} else {
			myAvatarRegion = atlas.a("framefemale");
			oppoAvatarRegion = atlas.a("framemale");
		}

		// Each avatar is a third of the screen wide, and the leftover width is split into three
		// equal gaps. For example, W=900 gives a=300, gaps of 100, the left avatar at x=100 and
		// the right one at x=500. The step value is a/10 = 30.
		float avatarWidth = screenWidth  / 3.0f;
		value = avatarWidth / 10.0f;
		leftCharacter = new CharacterActor(20, screenWidth - 20, 20, screenHeight - 20, value);
		com.badlogic.gdx.graphics.Texture avatar = null;
		String path = game.getMyAvatarPath();
		// When there is no path, the avatar stays null and only the frame region gives the
		// character its look.
		if (null != path) {
			File avatarFile = new File(game.getMyAvatarPath());
			com.badlogic.gdx.files.FileHandle photo = new com.badlogic.gdx.files.FileHandle(avatarFile);
			avatar = new com.badlogic.gdx.graphics.Texture(photo);
		}
		leftCharacter.setAvatar(avatar);
		leftCharacter.setFrame(myAvatarRegion);
		leftCharacter.setState(0);
		leftCharacter.setBounds((screenWidth - 2.0f * avatarWidth) / 3.0f, (screenHeight - avatarWidth) / 2.0f,  avatarWidth, avatarWidth);
		// This is a random integer from 0 to 99, taken modulo W/50, so the speed stays below W/50.
		// For example, with W=900 it is under 18. A result of 0 means the character does not move
		// on that axis.
		leftCharacter.setDx(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		leftCharacter.setDy(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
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
		rightCharacter.setFrame(oppoAvatarRegion);
		rightCharacter.setState(0);
		// The width and height here equal avatarWidth, so both characters are the same size. The x
		// value is two gaps plus one avatar width.
		rightCharacter.setBounds((screenWidth - 2.0f * avatarWidth) / 3.0f * 2.0f + avatarWidth, (screenHeight - avatarWidth) / 2.0f, screenWidth / 3.0f, screenWidth / 3.0f);
		rightCharacter.setDx(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		rightCharacter.setDy(((int)(Math.random() * 100)) % (screenWidth / 50.0f));
		rightCharacter.setBaseY(rightCharacter.getDy());
		rightCharacter.setOffsetX(0.0f);
		rightCharacter.setOffsetY(0.0f);
		rightCharacter.setScale(1.0f);
		rightCharacter.reset();

		stage.b(leftCharacter);
		stage.b(rightCharacter);
	}

	private void addEntranceAction(com.badlogic.gdx.scenes.scene2d.Actor actor, float duration, float delay) {
		// start transparent, wait, then fade in
		com.badlogic.gdx.scenes.scene2d.actions.AlphaAction alphaAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(0.0f);
		com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeInAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.c(duration);

		actor.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(alphaAction, com.badlogic.gdx.scenes.scene2d.actions.Actions.d(delay), fadeInAction));
	}

	private void buildWidgets() {
		float buttonWidth;
		float buttonHeight;

		// score button
		buttonWidth = screenWidth / 5.0f * 2.0f;
		scoreButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnscorenor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnscorehov")));
		// The height keeps the region's aspect ratio, so it has to be read from the natural size
		// before the width is changed. Swapping these lines would use the new width.
		buttonHeight = scoreButton.l() / scoreButton.k() * buttonWidth;
		scoreButton.d(buttonWidth);
		scoreButton.e(buttonHeight);
		// Two columns with three equal gaps. For example, W=900 and w=360 give gaps of 60, so the
		// columns sit at x=60 and x=480. The help button adds one button width to the second gap.
		scoreButton.a((screenWidth - scoreButton.k() * 2.0f) / (2.0f + 1.0f), screenHeight / 7.0f);
		addEntranceAction(scoreButton, 0.5f, 0.2f);
		stage.b(scoreButton);

		// help button
		helpButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnhelpnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnhelphov")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnhelphov")));
		buttonHeight = helpButton.l() / helpButton.k() * buttonWidth;
		helpButton.d(buttonWidth);
		helpButton.e(buttonHeight);
		// This uses scoreButton's width, which matches helpButton's because both were set from the
		// same buttonWidth.
		helpButton.a((screenWidth - scoreButton.k() * 2.0f) / (2.0f + 1.0f) * 2.0f + scoreButton.k(), screenHeight / 7.0f);
		addEntranceAction(helpButton, 0.5f, 0.3f);
		stage.b(helpButton);

		// 10 sec button
		tenSecButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btn10secnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btn10sechov")));
		buttonHeight = tenSecButton.l() / tenSecButton.k() * buttonWidth;
		tenSecButton.d(buttonWidth);
		tenSecButton.e(buttonHeight);
		// The mode buttons sit one row above the score and help row, separated by H/20. That is
		// why scoreButton must be placed first.
		tenSecButton.a((screenWidth - tenSecButton.k() * 2.0f) / (2.0f + 1.0f), scoreButton.j() + scoreButton.l() + screenHeight / 20.0f);
		// The staggered delays of 0.0, 0.1, 0.2 and 0.3 make the buttons fade in from the top-left
		// mode button to the bottom-right help button.
		addEntranceAction(tenSecButton, 0.5f, 0.0f);
		stage.b(tenSecButton);

		// c520 button
		c520Button = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnc520nor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnc520hov")));
		buttonHeight = c520Button.l() / c520Button.k() * buttonWidth;
		c520Button.d(buttonWidth);
		c520Button.e(buttonHeight);
		c520Button.a((screenWidth - tenSecButton.k() * 2.0f) / (2.0f + 1.0f) * 2.0f + tenSecButton.k(), scoreButton.j() + scoreButton.l() + screenHeight / 20.0f);
		addEntranceAction(c520Button, 0.5f, 0.1f);
		stage.b(c520Button);

		// the mode (kiss, punch) icon
		// add a rolling down animation
		TextureAtlas.a_2 iconRegion;
		if (game.getGameName() == 2) {
			iconRegion = atlas.a("iconkiss");
		} else {
			iconRegion = atlas.a("iconpunch");
		}
		modeIcon = new Image(iconRegion);
		buttonWidth = screenWidth / 5.0f * 3.0f;
		buttonHeight = modeIcon.l() / modeIcon.k() * buttonWidth;
		modeIcon.d(buttonWidth);
		modeIcon.e(buttonHeight);
		// The icon starts at y = screenHeight, just off the top edge, and then slides down over
		// one second to a spot H/5 below the top.
		modeIcon.a((screenWidth - modeIcon.k()) / 2.0f, screenHeight);
		com.badlogic.gdx.scenes.scene2d.actions.MoveToAction moveAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveToAction();
		moveAction.a((screenWidth - modeIcon.k() * modeIcon.s()) / 2.0f, screenHeight - modeIcon.l() - screenHeight / 5.0f);
		moveAction.c(1.0f);
		moveAction.a(com.badlogic.gdx.math.Interpolation.I);
		modeIcon.a(moveAction);
		stage.b(modeIcon);

		// back button
		buttonWidth = screenWidth / 8.0f;
		backButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnbacknor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnbackhov")));
		buttonHeight = backButton.l() / backButton.k() * buttonWidth;
		backButton.d(buttonWidth);
		backButton.e(buttonHeight);
		// Back and settings share the same H/25 top margin. Their side margins differ: W/17 on the
		// left and W/15 on the right.
		backButton.a(screenWidth / 17.0f, screenHeight - screenHeight / 25.0f - backButton.l());
		stage.b(backButton);

		// setting button
		settingButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnsettingnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnsettinghov")));
		buttonHeight = settingButton.l() / settingButton.k() * buttonWidth;
		settingButton.d(buttonWidth);
		settingButton.e(buttonHeight);
		settingButton.a(screenWidth - screenWidth / 15.0f - settingButton.k(), screenHeight - screenHeight / 25.0f - settingButton.l());
		stage.b(settingButton);

		// a dialog to host the widgets: close button, toggle buttons
		Dialog.a_2 dialogStyle =
			new Dialog.a_2(new com.badlogic.gdx.graphics.g2d.BitmapFont(), com.badlogic.gdx.graphics.Color.b,
					new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("settingboard")));
		settingDialog = new Dialog("", dialogStyle);
		settingDialog.d(screenWidth / 3.0f * 2.0f);
		settingDialog.e(screenHeight / 3.0f);
		settingDialog.a((screenWidth - settingDialog.k()) / 2, (screenHeight - settingDialog.l()) / 2);
		settingDialog.d(true);
		// The origin is set to the dialog's center, so any transform pivots around the middle.
		settingDialog.d(settingDialog.k() / 2, settingDialog.l() / 2);
		// dialogOpen must match whether settingDialog is on the stage. The settings and close
		// buttons rely on it to avoid adding the dialog twice.
		dialogOpen = false;

		closeButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnclosenor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnclosehov")));
		buttonWidth = settingDialog.k() / 8.0f;
		buttonHeight = closeButton.l() / closeButton.k() * buttonWidth;
		closeButton.d(buttonWidth);
		closeButton.e(buttonHeight);
		// The close button sits in the top-right corner, in dialog-local coordinates.
		closeButton.a(settingDialog.k() - closeButton.k(), settingDialog.l() - closeButton.l());
		settingDialog.b(closeButton);

		// two toggle buttons: sound effect, shake effect
		buttonWidth = settingDialog.k() / 2.0f;
		soundIcon = new Image(atlas.a("iconsoundeff"));
		buttonHeight = soundIcon.l() / soundIcon.k() * buttonWidth;
		soundIcon.d(buttonWidth);
		soundIcon.e(buttonHeight);
		// Two icon rows with three equal vertical gaps. For example, a dialog height of 300 and an
		// icon height of 60 give gaps of 60, with rows at y=60 and y=180. The shake row reuses
		// soundIcon's height, so both icons must have matching aspect ratios.
		soundIcon.a(settingDialog.k() / 8.0f, (settingDialog.l() - 2.0f * soundIcon.l()) / 3.0f);
		settingDialog.b(soundIcon);

		shakeIcon = new Image(atlas.a("iconshakeeff"));
		buttonHeight = shakeIcon.l() / shakeIcon.k() * buttonWidth;
		shakeIcon.d(buttonWidth);
		shakeIcon.e(buttonHeight);
		shakeIcon.a(settingDialog.k() / 8.0f, (settingDialog.l() - 2.0f * soundIcon.l()) / 3.0f * 2.0f + soundIcon.l());
		settingDialog.b(shakeIcon);

		buttonWidth = settingDialog.k() / 6.0f;
		soundCheckBox = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("checkboxNO")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("checkboxNO")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("checkboxYES")));
		buttonHeight = soundCheckBox.l() / soundCheckBox.k() * buttonWidth;
		soundCheckBox.d(buttonWidth);
		soundCheckBox.e(buttonHeight);
		// Each checkbox sits one tenth of the dialog width to the right of its icon and is
		// centered vertically on it.
		soundCheckBox.a(soundIcon.i() + settingDialog.k() / 10.0f + soundIcon.k(), soundIcon.j() + (soundIcon.l() - soundCheckBox.l()) / 2.0f);
		settingDialog.b(soundCheckBox);

		shakeCheckBox = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("checkboxNO")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("checkboxNO")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("checkboxYES")));
		buttonHeight = shakeCheckBox.l() / shakeCheckBox.k() * buttonWidth;
		shakeCheckBox.d(buttonWidth);
		shakeCheckBox.e(buttonHeight);
		shakeCheckBox.a(shakeIcon.i() + settingDialog.k() / 10.0f + shakeIcon.k(), shakeIcon.j() + (shakeIcon.l() - shakeCheckBox.l()) / 2.0f);
		settingDialog.b(shakeCheckBox);

		//explanation dialog
		// a board to tell user the introduction of the game
		// the board as the background
		buttonWidth = screenWidth / 4.0f * 3.0f;
		expBoard = new Image(atlas.a("expboard"));
		buttonHeight = expBoard.l() / expBoard.k() * buttonWidth;
		expBoard.d(buttonWidth);
		expBoard.e(buttonHeight);
		expBoard.a((screenWidth - expBoard.k()) / 2.0f, (screenHeight - expBoard.l()) / 2.0f);
		dialogStage.b(expBoard);

		// title
		buttonWidth = screenWidth / 3.0f;
		expTitle = new Image(atlas.a("exptitle"));
		buttonHeight = expTitle.l() / expTitle.k() * buttonWidth;
		expTitle.d(buttonWidth);
		expTitle.e(buttonHeight);
		// The title is anchored to the board's top, inset by one eighth of the board height. The
		// OK button mirrors this from the bottom.
		expTitle.a((screenWidth - expTitle.k()) / 2.0f, expBoard.j() + expBoard.l() - expTitle.l() - expBoard.l() / 8.0f);
		dialogStage.b(expTitle);
		
		// explanation text
		buttonWidth = expBoard.k() / 7.0f * 6.0f;
		expInfo = new Image(atlas.a("expinfo"));
		buttonHeight = expInfo.l() / expInfo.k() * buttonWidth;
		expInfo.d(buttonWidth);
		expInfo.e(buttonHeight);
		expInfo.a((screenWidth - expInfo.k()) / 2.0f, (screenHeight - expInfo.l()) / 2.0f);
		dialogStage.b(expInfo);

		buttonWidth = expBoard.k() / 2.0f;
		expOkButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("expokbtnnor")),
				new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("expokbtnhov")));
		buttonHeight = expOkButton.l() / expOkButton.k() * buttonWidth;
		expOkButton.d(buttonWidth);
		expOkButton.e(buttonHeight);
		expOkButton.a((screenWidth - expOkButton.k()) / 2.0f, expBoard.j() +  expBoard.l() / 8.0f);
		dialogStage.b(expOkButton);

		addListeners();
	}

	private void addListeners() {
		scoreButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.showPauseScreen();
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		helpButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.showOverScreen();
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		tenSecButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.setScore(1);
				game.showResultScreen();
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		c520Button.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.setScore(2);
				game.showResultScreen();
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		backButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				game.quitActivity();
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		settingButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// toggle the states of the check buttons according to user's settings
				if (!dialogOpen) {
					// Checkbox states are refreshed from storage each time the dialog opens, so
					// they always match the saved settings.
					updateToggleStates();
					stage.b(settingDialog);
					dialogOpen = true;
				}else{
					settingDialog.a();
					dialogOpen = false;
				}
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		closeButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				if (dialogOpen) {
					settingDialog.a();
					dialogOpen = false;
				}
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		soundCheckBox.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// The check state is read after the click has toggled it, and 1 or 0 is stored to
				// match.
				if (soundCheckBox.F()) {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_sound_", 1);
				} else {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_sound_", 0);
				}
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		shakeCheckBox.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				if (shakeCheckBox.F()) {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_shake_", 1);
				} else {
					SettingManager settingManager = game.getSettingManager();
					settingManager.saveInt("k_s_shake_", 0);
				}
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		expOkButton.a(new InputListener() {
			@Override
			public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Clearing the flag stops the explanation layer from drawing, and the next line
				// makes the menu clickable again. Both steps are needed, or the board would either
				// stay visible or block input.
				isFirstStart = false;

				// route input to the main stage
				Gdx.d.a(stage);
			}

			@Override
			public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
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
		int soundEffect = settingManager.loadInt("k_s_sound_");
		settingManager = game.getSettingManager();
		int shake = settingManager.loadInt("k_s_shake_");

		// Any stored value other than 1, including a missing one that loads as some other number,
		// shows as unchecked.
		if (1 == soundEffect) {
			soundCheckBox.d(true);
		} else {
			soundCheckBox.d(false);
		}

		if (1 == shake) {
			shakeCheckBox.d(true);
		} else {
			shakeCheckBox.d(false);
		}
	}
}
