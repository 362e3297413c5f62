/*
 * A libGDX screen that shows the current user's and the peer user's recorded scores for two modes,
 * each with an avatar and a title image, and a pair of tabs to switch modes. show() builds every
 * actor and image from the "kissgame/img/kiss.pack" atlas, loads the cached score lists from
 * ScoreStoreManager and then asks ApiClient for fresh scores. onRequestSucceed stores the returned
 * lists and reloads them from the store, and render() draws whatever lists are current on each
 * frame. The mode field is shared by the tab listeners, render() and the rank button. show() must
 * run before render(), because the batch, stage and labels that render() uses are only created
 * there.
 */
package com.talvotro.welove.games.kissXkiss.screen;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.games.kissXkiss.KissGame;
import com.talvotro.welove.games.kissXkiss.ScoreStoreManager;
import com.talvotro.welove.model.receive.game.ball.GameBallGetScoresReceive;
import com.talvotro.welove.model.receive.game.ball.ScoreItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Screen so the game drives its lifecycle, and RequestCallback so the score request
 * made in show() reports back to this same object.
 */
public class KissGameScreen2 implements Screen, RequestCallback {

    private KissGame game;
    private float screenWidth;
    private float screenHeight;
    private SpriteBatch batch;
    private TextureAtlas atlas;

    private Stage stage;
    private ImageButton backButton;
    private ImageButton rankButton;
    private ImageButton tab10TabButton;
    private ImageButton c520TabButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image titleLabel;

    /**
     * Either 1 or 2: it selects which pair of score lists render() draws, and it is passed on to
     * drawScoreItem and startRankActivity.
     */
    private int mode;

    /**
     * Maps each digit 0 to 9 to its image, using "t" regions for scores and "n" regions for dates.
     * One image per digit is shared, so it is moved and drawn again for every place that digit
     * appears.
     */
    private Map<Integer, com.badlogic.gdx.scenes.scene2d.ui.Image> scoreDigitLabels;
    private Map<Integer, com.badlogic.gdx.scenes.scene2d.ui.Image> dateDigitLabels;
    private com.badlogic.gdx.scenes.scene2d.ui.Image monthLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image dayLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image unitLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image myTitleLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image loverTitleLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image playLabel;

    private ScoreStoreManager scoreStore;
    /**
     * Each list is replaced as a whole by loadScores. Any of them may be null or empty, and
     * render() checks for both before drawing.
     */
    private List<ScoreItem> myMode1Scores;
    private List<ScoreItem> loverMode1Scores;
    private List<ScoreItem> myMode2Scores;
    private List<ScoreItem> loverMode2Scores;
    private com.badlogic.gdx.graphics.Texture myAvatarTexture;
    private com.badlogic.gdx.graphics.Texture loverAvatarTexture;

    /**
     * The screen size is read only once, here. resize() is empty, so the whole layout stays based
     * on this size.
     */
    public KissGameScreen2(KissGame game) {
        this.game = game;
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
    }

