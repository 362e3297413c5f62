/*
 * Runs the tree game's loading screen. It asks the server for tree info, compares the returned
 * resource version with the locally saved one, and then either starts the resource download
 * service, asks the user to confirm an update, or waits. Progress, success and failure callbacks
 * from the download service write shared flags and byte counts (isDownloading, isValidating,
 * downloadSucceeded, downloadedBytes, totalBytes). Each frame, render reads them to pick the
 * progress bar, a status text or the plain loading image. After downloadSucceeded, render calls
 * loadResources, which loads the atlas and configs and raises loaded flags. Once all five flags
 * are true, render switches to the main screen.
 */
package com.talvotro.welove.games.tree.scene;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.talvotro.welove.R;
import com.talvotro.welove.download.TreeGameResDownloadService;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.data.TreeAccessoryLoader;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.TreeGameFolder;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreeResVersionInfo;
import com.talvotro.welove.games.tree.res.AudioResManager;
import com.talvotro.welove.games.tree.windows.TextDialog;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Implements three roles: Screen for the libGDX lifecycle, RequestCallback for ApiClient replies,
 * and GameResTaskListener for the download service. Replies to requests only prepare data, then
 * push dialog and game-state work through game.postRunnable so it runs with the render loop.
 */
public class InitScreen implements Screen, RequestCallback,
		TreeGameResDownloadService.GameResTaskListener {
	/**
	 * Created in show. The same batch is shared by the stage and by the direct NinePatch drawing
	 * in renderDownloadProgress.
	 */
	private Stage stage;
	private SpriteBatch spriteBatch;

	/**
	 * init components:
	 * */
	private TextureAtlas loadingAtlas;
	/**
	 * Built lazily, in renderUpdateState and createProgressBar respectively, so both stay null
	 * until the first frame of their mode; every other use of them checks for null.
	 */
	private Label updateLabel;
	private Label downloadLabel;
	
	/**
	 * Left caps of the bar. Segments 1 to 3 sit side by side from the bar's left edge, segment 4
	 * is stretched to the current length, and segments 5 to 7 are fixed at 96%, 97% and 98% of the
	 * bar width.
	 */
	private Image progressBarBg;
	private Image progressSeg1;
	private Image progressSeg2;
	private Image progressSeg3;
	private NinePatch progressSeg4;
	/**
	 * Origin, height and full width of the stretched body, set once by createProgressBar and read
	 * every download frame.
	 */
	private float progressX;
	private float progressY;
	private float segmentHeight;
	private float progressWidth;
	private Image progressSeg5;
	private Image progressSeg6;
	private Image progressSeg7;
	
	private Image resLoadingImage;
	
	/**
	 * Makes createProgressBar run only once, on the first frame spent in download mode.
	 */
	private boolean progressInitialized;
	
	private TreeGame game;

	/**
	 * render switches to the main screen only when all five are true. treeInfoLoaded comes from
	 * the tree-info reply; the other four come from loadResources and its worker threads.
	 */
	private boolean resourcesLoaded;
	private boolean treeInfoLoaded;
	private boolean packFileLoaded;
	private boolean audioLoaded;
	private boolean plistLoaded;

	/**
	 * Base names that loadResources joins with a suffix, inside the folder "/" + treeDirName, to
	 * find each resource file through DiskUtil.
	 */
	private String treeDirName = "tree";
	private String loveTreeName = "love-tree";
	private String packSuffix = "_pack";
	private String loveTreeBaseName = "LoveTree";
	private String plistSuffix = "_plist";
	private String magicPlistName = "LTMagic";
	
	/**
	 * Status line written by gameResTaskProgress and shown by updateLabel while validating.
	 */
	private String progressText = "";
	
	private boolean isDownloading; //标识正在下载数据包
	private boolean isValidating; //标识读取已下载的数据包或正在验证文件
	private boolean downloadSucceeded; //标识下载完成后进入到下一步
	
	/**
	 * totalBytes starts at 1 rather than 0, so the ratio downloadedBytes / totalBytes stays
	 * defined before the first progress report arrives.
	 */
	private float downloadedBytes = 0;
	private long totalBytes = 1;
	
	/**
	 * Posts work to the Android main looper. Requests, starting the service, toasts and remote
	 * logging go through here, not through the render thread.
	 */
	private Handler mainHandler;
	/**
	 * Prints at most two decimals and no forced integer digit, so 1.234 becomes "1.23" and 0.5
	 * becomes ".5".
	 */
	private DecimalFormat percentFormat;
	/**
	 * Stays true only during the first render call, so loadResources never runs before one frame
	 * has been drawn.
	 */
	private boolean firstFrame = true;	
	/**
	 * Last positive data size saved from a server reply, used when the service reports a total of
	 * zero.
	 */
	private int defaultTotalBytes;
	
	/**
	 * Captured once in the constructor; the StretchViewport, the layout and every scale factor use
	 * these values.
	 */
	private float screenWidth;
	private float screenHeight;
	
	public InitScreen(TreeGame g) {
		game = g;
		percentFormat = new DecimalFormat(".##");
		mainHandler = new Handler(Looper.getMainLooper());
		// Read here, so a size saved later in onRequestSucceed is not seen until a new InitScreen
		// is built.
		defaultTotalBytes = UserLocalSettings.getInstance().getGameTreeDataBytes();
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		/** load atlas for loading scene **/
		loadingAtlas = new TextureAtlas(Gdx.files.internal("lovetree/tree-loading.pack"));
		// The game keeps the loading atlas so that later screens can reuse it.
		game.setLoadingAtlas(loadingAtlas);
	}

	@Override
	public void show() {
		spriteBatch = new SpriteBatch();
		stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(screenWidth, screenHeight), spriteBatch);
		Gdx.input.setInputProcessor(stage);
		addLoadingSprites();
		// Code 101 is the request whose success handler compares resource versions and can start a
		// download.
		sendRequest(101);
		
		// When returning from the background, the download is restarted at once from the version
		// info the game already holds, without waiting for the new reply.
		if (game.isPaused()) { //recovery from background
			game.setPaused(false);
			startDownloadTask(1, game.getResVersionInfo());
		}
	}

	@Override
	public void render(float delta) {
		// Checked before drawing, so the frame in which the last flag turns true still clears and
		// draws this screen after showMainScreen is called.
		if (resourcesLoaded && treeInfoLoaded && packFileLoaded && audioLoaded && plistLoaded) {
			game.showMainScreen();
		}
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Each frame draws exactly one of the two modes, chosen by the flags written by the
		// download callbacks and by showConfirmDialog.
		if (isDownloading) {
			renderDownloadProgress();
		} else {
			renderUpdateState();
		}
		
		// loadResources sets resourcesLoaded before it returns, so this path runs once after a
		// successful download, starting no earlier than the second frame.
		if (!resourcesLoaded && downloadSucceeded) {
			if (!firstFrame) {
				loadResources();
			}
		}
		
		firstFrame = false;
		// Polled every frame, so this key exits the app in any state, even in the middle of a
		// download.
		if(Gdx.input.isKeyPressed(4)) {
			Gdx.app.exit();
		}
	}
	
	/**
	 * Draws the stage first and then paints the stretched body on top with its own begin/end pair,
	 * because the NinePatch is not an actor. Bar actors created on this frame appear from the next
	 * frame.
	 */
	private void renderDownloadProgress() {
		resLoadingImage.setVisible(false); //隐藏加载图片
		
		stage.act();
		stage.draw();
		
		if (!progressInitialized) {
			createProgressBar();
			progressInitialized = true;
		}
		
		progressBarBg.setVisible(true);
		downloadLabel.setVisible(true);
		if (updateLabel != null) {
			updateLabel.setVisible(false);
		}
		
		// Holds the shown amount at no more than 98% of the total. With a total of 1000 bytes, any
		// report above 980 is shown as 980.
		if (downloadedBytes > totalBytes *98/100) {
			downloadedBytes = totalBytes *98/100;
		}
		
		double value = 0;
		// Maps the byte percentage through 10·√p so early progress moves fast. For example, 1%
		// gives 10, 25% gives 50, and the 98% ceiling gives about 99.
		if (totalBytes > 0) {
			value = 10 * Math.sqrt(downloadedBytes / totalBytes * 100f);
		}
		// Turns value into pixels. A value of 50 on a 400-pixel bar gives 200.
		float progressLength = (float) (value * progressWidth /100.0);
		
		// Keeps at least 30 pixels, removes the width of the three left caps, and caps the length
		// so the three right pieces still fit. On a 400-pixel bar, each segment is 4.6 pixels, so
		// 200 becomes 186.2 with a maximum of 372.4.
		float minLength = 30;
		progressLength = minLength > progressLength? minLength : progressLength;
		progressLength -= progressSeg1.getWidth() *3;
		float maxLength = progressWidth - progressSeg1.getWidth() * 6;
		progressLength = progressLength > maxLength? maxLength : progressLength;
		// From 96 upward the right-end pieces appear one by one at 96, 97 and 98. From 3 upward
		// the body is drawn; below 3, only one or two left caps show.
		if (value >= 98) {
			progressSeg5.setVisible(true);
			progressSeg6.setVisible(true);
			progressSeg7.setVisible(true);
			spriteBatch.begin();
			progressSeg4.draw(spriteBatch, progressX, progressY, progressLength, segmentHeight);
			spriteBatch.end();
		} else if (value >= 97) {
			progressSeg5.setVisible(true);
			progressSeg6.setVisible(true);
			spriteBatch.begin();
			progressSeg4.draw(spriteBatch, progressX, progressY, progressLength, segmentHeight);
			spriteBatch.end();
		} else if (value >= 96) {
			progressSeg5.setVisible(true);
			spriteBatch.begin();
			progressSeg4.draw(spriteBatch, progressX, progressY, progressLength, segmentHeight);
			spriteBatch.end();
		} else if (value >= 3) {
			progressSeg1.setVisible(true);
			progressSeg2.setVisible(true);
			progressSeg3.setVisible(true);
			spriteBatch.begin();
			progressSeg4.draw(spriteBatch, progressX, progressY, progressLength, segmentHeight);
			spriteBatch.end();
		} else if (value >= 2) {
			progressSeg1.setVisible(true);
			progressSeg2.setVisible(true);
		} else if (value >= 1) {
			progressSeg1.setVisible(true);
		}
		
		// The label shows value (the curved percentage) rather than the raw byte ratio, so the
		// kilobyte count follows the bar. For example, 3072 KB in total is shown as 3 MB.
		long totalKBytes = totalBytes/1024;
		// Derives the kilobyte figure from value, not from the bytes. On a 3072 KB total at value
		// 50, this gives 1536, so the label reads "50% (1536K/3M)".
		int downloadedKBytes = (int) (totalKBytes*value/100.0);
		String savedTotalMB = percentFormat.format(totalKBytes/1024.0);
		
		// Below 2048 KB the amount is shown in K; from 2048 on it is shown in M, so 2560 KB reads
		// "2.5M".
		String downloadedStr = downloadedKBytes < 2048 ? (downloadedKBytes+"K"):(percentFormat.format(downloadedKBytes/1024.0) + "M");
		downloadLabel.setText(String.valueOf((int)value) + "% (" + downloadedStr + "/" + savedTotalMB + "M)");
		// Centred horizontally and lifted 35 units above the bar, with the units scaled by the
		// width ratio used for the fonts.
		downloadLabel.setPosition((screenWidth - downloadLabel.getWidth())/2, progressY+segmentHeight + 35 *screenWidth/TreeGame.screenWidth);
	}
	
	/**
	 * Validation mode shows only the status text. Otherwise the loading image comes back and every
	 * download piece is hidden, which covers the idle state and open dialogs too.
	 */
	private void renderUpdateState() {
		if (isValidating) {
			if (!updateLabelInitialized) {
				createUpdateLabel();
				updateLabelInitialized = true;
			}
			
			resLoadingImage.setVisible(false); //隐藏加载图片
			updateLabel.setVisible(true);
			if (downloadLabel != null) {
				downloadLabel.setVisible(false);
			}
			if (progressBarBg != null) {
				progressBarBg.setVisible(false);
			}
			
			updateLabel.setText(progressText);
			
			// Centred, but never closer than 40 pixels to the left edge when the text is wide.
			float textX = (screenWidth - updateLabel.getWidth())/ 2;
			textX = textX > 40? textX : 40;
			updateLabel.setPosition(textX, screenHeight  / 3);
		} else {
			resLoadingImage.setVisible(true);
			if (downloadLabel != null) {
				downloadLabel.setVisible(false);
			}
			// A non-null background means createProgressBar has run, which builds every segment at
			// the same time, so the segments are safe to touch here.
			if (progressBarBg != null) {
				progressBarBg.setVisible(false);
				progressSeg7.setVisible(false);
				progressSeg6.setVisible(false);
				progressSeg5.setVisible(false);
				progressSeg3.setVisible(false);
				progressSeg2.setVisible(false);
				progressSeg1.setVisible(false);
			}
			if (updateLabel != null) {
				updateLabel.setVisible(false);
			}
		}
		
		stage.act();
		stage.draw();
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
		}
	}

	/**
	 * Background is scaled to 1.2 times the screen height, keeping its aspect ratio, and is
	 * top-aligned, so the extra 20% hangs below the bottom edge. The loading image sits at a third
	 * of the height, the same spot later used by the bar and the status text.
	 */
	private void addLoadingSprites() {
		Image bgSprite = new Image(loadingAtlas.findRegion("loadbg"));
		float height = screenHeight * 1.2f;
		bgSprite.setWidth(bgSprite.getWidth() / bgSprite.getHeight() * height);
		bgSprite.setHeight(height);
		bgSprite.setPosition((screenWidth - bgSprite.getWidth())/2, screenHeight - bgSprite.getHeight());
		stage.addActor(bgSprite);
		
		// Fixed notice image, 4% of the screen height, centred one twentieth of the height above
		// the bottom.
		Texture warmTexture = new Texture(Gdx.files.internal("warming/game_warming_white.png"));
		Image warmImage = new Image(warmTexture);
		height = screenHeight * 0.04f;
		warmImage.setWidth(warmImage.getWidth() / warmImage.getHeight() * height);
		warmImage.setHeight(height);
		warmImage.setPosition((screenWidth - warmImage.getWidth())/2, screenHeight / 20);
		stage.addActor(warmImage);
		
		// Logo spans three fifths of the width, keeps its aspect ratio, and sits at five eighths
		// of the height.
		Image logoSprite = new Image(loadingAtlas.findRegion("treelogo"));
		float logoWidth = screenWidth /5 *3;
		float logoHeight = logoSprite.getHeight() / logoSprite.getWidth() * logoWidth;
		logoSprite.setWidth(logoWidth);
		logoSprite.setHeight(logoHeight);
		logoSprite.setPosition((screenWidth - logoSprite.getWidth())/ 2, screenHeight /8*5);
		stage.addActor(logoSprite);
		
		resLoadingImage = new Image(loadingAtlas.findRegion("res-loading"));
		float loadingWidth = screenWidth / 3;
		float loadingHeight = resLoadingImage.getHeight() / resLoadingImage.getWidth()* loadingWidth;
		resLoadingImage.setWidth(loadingWidth);
		resLoadingImage.setHeight(loadingHeight);
		resLoadingImage.setPosition((screenWidth - resLoadingImage.getWidth())/ 2, screenHeight / 3);
		stage.addActor(resLoadingImage);
	}
	
	private boolean updateLabelInitialized;
	/**
	 * Font scale is the width ratio screenWidth / TreeGame.screenWidth, multiplied by 1.5 on
	 * high-density screens. Label width and height are scaled by the same factor and the matching
	 * ratio.
	 */
	private void createUpdateLabel() {
		Label.LabelStyle labelStyle;
		BitmapFont font = new BitmapFont(Gdx.files.internal("lovetree/love-tree-update.fnt"), Gdx.files.internal("lovetree/love-tree-update.png"), false);
		float scaleFactor = 1.0f;
		if (TreeGame.isHighDensity()) {
			scaleFactor = 1.5f;
		}
		labelStyle = new Label.LabelStyle(font, font.getColor());
		updateLabel = new Label("", labelStyle);
		updateLabel.setWrap(true);
		updateLabel.setFontScale(scaleFactor*screenWidth/ TreeGame.screenWidth);
		updateLabel.setWidth(scaleFactor* updateLabel.getWidth()*screenWidth/ TreeGame.screenWidth);
		updateLabel.setHeight(scaleFactor* updateLabel.getHeight()*screenHeight/ TreeGame.screenHeight);
		// The label block is centred while wrapped lines inside it stay left-aligned.
		updateLabel.setAlignment(Align.center, Align.left);
		stage.addActor(updateLabel);
	}

	/**
	 * Builds the download label and all bar pieces together and hidden, except the background, and
	 * stores the body geometry that renderDownloadProgress reads. The bar is half the screen width
	 * at a third of the height; each cap is 1.15% of the bar width.
	 */
	private void createProgressBar() {
		Label.LabelStyle labelStyle;
		BitmapFont font = new BitmapFont(Gdx.files.internal("lovetree/love-tree-update.fnt"), Gdx.files.internal("lovetree/love-tree-update.png"), false);
		labelStyle = new Label.LabelStyle(font, font.getColor());
		float scaleFactor = 1.0f;
		if (TreeGame.isHighDensity()) {
			scaleFactor = 1.5f;
		}
		downloadLabel = new Label("", labelStyle);
		downloadLabel.setFontScale(screenWidth/ TreeGame.screenWidth*scaleFactor);
		downloadLabel.setAlignment(Align.center, Align.center);
		downloadLabel.setWidth(scaleFactor*downloadLabel.getWidth()*screenWidth/ TreeGame.screenWidth);
		downloadLabel.setHeight(scaleFactor*downloadLabel.getHeight()*screenHeight/ TreeGame.screenHeight);
		stage.addActor(downloadLabel);
		
		progressBarBg = new Image(loadingAtlas.findRegion("loadprog-bg"));
		float width = screenWidth / 2;
		float height = progressBarBg.getHeight() / progressBarBg.getWidth()* width;
		progressBarBg.setWidth(width);
		progressBarBg.setHeight(height);
		float startX = (screenWidth - progressBarBg.getWidth())/ 2;
		float startY = screenHeight / 3;
		progressBarBg.setPosition(startX, startY);
		stage.addActor(progressBarBg);
		
		progressSeg1 = new Image(loadingAtlas.findRegion("loadprog1"));
		float segmentWidth = width * 0.0115f;
		progressSeg1.setWidth(segmentWidth);
		progressSeg1.setHeight(height);
		progressSeg1.setPosition(startX, startY);
		progressSeg1.setVisible(false);
		stage.addActor(progressSeg1);
		
		progressSeg2 = new Image(loadingAtlas.findRegion("loadprog2"));
		progressSeg2.setWidth(segmentWidth);
		progressSeg2.setHeight(height);
		progressSeg2.setPosition(progressSeg1.getWidth()+startX, startY);
		progressSeg2.setVisible(false);
		stage.addActor(progressSeg2);
		
		progressSeg3 = new Image(loadingAtlas.findRegion("loadprog3"));
		progressSeg3.setWidth(segmentWidth);
		progressSeg3.setHeight(height);
		progressSeg3.setPosition(progressSeg1.getWidth()+startX+progressSeg2.getWidth(), startY);
		progressSeg3.setVisible(false);
		stage.addActor(progressSeg3);
		
		// All four split sizes are zero, so the whole region stretches as the body.
		progressSeg4 = new NinePatch(loadingAtlas.findRegion("loadprog4"), 0, 0, 0, 0);
		this.progressWidth = width;
		this.segmentHeight = height;
		// The body starts right after the three left caps.
		this.progressX = progressSeg1.getWidth()+startX+progressSeg2.getWidth()+progressSeg3.getWidth();
		this.progressY = startY;
		
		// 百分之一进度条的宽度
		float unitWidth = width / 100;
		progressSeg5 = new Image(loadingAtlas.findRegion("loadprog5"));
		progressSeg5.setWidth(segmentWidth);
		progressSeg5.setHeight(height);
		progressSeg5.setPosition(96*unitWidth+startX, startY);
		progressSeg5.setVisible(false);
		stage.addActor(progressSeg5);
		
		progressSeg6 = new Image(loadingAtlas.findRegion("loadprog6"));
		progressSeg6.setWidth(segmentWidth);
		progressSeg6.setHeight(height);
		progressSeg6.setPosition(97*unitWidth+startX, startY);
		progressSeg6.setVisible(false);
		stage.addActor(progressSeg6);
		
		progressSeg7 = new Image(loadingAtlas.findRegion("loadprog7"));
		progressSeg7.setWidth(segmentWidth);
		progressSeg7.setHeight(height);
		progressSeg7.setPosition(startX+unitWidth*98, startY);
		progressSeg7.setVisible(false);
		stage.addActor(progressSeg7);
	}

	/**
	 * Posts the request to the main looper. The same getTreeInfo(1) call serves both codes; the
	 * reply handlers tell them apart only by the code echoed back.
	 */
	private void sendRequest(final int requestCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ApiClient apiClient = new ApiClient();
				apiClient.setRequestCode(requestCode);
				apiClient.setListener(InitScreen.this);
				apiClient.getTreeInfo(1);
			}
		});
	}

	/**
	 * Runs on the render thread from render. Audio and the magic config load on worker threads,
	 * each raising its flag through postRunnable. The atlas is built here, on the render thread
	 * where libGDX textures must be created. The accessory loader is built here too.
	 */
	private void loadResources() {
		final String folderPath = File.separator + treeDirName;

		new Thread() {
			@Override
			public void run() {
				// Music starts as soon as the audio is loaded, but audioLoaded is set on the
				// render thread so render reads it in step with the other flags.
				AudioResManager audio = new AudioResManager(game.getContext());
				audio.loadAudio(folderPath);
				game.setAudioResManager(audio);
				audio.playMusic("bg_finally.mp3", 0.7f);
				game.postRunnable(new Runnable() {
					@Override
					public void run() {
						audioLoaded = true;
					}
				});
			}
		}.start();

		// Four required files are resolved under the same folder, each from a base name plus a
		// suffix.
		final File pitAndAcceConfigFile = DiskUtil.getImageDataFileStoreDir(
				game.getContext(), folderPath, magicPlistName, plistSuffix);
		final File packFile = DiskUtil.getImageDataFileStoreDir(
				game.getContext(), folderPath, loveTreeName, packSuffix);
		File pngFile = DiskUtil.getImageDataFileStoreDir(game.getContext(),
				folderPath, loveTreeName, "_png");
		File lovePlistFile = DiskUtil.getImageDataFileStoreDir(
				game.getContext(), folderPath, loveTreeBaseName, plistSuffix);

		//检查必需的文件
		if (!isFileValid(pitAndAcceConfigFile) || !isFileValid(packFile) 
				|| !isFileValid(pngFile) || !isFileValid(lovePlistFile)) {
			// The checks run left to right and stop at the first failure, so only that file is
			// reported, and its resource version is reset to 0.
			Gdx.app.exit();
		}

		// plistLoaded is raised even when loadConfig throws, because the exception is only logged.
		new Thread() {
			@Override
			public void run() {
				if (pitAndAcceConfigFile != null
						&& pitAndAcceConfigFile.exists()) {
					try {
						TreeAccessoryManager.getInstance().loadConfig(
								pitAndAcceConfigFile);
						TreeAccessoryManager.getInstance().getSeasonItems();
					} catch (Exception e) {
						Log.e("InitScreen", "", e);
					}
				} else {
					Log.e("InitScreen", "pitAndAcceConfigFile not exist");
					exitWithError();
				}

				game.postRunnable(new Runnable() {
					@Override
					public void run() {
						plistLoaded = true;
					}
				});
			}
		}.start();

		// If the atlas fails to parse, the pack file is deleted and the version reset, so the next
		// start sees the data as missing.
		if (packFile != null && packFile.exists()) {
			try {
				TextureAtlas atlas = new TextureAtlas(new FileHandle(packFile));
				game.setTreeAtlas(atlas);
			} catch (Exception e) {
				Log.e("InitScreen", e.getMessage(), e);
				packFile.delete();
				exitWithError();
			}
		} else {
			Log.e("InitScreen", "love-tree.pack file not exist");
			exitWithError();
		}

		// If the levels fail to load, the game gets a null loader instead of exiting.
		if (lovePlistFile != null && lovePlistFile.exists()) {
			TreeAccessoryLoader loader = new TreeAccessoryLoader(lovePlistFile);
			if (loader.loadLevels()) {
				game.setAccessoryLoader(loader);
			} else {
				game.setAccessoryLoader(null);
			}
		} else {
			Log.e("InitScreen", "LTMagic.plist file not exist");
			exitWithError();
		}

		// Set last, after both atlas and loader are in place.
		packFileLoaded = true;
		resourcesLoaded = true;
	}

	/**
	 * 检查关键文件是否存在
	 * */
	private boolean isFileValid(File file) {
		if (file == null || !file.isFile() || !file.exists()) {
			UserLocalSettings.getInstance().setTreeGameResVersion(0); //重置资源版本，下次进入时重新下载数据包
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					ResourceUtil.showMsg(game.getContext().getResources().getString(R.string.str_game_tree_res_load_failed));
					RemoteLog.traceCritical("Tree key file error. " + (file == null? "File_Is_null" : ("File not exist, file: " + file.getAbsolutePath())), false);
				}
			});
			return false;
		}
		
		return true;
	}
	
	/**
	 * A reset to 0 makes the next reply take the localVersion <= 0 branch, which downloads without
	 * asking.
	 */
	private void exitWithError() {
		UserLocalSettings.getInstance().setTreeGameResVersion(0);
		Gdx.app.exit();
	}

	@Override
	public void onRequestSucceed(BaseReceive receive, int eventCode,
			Object attachment) {
		// Both request codes are cast to the same reply type. A guided value of 1 marks the guide
		// as shown for the current user.
		final GameTreeGetInfoReceive receiver = (GameTreeGetInfoReceive) receive;
		if (receiver.getGuided() == 1) {
			UserLocalSettings.getInstance().setTreeGuideShown(
					UserSpaceData.getInstance().getCurUserId(), true);
		}

		if (101 == eventCode) {
			final TreeResVersionInfo versionInfo = new TreeResVersionInfo();
			versionInfo.setVersion(receiver.getVersion());
			versionInfo.setDataBytes(receiver.getDataBytes());
			// Zero sizes are not saved, so defaultTotalBytes keeps the last useful value.
			if (versionInfo.getDataBytes() != 0) {
				UserLocalSettings.getInstance().setGameTreeDataBytes(versionInfo.getDataBytes());
			}
			versionInfo.setResCfgUrl(receiver.getTreeResCfg());
			versionInfo.setResCfgBackupUrls(receiver.getTreeResCfgBackupUrls());
			versionInfo.setResCfgFileSize(receiver.getTreeResCfgSize());
			versionInfo.setResCfgFileMd5(receiver.getTreeResCfgMd5());
			versionInfo.setPopUpNote(receiver.getPopUpNote());
			
			// Config size is stored per version, but the md5 only when present; the validation
			// path of startDownloadTask reads both back.
			UserLocalSettings.getInstance().setGameTreeResFileSize(versionInfo.getVersion(), versionInfo.getResCfgFileSize());
			if (versionInfo.getResCfgFileMd5() != null) { //仅存储配置文件的md5
				UserLocalSettings.getInstance().setGameTreeResFileMd5(versionInfo.getVersion(), versionInfo.getResCfgFileMd5());
			}
			
			// Read before any download starts, because startDownloadTask saves the new version as
			// soon as it begins.
			final int localVersion = UserLocalSettings.getInstance().getTreeGameResVersion();
			
			// Tree info and version info are applied through postRunnable; game.setResVersionInfo
			// must hold them before the failure retry and the resume-from-background path read
			// them.
			game.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.applyTreeInfo(receiver);
					treeInfoLoaded = true;
					game.setResVersionInfo(versionInfo); //记录资源版本信息
				}
			});

			// A server version of 0 or one equal to the local version starts nothing here. A local
			// version of 0 or less downloads at once; an older local version asks first; a newer
			// one reports a wrong version.
			if (localVersion != receiver.getVersion() && receiver.getVersion() != 0) {
				if (localVersion <= 0) {
					game.postRunnable(new Runnable() {
						@Override
						public void run() {
							startDownloadTask(1, versionInfo);
						}
					});
				} else if (localVersion < receiver.getVersion()) { //本地版本比从服务器取到的版本小
					game.postRunnable(new Runnable() {
						@Override
						public void run() {
							// Size is shown in whole KB, so 2,097,152 bytes reads "2048KB".
							String confirmInfo = receiver.getPopUpNote() + "\n"
									+ ResourceUtil.getStr(R.string.game_love_tree_update) + ": "
									+ receiver.getDataBytes() / 1024 + "KB";
							
							showConfirmDialog(confirmInfo, new Runnable() {
								@Override
								public void run() {
									startDownloadTask(1, versionInfo); //更新资源文件
								}
							});
						}
					});
					// Called directly, not posted, so it is set before the dialog appears.
					game.setResVersionChanged(true); //标识需要更新
				} else {
					Log.e("InitScreen", "maybe got wrong version from server, version: " + receiver.getVersion() + ", local version: " + localVersion);
					game.postRunnable(new Runnable() {
						@Override
						public void run() {
							String confirmInfo = ResourceUtil.getStr(R.string.game_love_tree_download_version_info_wrong) + "\n"
									+ ResourceUtil.getStr(R.string.game_love_tree_whether_retry_download);
							
							showConfirmDialog(confirmInfo, new Runnable() {
								@Override
								public void run() {
									sendRequest(101); //重新发送请求获取资源
								}
							});
						}
					});
				}
			}
		} else if (102 == eventCode) {
			// Code 102 only applies the tree info; it never touches versions or downloads.
			game.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.applyTreeInfo(receiver);
					treeInfoLoaded = true;
				}
			});
		}
	}

	@Override
	public void onRequestFailed(BaseReceive receive, int requestCode,
			Object attachment) {
		// Each failed request gets a dialog, with the result code in brackets when a reply exists.
		// Confirm resends the same code; cancel exits the app.
		if (101 == requestCode) {
			Log.e("InitScreen", "getting download info failed! result: " + (receive != null? receive.getResult() : null));
			
			game.postRunnable(new Runnable() {
				@Override
				public void run() {
					String errorText = ResourceUtil.getStr(R.string.game_love_tree_get_download_info_error);
					if (receive != null) {
						errorText += ("(" + receive.getResult() + ")");
					}
					errorText += ("\n" + ResourceUtil.getStr(R.string.game_love_tree_whether_retry_download));
					
					showConfirmDialog(errorText, new Runnable() {
						@Override
						public void run() {
							sendRequest(101);
						}
					});
				}
			});
		} else if (102 == requestCode) { 
			Log.e("InitScreen", "getting tree info failed! result: " + (receive != null? receive.getResult() : null));
			game.postRunnable(new Runnable() {
				@Override
				public void run() {
					String errorText = ResourceUtil.getStr(R.string.game_love_tree_get_tree_info_error);
					if (receive != null) {
						errorText += ("(" + receive.getResult() + ")");
					}
					errorText += ("\n" + ResourceUtil.getStr(R.string.game_love_tree_whether_retry_get_tree_info));
					showConfirmDialog(errorText, new Runnable() {
						@Override
						public void run() {
							sendRequest(102);
						}
					});
				}
			});
		}
	}

	/**
	 * 网络不可用时的回调
	 * */
	@Override
	public void onNetworkUnavailable(int cannotDoNextCode, int opCode, Object attachment) {
		// Same retry pattern as a failed request, but without a result code; both codes use the
		// same retry wording.
		if (101 == opCode) {
			Log.e("InitScreen", "getting download info failed due to network error: " + cannotDoNextCode);
			game.postRunnable(new Runnable() {
				@Override
				public void run() {
					String errorText = ResourceUtil.getStr(R.string.game_love_tree_network_unavailable) + "\n" 
							+ ResourceUtil.getStr(R.string.game_love_tree_whether_retry_get_tree_info);
					showConfirmDialog(errorText, new Runnable() {
						@Override
						public void run() {
							sendRequest(101);
						}
					});
				}
			});
		} else if (102 == opCode) { 
			Log.e("InitScreen", "getting tree info failed due to network error: " + cannotDoNextCode);
			game.postRunnable(new Runnable() {
				@Override
				public void run() {
					String errorText = ResourceUtil.getStr(R.string.game_love_tree_network_unavailable) + "\n" 
							+ ResourceUtil.getStr(R.string.game_love_tree_whether_retry_get_tree_info);
					showConfirmDialog(errorText, new Runnable() {
						@Override
						public void run() {
							sendRequest(102);
						}
					});
				}
			});
		}
	}

	@Override
	public void gameResTaskSuccess(int taskNoUsed, String[] resultNoUsed) {
		// This runs on the calling thread, since no scheduler is given. If tree info was never
		// received, the last saved level info is loaded, set and saved again before the screen's
		// state is changed.
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> tk) {
				if (game.getTreeInfo() == null) {
					TreeInfo treeInfo = game.loadLastLevelInfo();
					game.setTreeInfo(treeInfo);
					game.saveLastLevelInfo(treeInfo);
					Log.e("InitScreen", "treeInfo is null, get it from share preference");
				}
				// onNext reaches the Action1 at once, so the flags below change before the log
				// line runs.
				tk.onNext(null);
				
				Log.e("InitScreen", "treeInfo: " + game.getTreeInfo().toString());
			}
		}).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				// Clearing both modes brings back the loading image; downloadSucceeded lets the
				// next render call loadResources.
				isDownloading = false;
				isValidating = false;
				downloadSucceeded = true;
			}
		});
	}

	@Override
	public void gameResTaskFailed(final int taskType, int errorType, String[] resultNoUsed) {
		String errorTip = "";
		switch(errorType) {
		case 3:
		case 17:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_disk_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_sd_no_space_or_read_only) + "\n";
			break;
		case 4:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_no_sdcard) + "(" + errorType + ")\n";
			break;
		case 5:
		case 12:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_disk_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_sd_no_space) + "\n";
			break;
		case 6:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_file_not_equal) + "(" + errorType + ")\n";
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 16:
		case 22:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_network_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_try_after_network_error) + "\n";
			break;
		case 11:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_network_unavailable) + "(" + errorType + ")\n";
			break;
		case 13:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_io_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_common_io_error) + "\n";
			break;
		case 14:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_disk_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_sd_read_only) + "\n";
			break;
		case 15:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_disk_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_sd_not_work) + "\n";
			break;
		case 18:
		case 19:
		case 20:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_disk_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_sd_read_only_or_not_work) + "\n";
			break;
		case 21:
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_file_parse_error) + "(" + errorType + ")\n";
			errorTip += ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_sd_read_only_or_not_work) + "\n";
			break;
		default: 
			errorTip = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_tips_change_network) + "\n";
			break;
		}
		errorTip += ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
		
		showConfirmDialog(errorTip, new Runnable() {
			@Override
			public void run() {
				startDownloadTask(taskType, game.getResVersionInfo());
			}
		});
	}

	@Override
	public void gameResTaskProgress(int progressType, int taskTypeNoUsed, String currFileKey, final long currFileDownloadSize, final long storageTotalSize, String[] extras) {
		// A reported total of 0 falls back to the saved size from an earlier reply.
		long totalSize = storageTotalSize != 0? storageTotalSize : defaultTotalBytes;
		// Type 1 switches to the byte bar; any other type switches to status text. The parameter
		// named taskTypeNoUsed does choose the verb: 0 selects the validation word, anything else
		// the download word.
		if (progressType == 1) {
			isDownloading = true;
			isValidating = false;
			downloadedBytes = currFileDownloadSize;
			totalBytes = totalSize;
		} else {
			isDownloading = false;
			isValidating = true;
			if (currFileKey != null) {
				int typeStrId = taskTypeNoUsed == 0? R.string.game_love_tree_res_task_progress_op_type_validation : R.string.game_love_tree_res_task_progress_op_type_download;
				// Keys over 25 characters are cut, so a 30-character key shows its first 25
				// followed by " ...".
				progressText = ResourceUtil.getStr(typeStrId) + " " + (currFileKey.length()>25? currFileKey.substring(0, 25) : currFileKey) + " ...";
			}
		}
	}
	
	/**
	 * Task 1 with info present downloads, taking totalBytes, URLs and checks from the info, and
	 * saves its version before the service starts. Every other call becomes task 0, validates the
	 * saved version with the stored size and md5, and sends no URLs. For example, a call of (1,
	 * null) becomes a task 0 validation.
	 */
	private void startDownloadTask(int taskType, TreeResVersionInfo info) {
		int version;
		String cfgUrl = null;
		String backupCfgUrls = null;
		int resCfgFileSize;
		String resCfgFileMd5;
		if (taskType == 1 && info != null) {
			isDownloading = true;
			isValidating = false;
			totalBytes = info.getDataBytes();
			UserLocalSettings.getInstance().setTreeGameResVersion(info.getVersion());
			version = info.getVersion();
			cfgUrl = info.getResCfgUrl();
			backupCfgUrls = info.getResCfgBackupUrls();
			resCfgFileSize = info.getResCfgFileSize();
			resCfgFileMd5 = info.getResCfgFileMd5();
		} else {
			// Forces any task type here to 0.
			taskType = taskType != 0? 0 : taskType;
			isDownloading = false;
			isValidating = true;
			version = UserLocalSettings.getInstance().getTreeGameResVersion();
			resCfgFileSize = UserLocalSettings.getInstance().getGameTreeResFileSize(version);
			resCfgFileMd5 = UserLocalSettings.getInstance().getGameTreeResFileMd5(version);
		}
		
		final int tmpTaskType = taskType;
		final int tmpVersion = version;
		final String tmpCfgUrl = cfgUrl;
		final String tmpBackupCfgUrls = backupCfgUrls;
		final int tmpResCfgFileSize = resCfgFileSize;
		final String tmpResCfgFileMd5 = resCfgFileMd5;
		
		// Builds the intent on the main looper and skips empty URLs and a null md5. totalBytes is
		// read when the runnable runs, not when it was posted.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				File treeFolder = TreeGameFolder.getFolder(game.getContext());
				if (treeFolder != null) {
					ResourceUtil.showMsg(R.string.game_love_tree_download_toast);
					Intent intent = new Intent(game.getContext(), TreeGameResDownloadService.class);
					intent.putExtra("version", tmpVersion);
					intent.putExtra("folderPath", treeFolder.getAbsolutePath());
					intent.putExtra("taskType", tmpTaskType);
					if (!TextUtils.isEmpty(tmpCfgUrl)) {
						intent.putExtra("resCfgUrl", tmpCfgUrl);
					}
					if (!TextUtils.isEmpty(tmpBackupCfgUrls)) {
						intent.putExtra("resCfgBackupUrls", tmpBackupCfgUrls);
					}
					intent.putExtra("resCfgFileSize", tmpResCfgFileSize);
					if (tmpResCfgFileMd5 != null) {
						intent.putExtra("resCfgFileMd5", tmpResCfgFileMd5);
					}
					intent.putExtra("totalSize", totalBytes);
					game.getContext().startService(intent);
				} else {
					Log.e("InitScreen", "got download info success, but disk is unavailable to use!");
					game.postRunnable(new Runnable() {
						@Override
						public void run() {
							String errorText = ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_no_sdcard) + "\n"
									+ ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
							
							showConfirmDialog(errorText, new Runnable() {
								@Override
								public void run() {
									startDownloadTask(tmpTaskType, info);
								}
							});
						}
					});
				}
			}
		});
	}
	
	/**
	 * Clears both modes so the loading image shows behind the dialog. A new TextDialog is built on
	 * the loading stage for each call; confirm dismisses it then runs the action, and cancel
	 * dismisses it and exits the app.
	 */
	private void showConfirmDialog(String showText, final Runnable actionWhenConfirm) {
		isDownloading = false;
		isValidating = false;
		
		final int densityLevel = TreeGame.getScreenDensityLevel();
		final TextDialog dlg = new TextDialog(densityLevel, stage, loadingAtlas);
		dlg.setMessage(showText);
		if (!dlg.isShown()) {
			dlg.buildUI();
		}
		
		final TouchButton confirmBtn = dlg.getConfirmButton();
		TouchButton exitBtn = dlg.getCancelButton();
		confirmBtn.setListener(new TouchButton.TouchListener() {
			@Override
			public void onTouch(com.badlogic.gdx.scenes.scene2d.InputEvent event, float touchX, float touchY,
					int button, int action) {
				if (dlg.isShown()) {
					dlg.dismiss();
				}
				if (actionWhenConfirm != null) {
					actionWhenConfirm.run();
				}
			}
		});
		
		exitBtn.setListener(new TouchButton.TouchListener() {
			@Override
			public void onTouch(com.badlogic.gdx.scenes.scene2d.InputEvent event, float touchX, float touchY,
					int button, int action) {
					if (dlg.isShown()) {
						dlg.dismiss();
					}
					Gdx.app.exit();
			}
		});
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * The viewport keeps the size captured in the constructor, since resize does not update it.
	 */
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
	}
}