    @Override
    public void render(float delta) {
        // 16384 is the color buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        // The background is drawn only once the asset manager reports it loaded; until then the
        // cleared screen shows.
        if(game.getAssetManager().isLoaded("kissgame/img/bg.png")) {
            batch.draw(game.getAssetManager().get("kissgame/img/bg.png", com.badlogic.gdx.graphics.Texture.class),0,0,screenWidth,screenHeight);
        }

        if(myAvatarTexture != null) {
            // The avatar is a square of side screenWidth/8 at 13/15 of the tab's y. For example, a
            // tab y of 1500 places it at 1300.
            batch.draw(myAvatarTexture, screenWidth / 10, tab10TabButton.getY() / 15 * 13, screenWidth / 8, screenWidth / 8);
        }
        // The title sits to the right of the avatar with a gap of screenWidth/15 and is centred
        // vertically on the avatar square. For example, with screenWidth 720 its x is 72 + 90 + 48
        // = 210.
        myTitleLabel.setPosition(screenWidth / 10 + screenWidth / 8 + screenWidth / 15, tab10TabButton.getY() / 15 * 13 + (screenWidth / 8 - myTitleLabel.getHeight()) / 2);
        myTitleLabel.draw(batch, 1.0f);

        if(loverAvatarTexture != null) {
            // The peer block repeats the same layout lower down, at 6/15 of the tab's y.
            batch.draw(loverAvatarTexture, screenWidth / 10, tab10TabButton.getY() / 15 * 6, screenWidth / 8, screenWidth / 8);
        }
        loverTitleLabel.setPosition(screenWidth / 10 + screenWidth / 8 + screenWidth / 15, tab10TabButton.getY() / 15 * 6 + (screenWidth / 8 - loverTitleLabel.getHeight()) / 2);
        loverTitleLabel.draw(batch, 1.0f);

        // Mode 1 is the default set in show(), and the tab listeners switch between 1 and 2.
        if(1 == mode) {
            // Rows start at 15/19 of the tab's y and step down 2/19 per item, so the list size
            // alone sets the row count. For example, with a tab y of 1900 the rows fall at 1500,
            // 1300 and 1100.
            int i = 15;
            if(myMode1Scores != null && myMode1Scores.size() > 0) {
                for(ScoreItem item : myMode1Scores) {
                    this.drawScoreItem(batch, item, tab10TabButton.getY() / 19 * i, 1);
                    i = i - 2;
                }
            }
            // Peer rows start at 6/19 of the tab's y and use the same 2/19 step.
            i = 6;
            if(loverMode1Scores != null && loverMode1Scores.size() > 0) {
                for(ScoreItem item : loverMode1Scores) {
                    this.drawScoreItem(batch, item, tab10TabButton.getY() / 19 * i, 1);
                    i = i - 2;
                }
            }
        } else {
            int i = 15;
            if(myMode2Scores != null && myMode2Scores.size() > 0) {
                for(ScoreItem item : myMode2Scores) {
                    this.drawScoreItem(batch, item, tab10TabButton.getY() / 19 * i, 2);
                    i = i - 2;
                }
            }
            i = 6;
            if(loverMode2Scores != null && loverMode2Scores.size() > 0) {
                for(ScoreItem item : loverMode2Scores) {
                    this.drawScoreItem(batch, item, tab10TabButton.getY() / 19 * i, 2);
                    i = i - 2;
                }
            }
        }
        // playLabel keeps the position fixed in show(); it is redrawn every frame with full alpha.
        playLabel.draw(batch, 1.0f);
        batch.end();

        // The stage is acted and drawn only after batch.end(), because it renders with its own
        // batch. As a result, the buttons and the title appear above everything drawn above.
        stage.act();
        stage.draw();
    }

    @Override
    public void show() {
        // A null path becomes empty, which leaves that texture null, and render() then skips
        // drawing it. A new texture is built from the file path each time show() runs.
        String myPeibiPath = game.getMyAvatarPath() != null ? game.getMyAvatarPath() : "";
        String oppoPeibiPath = game.getOppoAvatarPath() != null ? game.getOppoAvatarPath() : "";
        myAvatarTexture = myPeibiPath.length() > 0 ? new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(myPeibiPath))) : null;
        loverAvatarTexture = oppoPeibiPath.length() > 0 ? new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(oppoPeibiPath))) : null;

        this.scoreStore = new ScoreStoreManager(game.getContext());
        // The atlas must already be loaded in the asset manager, because AssetManager.get fails
        // for an asset that is not loaded.
        this.atlas = (TextureAtlas)game.getAssetManager().get("kissgame/img/kiss.pack");
        batch =  new SpriteBatch();

        stage = new Stage();
        // The stage becomes the input processor again on each show(), so its buttons receive
        // touches.
        Gdx.input.setInputProcessor(stage);

        // Mode is reset to 1 here, to match the tab that is set checked further down.
        this.mode = 1;

        backButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("btnbacknor")),new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("btnbackhov")));
        float finalWidth = screenWidth / 8;
        // Each actor starts at its region's natural size, so height / width × target width keeps
        // the aspect ratio. For example, a 100×50 region given width 90 gets height 45.
        float finalHeight = backButton.getHeight() / backButton.getWidth() * finalWidth;
        backButton.setWidth(finalWidth);
        backButton.setHeight(finalHeight);
        // The back button is anchored near the top-left corner, with margins of screenWidth/17
        // from the left and screenHeight/25 from the top.
        backButton.setPosition(screenWidth / 17, screenHeight - screenHeight / 25 - backButton.getHeight());
        backButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which is what allows touchUp to be delivered to
                // this listener.
                return true;
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                game.showMenuScreen();
            }
        });
        stage.addActor(backButton);

        titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("titlescore"));
        finalWidth = screenWidth / 8;
        finalHeight = titleLabel.getHeight() / titleLabel.getWidth() * finalWidth;
        titleLabel.setWidth(finalWidth);
        titleLabel.setHeight(finalHeight);
        titleLabel.setPosition((screenWidth - titleLabel.getWidth()) / 2 , screenHeight - titleLabel.getHeight() - screenHeight / 25);
        stage.addActor(titleLabel);

        // The drawables are up, down and checked. The checked state reuses the hover region, so
        // the selected tab looks pressed.
        tab10TabButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("tab10secnor")),new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("tab10sechov")),new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("tab10sechov")));
        finalWidth = screenWidth / 5 * 2;
        finalHeight = tab10TabButton.getHeight() / tab10TabButton.getWidth() * finalWidth;
        tab10TabButton.setWidth(finalWidth);
        tab10TabButton.setHeight(finalHeight);
        tab10TabButton.setPosition( screenWidth / 8 , screenHeight - screenHeight / 8 - tab10TabButton.getHeight());
        tab10TabButton.setChecked(true);
        tab10TabButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // While this tab is already checked, touchDown returns false, so this listener
                // gets no touchUp and mode stays as it is.
                return !tab10TabButton.isChecked();
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // The Button's own click listener was registered when the button was built, so it
                // runs before this one. By the time this code runs, that click has already
                // switched the checked state.
                if(tab10TabButton.isChecked()) {
                    c520TabButton.setChecked(false);
                    mode = 1;
                }
            }
        });

        c520TabButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("tabc520nor")),new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("tabc520hov")),new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("tabc520hov")));
        finalWidth = screenWidth / 5 * 2;
        finalHeight = c520TabButton.getHeight() / c520TabButton.getWidth() * finalWidth;
        c520TabButton.getWidth();
        c520TabButton.setWidth(finalWidth);
        c520TabButton.setHeight(finalHeight);
        // The second tab starts screenWidth/20 before the first tab's right edge, so the two
        // overlap. For example, with screenWidth 720 the first tab spans 90 to 378, and this one
        // starts at 342.
        c520TabButton.setPosition( tab10TabButton.getX() + tab10TabButton.getWidth() - screenWidth / 20 , screenHeight - screenHeight / 8 - c520TabButton.getHeight());
        c520TabButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return !c520TabButton.isChecked();
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(c520TabButton.isChecked()) {
                    tab10TabButton.setChecked(false);
                    mode = 2;
                }
            }
        });

        // Actors added later are drawn on top and are hit-tested first. Adding tab10 last
        // therefore puts it in front where the two tabs overlap.
        stage.addActor(c520TabButton);
        stage.addActor(tab10TabButton);

        finalWidth = screenWidth / 30;
        scoreDigitLabels = new HashMap<Integer, com.badlogic.gdx.scenes.scene2d.ui.Image>();
        // Both digit sets use width screenWidth/30; only the atlas region prefix differs.
        this.createDigitLabels(scoreDigitLabels, "t", finalWidth);
        finalWidth = screenWidth / 30;
        dateDigitLabels = new HashMap<Integer, com.badlogic.gdx.scenes.scene2d.ui.Image>();
        this.createDigitLabels(dateDigitLabels, "n", finalWidth);

        monthLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("nmonth"));
        finalWidth = screenWidth / 25;
        finalHeight = monthLabel.getHeight() / monthLabel.getWidth() * finalWidth;
        monthLabel.setWidth(finalWidth);
        monthLabel.setHeight(finalHeight);

        dayLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("nday"));
        finalWidth = screenWidth / 25;
        finalHeight = dayLabel.getHeight() / dayLabel.getWidth() * finalWidth;
        dayLabel.setWidth(finalWidth);
        dayLabel.setHeight(finalHeight);

        unitLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("misec"));
        finalWidth = screenWidth / 30;
        finalHeight = unitLabel.getHeight() / unitLabel.getWidth() * finalWidth;
        unitLabel.setWidth(finalWidth);
        unitLabel.setHeight(finalHeight);

        myTitleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("hsmy"));
        finalWidth = screenWidth / 4;
        finalHeight = myTitleLabel.getHeight() / myTitleLabel.getWidth() * finalWidth;
        myTitleLabel.setWidth(finalWidth);
        myTitleLabel.setHeight(finalHeight);

        finalWidth = screenWidth / 4;
        // A gender value of 1 selects the "hsher" region; any other value selects "hshis".
        if(UserSpaceData.getInstance().getCurUser().getGender() == 1) {
            loverTitleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("hsher"));
        } else {
            loverTitleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("hshis"));
        }
        finalHeight = loverTitleLabel.getHeight() / loverTitleLabel.getWidth() * finalWidth;
        loverTitleLabel.setWidth(finalWidth);
        loverTitleLabel.setHeight(finalHeight);

        playLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("spil"));
        finalWidth = screenWidth / 4 * 3;
        finalHeight = playLabel.getHeight() / playLabel.getWidth() * finalWidth;
        playLabel.setHeight(finalHeight);
        playLabel.setWidth(finalWidth);
        // playLabel is centred horizontally at 8/15 of the tab's y, which places it between the
        // upper (13/15) and lower (6/15) blocks.
        playLabel.setPosition((screenWidth - playLabel.getWidth()) / 2, tab10TabButton.getY() / 15 * 8);

        finalWidth = screenWidth / 4;
        rankButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("btnshowranknor")),new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.atlas.findRegion("btnshowrankhov")));
        finalHeight = rankButton.getHeight() / rankButton.getWidth() * finalWidth;
        rankButton.setWidth(finalWidth);
        rankButton.setHeight(finalHeight);
        // The rank button is centred horizontally, screenHeight/5 below the tabs.
        rankButton.setPosition((screenWidth - rankButton.getWidth()) / 2, tab10TabButton.getY() - screenHeight / 5);
        rankButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // The mode current at release time is passed on, so the rank view follows the
                // selected tab.
                game.startRankActivity(mode);
            }
        });
        stage.addActor(rankButton);

        // getPeerUser() is dereferenced directly, so a peer user must exist when this screen is
        // shown.
        long myUserId = UserSpaceData.getInstance().getCurUserId();
        long otherUserId = UserSpaceData.getInstance().getPeerUser().getUserId();
        // Cached scores are loaded first, so rows appear at once, before the network reply
        // arrives.
        myMode1Scores = this.scoreStore.loadScores(myUserId, 1);
        loverMode1Scores = this.scoreStore.loadScores(otherUserId, 1);
        myMode2Scores = this.scoreStore.loadScores(myUserId, 2);
        loverMode2Scores = this.scoreStore.loadScores(otherUserId, 2);

        // The request's result comes back through onRequestSucceed or one of the failure callbacks
        // below.
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(this);
        apiClient.getBallScores();
    }

    /**
     * Empty, so the positions computed in show() are not recalculated when the window size
     * changes.
     */
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Both fields are null-checked because dispose() can be called without show() ever having
        // run.
        if(stage != null) {
            stage.dispose();
        }
        if(batch != null) {
            batch.dispose();
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestType, Object tag) {
        // The cast assumes the only request this screen makes is the scores request; requestType
        // is not checked.
        GameBallGetScoresReceive res = (GameBallGetScoresReceive)receive;
        long myUserId = UserSpaceData.getInstance().getCurUserId();
        long otherUserId = UserSpaceData.getInstance().getPeerUser().getUserId();
        // A side that is missing from the reply is skipped, which leaves that user's stored lists
        // untouched.
        if(res.getMyScores() != null) {
            this.scoreStore.saveScores(res.getMyScores().getMode1Scores(), myUserId, 1);
            this.scoreStore.saveScores(res.getMyScores().getMode2Scores(), myUserId, 2);
        }
        if(res.getLoverScores() != null) {
            this.scoreStore.saveScores(res.getLoverScores().getMode1Scores(), otherUserId, 1);
            this.scoreStore.saveScores(res.getLoverScores().getMode2Scores(), otherUserId, 2);
        }
        // The lists are reloaded from the store, so render() shows exactly what was persisted
        // rather than the raw reply.
        myMode1Scores = this.scoreStore.loadScores(myUserId, 1);
        loverMode1Scores = this.scoreStore.loadScores(otherUserId, 1);
        myMode2Scores = this.scoreStore.loadScores(myUserId, 2);
        loverMode2Scores = this.scoreStore.loadScores(otherUserId, 2);
    }

    /**
     * On failure the cached lists loaded in show() stay on screen.
     */
    @Override
    public void onRequestFailed(BaseReceive receive, int requestType, Object tag) {

    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object tag) {

    }

    /**
     * Builds regions prefix + 0 to 9, such as "t7", each scaled to the given width with its height
     * kept to the region's aspect. A null map is ignored.
     */
    private void createDigitLabels(Map<Integer, com.badlogic.gdx.scenes.scene2d.ui.Image> labels, String prefix, float width) {
        if(labels == null) {
            return;
        }
        for(int i = 0; i < 10; i ++) {
            String regName = prefix + String.valueOf(i);
            com.badlogic.gdx.scenes.scene2d.ui.Image digitLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion(regName));
            float finalHeight = digitLabel.getHeight() / digitLabel.getWidth() * width;
            digitLabel.setWidth(width);
            digitLabel.setHeight(finalHeight);
            labels.put(i, digitLabel);
        }
    }

    // Digits are drawn right to left, each one moving xOffset leftwards by its width.
    private void drawScoreItem(SpriteBatch batch, ScoreItem item, float heightOffset, int mode) {
        if(batch == null || item == null) {
            return;
        }

        // The time string is parsed in the server time zone. The Calendar then reads its fields in
        // the device's default time zone.
        Date time = DateUtil.parseTime(item.getTime(), TimeZoneUtil.getServerTimeZone());
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        int value;
        float xOffset = this.screenWidth / 4;

        // The day label is anchored at screenWidth/4, and the day's digits go to its left after a
        // 4-pixel gap. For example, day 23 places "3" first and then "2" to its left. The day is
        // never 0, so at least one digit is drawn.
        dayLabel.setPosition(xOffset, heightOffset);
        dayLabel.draw(batch, 1.0f);
        value = cal.get(Calendar.DAY_OF_MONTH);
        xOffset = xOffset - 4;
        while (value != 0) {
            int mod = value % 10;
            value = value / 10;
            com.badlogic.gdx.scenes.scene2d.ui.Image digitImage = dateDigitLabels.get(mod);
            if (digitImage != null) {
                xOffset = xOffset - digitImage.getWidth();
                digitImage.setPosition(xOffset, heightOffset);
                digitImage.draw(batch, 1.0f);
            }
        }

        // The month label sits to the left of the day digits, again with a 4-pixel gap.
        // Calendar.MONTH counts from 0, so 1 is added; for example, November gives 11.
        xOffset = xOffset - (monthLabel.getWidth() + 4);
        monthLabel.setPosition(xOffset, heightOffset);
        monthLabel.draw(batch, 1.0f);
        value = cal.get(Calendar.MONTH) + 1;
        while (value != 0) {
            int mod = value % 10;
            value = value / 10;
            com.badlogic.gdx.scenes.scene2d.ui.Image digitImage = dateDigitLabels.get(mod);
            if (digitImage != null) {
                xOffset = xOffset - digitImage.getWidth();
                digitImage.setPosition(xOffset, heightOffset);
                digitImage.draw(batch, 1.0f);
            }
        }

        // Score digits are right-aligned from 6/7 of the screen width.
        xOffset = this.screenWidth / 7 * 6;
        if(mode == 2) {
            // mode 2 shows (score % 1000) / 10 after the separator and score / 1000 before it
            value = item.getScore() % 1000 / 10;
            int lastValue = item.getScore() / 1000;
            // Exactly two digits are drawn, so a leading zero is kept. For example, score 12345
            // gives 345 / 10 = 34, drawn as "4" and then "3" to its left.
            for(int n = 0; n < 2; n++) {
                int mod = value % 10;
                value = value / 10;
                com.badlogic.gdx.scenes.scene2d.ui.Image label = scoreDigitLabels.get(mod);
                if(label != null) {
                    xOffset = xOffset - label.getWidth();
                    label.setPosition(xOffset, heightOffset);
                    label.draw(batch, 1.0f);
                }
            }
            // The unit image goes left of those two digits, and score / 1000 is drawn before it.
            // For example, 12345 shows "12", then the unit, then "34". A score below 1000 gives 0
            // there, so nothing is drawn left of the unit.
            xOffset = xOffset - unitLabel.getWidth();
            unitLabel.setPosition(xOffset, heightOffset);
            unitLabel.draw(batch, 1.0f);
            value = lastValue;
            while(value != 0) {
                int mod = value % 10;
                value = value / 10;
                com.badlogic.gdx.scenes.scene2d.ui.Image label = scoreDigitLabels.get(mod);
                if(label != null) {
                    xOffset = xOffset - label.getWidth();
                    label.setPosition(xOffset, heightOffset);
                    label.draw(batch, 1.0f);
                }
            }
        } else {
            // Mode 1 draws the whole score. A score of 0 exits the loop at once, so no digit is
            // drawn for it.
            value = item.getScore();
            while(value != 0) {
                int mod = value % 10;
                value = value / 10;
                com.badlogic.gdx.scenes.scene2d.ui.Image label = scoreDigitLabels.get(mod);
                if(label != null) {
                    xOffset = xOffset - label.getWidth();
                    label.setPosition(xOffset, heightOffset);
                    label.draw(batch, 1.0f);
                }
            }
        }
    }
}
