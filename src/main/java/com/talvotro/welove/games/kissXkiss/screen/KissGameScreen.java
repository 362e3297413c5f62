package com.talvotro.welove.games.kissXkiss.screen;

import android.graphics.Bitmap;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.games.kissXkiss.KissGame;
import com.talvotro.welove.games.kissXkiss.RankingPosterBuilder;
import com.talvotro.welove.games.kissXkiss.ShakeHelper;
import com.talvotro.welove.games.kissXkiss.actor.CharacterActor;
import com.talvotro.welove.model.receive.game.ball.GameBallScoreReceive;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class KissGameScreen implements Screen, RequestCallback {

    private TextureAtlas atlas;

    private SpriteBatch batch;

    private com.badlogic.gdx.graphics.Texture backgroundTexture;

    private int gameType;

    private ImageButton backButton, backButtonAlt;

    private ImageButton shareButton, retryButton;

    private int soundOn, shakeOn;

    private Map<Integer, Image> smallDigits, bigDigits;

    private Image miniSecondsLabel, bigSecondsLabel, punchLabel;

    private float progressBarX, progressBarY;

    private float barOffset;
    private float progressBarHeight;
    private com.badlogic.gdx.graphics.g2d.NinePatch progressBar;

    private float progressBgX, progressBgY;

    private float progressBgWidth;
    private float progressBgHeight;
    private com.badlogic.gdx.graphics.g2d.NinePatch progressBarBg;

    // 0 countdown, 1 playing, 2 result, 3 waiting for score submission
    private int state;

    private Image descLabel;

    private Image infoBoard, infoFailedBoard, failedInfo, titleFailed;
    private boolean finished;
    private Image icon, kissIconMale, kissIconFemale, punchIcon, secondsDesc, timesDesc;
    // -1 pending, 1 succeeded, 2 failed
    private int requestResult;

    private Image loadingBackground;
    private com.badlogic.gdx.graphics.g2d.Animation loadingAnimation;
    private float elapsedTime;
    private float loadingWidth;
    private float loadingHeight;

    private CharacterActor leftPhoto;
    private CharacterActor rightPhoto;

    private Stage gameStage;
    private Stage uiStage;

    private KissGame game;
    private float screenWidth;
    private float screenHeight;
    private long lastFrameMillis;

    private int receivedScore = 0;
    private int receivedBeaten = 0;

    private com.badlogic.gdx.audio.Sound kissSound, punchSound, wallSound, countdownSound, goSound, successSound;
    private com.badlogic.gdx.audio.Sound hitSound;

    // game status parameters
    private int score;
    private double lastSecondMillis;
    private int elapsedSeconds;
    private long startTimeMillis;
    private long elapsedMillis;
    private double countdownStartMillis;

    private Image countdownTwo, countdownOne, countdownStart, countdownGo;
    private boolean twoSoundPlayed, oneSoundPlayed, startSoundPlayed, goSoundPlayed;

    public KissGameScreen(KissGame game) {
        this.game = game;
        screenWidth = Gdx.b.a();
        screenHeight = Gdx.b.b();
        lastFrameMillis = System.currentTimeMillis();
    }

    @Override
    public void onRequestSucceed(BaseReceive result, int requestCode, Object reqTag) {
        if (123 == requestCode) {
            requestResult = 1;

            GameBallScoreReceive gameBallScoreReceive = (GameBallScoreReceive) result;
            receivedScore = gameBallScoreReceive.getScore();
            receivedBeaten = gameBallScoreReceive.getBeated();
        }
    }

    @Override
    public void onRequestFailed(BaseReceive result, int requestCode, Object reqTag) {
        if (123 == requestCode) {
            requestResult = 2;
        }
    }

    @Override
    public void onNetworkUnavailable(int errorType, int requestCode, Object reqTag) {
        if (123 == requestCode) {
            requestResult = 2;
        }
    }

    private void submitScore(int score) {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(this);
        apiClient.setRequestCode(123);

        apiClient.postBallScore(game.getGameName(), game.getScore(), score);
    }

    @Override
    public void a(float delta) {
        // GL_COLOR_BUFFER_BIT
        Gdx.g.glClear(16384);
        elapsedTime += Gdx.b.c();
        batch.a();
        batch.a(backgroundTexture, 0, 0, screenWidth, screenHeight);
        batch.c();

        if (2 != state) {
            batch.a();

            if (1 == gameType) {
                // draw progress bars
                progressBarBg.a(batch, progressBgX, progressBgY, progressBgWidth, progressBgHeight);
                if (elapsedSeconds != 0) {
                    progressBar.a(batch, progressBarX, progressBarY, progressBgWidth / 10 * elapsedSeconds, progressBarHeight);
                }

                // draw time
                miniSecondsLabel.b(screenWidth - miniSecondsLabel.k() - screenWidth / 15.0f);
                miniSecondsLabel.c(screenHeight - miniSecondsLabel.l() - screenHeight / 20.0f);
                miniSecondsLabel.a(batch, 1.0f);

                int remainingSeconds = 10 - elapsedSeconds;
                float _left = miniSecondsLabel.i() - miniSecondsLabel.k() - 5.0f;
                float _top = miniSecondsLabel.j();

                if (remainingSeconds == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (null != tmpDigit) {
                        tmpDigit.b(miniSecondsLabel.i() - tmpDigit.k() - 5.0f);
                        tmpDigit.c(miniSecondsLabel.j());
                        tmpDigit.a(batch, 1.0f);
                    }
                } else {
                    while (remainingSeconds != 0) {
                        Image tmpDigit = smallDigits.get(remainingSeconds % 10);
                        tmpDigit.b(_left);
                        tmpDigit.c(_top);
                        tmpDigit.a(batch, 1.0f);

                        _left -= (tmpDigit.k() + 5.0f);
                        remainingSeconds = remainingSeconds / 10;
                    }
                }

            } else {
                // draw punch count
                punchLabel.b(screenWidth / 3.0f);
                punchLabel.c(screenHeight - miniSecondsLabel.l() - screenHeight / 20.0f);
                punchLabel.a(batch, 1.0f);

                int _score = score;
                float _left = punchLabel.i() - miniSecondsLabel.k();
                float _top = punchLabel.j();

                if (_score == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (null != tmpDigit) {
                        tmpDigit.b(_left);
                        tmpDigit.c(_top);
                        tmpDigit.a(batch, 1.0f);
                    }

                } else {
                    while (_score != 0) {
                        Image tmpDigit = smallDigits.get(_score % 10);
                        tmpDigit.b(_left);
                        tmpDigit.c(_top);
                        tmpDigit.a(batch, 1.0f);

                        _left -= (tmpDigit.k() + 1.0f);
                        _score = _score / 10;
                    }
                }

                float _left2 = screenWidth - miniSecondsLabel.k() - screenWidth / 10.0f;
                float _top2 = screenHeight - miniSecondsLabel.l() - screenHeight / 20.0f;
                int milli = (int) elapsedMillis;
                int micro_sec = milli % 1000;
                int sub_sec = micro_sec / 10;

                if (sub_sec == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (tmpDigit != null) {
                        tmpDigit.b(_left2);
                        tmpDigit.c(_top2);
                        tmpDigit.a(batch, 1.0f);

                        _left2 -= (tmpDigit.k() + 5.0f);
                        tmpDigit.b(_left2);
                        tmpDigit.a(batch, 1.0f);

                        _left2 -= (tmpDigit.k() + 5.0f);
                    }

                } else {
                    boolean needOneLess = sub_sec < 10;
                    while (sub_sec != 0) {
                        Image tmpDigit = smallDigits.get(sub_sec % 10);
                        tmpDigit.b(_left2);
                        tmpDigit.c(_top2);
                        tmpDigit.a(batch, 1.0f);

                        _left2 -= (tmpDigit.k() + 5.0f);
                        sub_sec = sub_sec / 10;
                    }

                    if (needOneLess) {
                        Image tmpDigit = smallDigits.get(0);
                        if (tmpDigit != null) {
                            tmpDigit.b(_left2);
                            tmpDigit.c(miniSecondsLabel.j());
                            tmpDigit.a(batch, 1.0f);
                            _left2 -= (tmpDigit.k() + 5.0f);
                        }
                    }
                }

                miniSecondsLabel.b(_left2);
                miniSecondsLabel.c(_top2);
                miniSecondsLabel.a(batch, 1.0f);

                float _left1 = miniSecondsLabel.i() - miniSecondsLabel.k() - 5.0f;
                float _top1 = miniSecondsLabel.j();
                int seconds = milli / 1000;
                if (seconds == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (tmpDigit != null) {
                        tmpDigit.b(miniSecondsLabel.i() - tmpDigit.k() - 5.0f);
                        tmpDigit.c(miniSecondsLabel.j());
                        tmpDigit.a(batch, 1.0f);
                    }
                } else {
                    while (seconds != 0) {
                        Image tmpDigit = smallDigits.get(seconds % 10);
                        tmpDigit.b(_left1);
                        tmpDigit.c(_top1);
                        tmpDigit.a(batch, 1.0f);

                        _left1 -= (tmpDigit.k() + 5.0f);
                        seconds = seconds / 10;
                    }
                }
            }

            batch.c();

        }

        gameStage.c();
        gameStage.a();

        switch (state) {
            case 0:
                double now = System.currentTimeMillis();
                double d = now - countdownStartMillis;

                descLabel.a(true);
                if (d <= 1000.0d) {
                    countdownTwo.a(false);
                    countdownOne.a(false);
                    countdownStart.a(true);
                    countdownGo.a(false);
                    if (!startSoundPlayed) {
                        startSoundPlayed = true;

                        if (1 == soundOn) {
                            countdownSound.a();
                        }
                    }
                } else if (d > 1000.0d && d <= 2000.0d) {
                    countdownTwo.a(false);
                    countdownOne.a(true);
                    countdownStart.a(false);
                    countdownGo.a(false);
                    if (!oneSoundPlayed) {
                        oneSoundPlayed = true;

                        if (1 == soundOn) {
                            countdownSound.a();
                        }
                    }
                } else if (d > 2000.0d && d <= 3000.0d) {
                    countdownTwo.a(true);
                    countdownOne.a(false);
                    countdownStart.a(false);
                    countdownGo.a(false);
                    if (!twoSoundPlayed) {
                        twoSoundPlayed = true;

                        if (1 == soundOn) {
                            countdownSound.a();
                        }
                    }
                } else if (d > 3000.0d && d <= 4000.0d) {
                    countdownTwo.a(false);
                    countdownOne.a(false);
                    countdownStart.a(false);
                    countdownGo.a(true);
                    if (!goSoundPlayed) {
                        goSoundPlayed = true;

                        if (1 == soundOn) {
                            goSound.a();
                        }
                    }
                } else {
                    countdownTwo.a(false);
                    countdownOne.a(false);
                    countdownStart.a(false);
                    countdownGo.a(false);

                    state = 1;

                    descLabel.a(false);

                    if (1 == gameType) {
                        lastSecondMillis = System.currentTimeMillis();
                    } else {
                        startTimeMillis = System.currentTimeMillis();
                    }
                }

                break;
            case 1:
                applyShake(leftPhoto, rightPhoto);

                long elapsedSecond = 0;
                if (1 == gameType) {
                    double current = System.currentTimeMillis();
                    if (current - lastSecondMillis >= 1000) {
                        elapsedSeconds++;
                        lastSecondMillis = current;
                    }

                    if (elapsedSeconds >= 10) {
                        if (score > 0) {
                            state = 3;
                            submitScore(score);

                            leftPhoto.m(0);
                            rightPhoto.m(0);
                            leftPhoto.C();
                            rightPhoto.C();
                        } else {
                            finished = true;
                            state = 2;
                            Gdx.d.a(uiStage);

                            leftPhoto.m(0);
                            rightPhoto.m(0);
                            leftPhoto.C();
                            rightPhoto.C();
                        }
                    }
                } else if (2 == gameType) {
                    elapsedMillis = System.currentTimeMillis() - startTimeMillis;
                    elapsedSecond = elapsedMillis / 1000;
                    if (score >= 520) {
                        state = 3;
                        submitScore((int) elapsedMillis);

                        leftPhoto.m(0);
                        rightPhoto.m(0);
                        leftPhoto.C();
                        rightPhoto.C();
                    } else if (elapsedSecond >= 300) {
                        finished = true;
                        state = 2;
                        Gdx.d.a(uiStage);

                        leftPhoto.m(0);
                        rightPhoto.m(0);
                        leftPhoto.C();
                        rightPhoto.C();
                    }
                }

                break;
            case 2:
                uiStage.c();
                uiStage.a();

                batch.a();

                if (1 == gameType) {
                    if (finished) {
                        kissIconMale.a(false);
                        kissIconFemale.a(false);
                        punchIcon.a(false);
                        secondsDesc.a(false);
                        timesDesc.a(false);
                        titleFailed.a(true);
                        failedInfo.a(true);
                        infoBoard.a(false);
                        infoFailedBoard.a(true);
                        shareButton.a(false);
                    } else {
                        infoBoard.a(true);
                        infoFailedBoard.a(false);

                        if (requestResult == 2) {
                            shareButton.a(false);
                        } else {
                            shareButton.a(true);
                        }
                        if (game.getGameName() == 2) {
                            kissIconMale.a(true);
                            kissIconFemale.a(false);
                        } else if (game.getGameName() == 1) {
                            kissIconMale.a(false);
                            kissIconFemale.a(true);
                        }
                        punchIcon.a(false);
                        secondsDesc.a(false);
                        timesDesc.a(true);

                        titleFailed.a(false);
                        failedInfo.a(false);
                        float top = infoBoard.j() + infoBoard.l() / 5.0f;
                        float left = infoBoard.i() + infoBoard.k() / 2;

                        timesDesc.a(infoBoard.i() + infoBoard.k() / 3 * 2, top);

                        int _score = score;
                        if (_score == 0) {
                            Image tmpDigit = bigDigits.get(0);
                            if (null != tmpDigit) {
                                tmpDigit.b(left);
                                tmpDigit.c(top);
                                tmpDigit.a(batch, 1.0f);
                            }
                        } else {
                            while (_score != 0) {
                                Image tmpDigit = bigDigits.get(_score % 10);
                                tmpDigit.b(left);
                                tmpDigit.c(top);
                                tmpDigit.a(batch, 1.0f);

                                left -= tmpDigit.k();
                                _score = _score / 10;
                            }
                        }
                    }

                } else {
                    if (finished) {
                        kissIconMale.a(false);
                        kissIconFemale.a(false);
                        punchIcon.a(false);
                        secondsDesc.a(false);
                        timesDesc.a(false);
                        titleFailed.a(true);
                        failedInfo.a(true);
                        infoBoard.a(false);
                        infoFailedBoard.a(true);
                        shareButton.a(false);
                    } else {
                        kissIconMale.a(false);
                        kissIconFemale.a(false);
                        punchIcon.a(true);
                        secondsDesc.a(true);
                        timesDesc.a(false);
                        titleFailed.a(false);
                        failedInfo.a(false);
                        infoBoard.a(true);
                        infoFailedBoard.a(false);
                        if (requestResult == 2) {
                            shareButton.a(false);
                        } else {
                            shareButton.a(true);
                        }

                        float top = infoBoard.j() + infoBoard.l() / 5.0f;
                        float left = infoBoard.i() + infoBoard.k() / 3 * 2;

                        secondsDesc.a(infoBoard.i() + infoBoard.k() / 5 * 4, top);

                        int milli = ((int) elapsedMillis) % 1000;
                        int sub_sec = milli / 10;
                        if (sub_sec == 0) {
                            Image tmpDigit = bigDigits.get(0);
                            if (null != tmpDigit) {
                                tmpDigit.b(left);
                                tmpDigit.c(top);
                                tmpDigit.a(batch, 1.0f);

                                left -= tmpDigit.k();
                                tmpDigit.b(left);
                                tmpDigit.a(batch, 1.0f);

                                left -= tmpDigit.k();
                            }
                        } else {
                            boolean needOneLess = sub_sec < 10;
                            while (sub_sec != 0) {
                                Image tmpDigit = bigDigits.get(sub_sec % 10);
                                tmpDigit.b(left);
                                tmpDigit.c(top);
                                tmpDigit.a(batch, 1.0f);

                                left -= (tmpDigit.k() + 2);
                                sub_sec = sub_sec / 10;
                            }

                            if (needOneLess) {
                                Image tmpDigit = bigDigits.get(0);
                                if (null != tmpDigit) {
                                    tmpDigit.b(left);
                                    tmpDigit.c(top);
                                    tmpDigit.a(batch, 1.0f);

                                    left -= (tmpDigit.k() + 2);
                                }
                            }
                        }

                        bigSecondsLabel.b(left);
                        bigSecondsLabel.c(top);
                        bigSecondsLabel.a(batch, 1.0f);

                        float left2 = bigSecondsLabel.i() - bigSecondsLabel.k();
                        float top2 = bigSecondsLabel.j();

                        int seconds = (int) elapsedMillis / 1000;
                        if (seconds == 0) {
                            Image tmpDigit = bigDigits.get(0);
                            if (null != tmpDigit) {
                                tmpDigit.b(left2);
                                tmpDigit.c(top2);
                                tmpDigit.a(batch, 1.0f);
                            }
                        } else {
                            while (seconds != 0) {
                                Image tmpDigit = bigDigits.get(seconds % 10);
                                tmpDigit.b(left2);
                                tmpDigit.c(top2);
                                tmpDigit.a(batch, 1.0f);

                                left2 -= tmpDigit.k();
                                seconds = seconds / 10;
                            }
                        }
                    }
                }

                batch.c();
                break;

            case 3:
                if (-1 != requestResult) {
                    state = 2;
                    Gdx.d.a(uiStage);

                    if (!finished && 1 == soundOn) {
                        successSound.a();
                    }
                } else {
                    com.badlogic.gdx.graphics.g2d.TextureRegion frame = loadingAnimation.a(elapsedTime, true);

                    batch.a();

                    loadingBackground.a(batch, 1.0f);
                    float loading_w = loadingWidth;
                    float loading_h = loadingHeight;

                    batch.a(frame, (screenWidth - loading_w) / 2.0f, (screenHeight - loading_h) / 2.0f, loading_w, loading_h);

                    batch.c();
                }
                break;
        }

        if (ShakeHelper.checkCollision(leftPhoto, rightPhoto)) {
            if (state == 1) {
                score++;
                if (1 == soundOn) {
                    hitSound.a();
                }
                if (1 == shakeOn) {
                    Gdx.d.d(50);
                }
            }
            ShakeHelper.handleCollision(leftPhoto, rightPhoto);
        }
    }

    @Override
    public void a(int width, int height) {
    }

    @Override
    public void a() {
        elapsedTime = 0.0f;
        requestResult = -1;
        finished = false;
        soundOn = game.getSettingManager().getInt("k_s_sound_");
        shakeOn = game.getSettingManager().getInt("k_s_shake_");

        gameType = game.getScore();

        state = 0;

        gameStage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(
                screenWidth, screenHeight));
        Gdx.d.a(gameStage);

        uiStage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(
                screenWidth, screenHeight));

        elapsedSeconds = 0;
        batch = new SpriteBatch();

        score = 0;

        twoSoundPlayed = false;
        oneSoundPlayed = false;
        startSoundPlayed = false;
        goSoundPlayed = false;

        loadResources();

        lastSecondMillis = System.currentTimeMillis();
        countdownStartMillis = System.currentTimeMillis();
        startTimeMillis = 0L;
        elapsedMillis = 0L;

        buildButtons();
    }

    private void restart() {
        elapsedTime = 0.0f;
        requestResult = -1;
        finished = false;
        Gdx.d.a(gameStage);

        elapsedSeconds = 0;

        score = 0;

        twoSoundPlayed = false;
        oneSoundPlayed = false;
        startSoundPlayed = false;
        goSoundPlayed = false;

        state = 0;

        float size = screenWidth / 5.0f * 2;
        leftPhoto.a((screenWidth - size * 2.0f) / 3.0f, (screenHeight - size) / 2.0f, size, size);
        leftPhoto.d(soundOn);
        leftPhoto.j(0.0f);
        leftPhoto.k(0.0f);
        leftPhoto.m(0.0f);
        leftPhoto.n(0.5f);
        leftPhoto.C();

        rightPhoto.a((screenWidth - size * 2.0f) / 3.0f * 2.0f + size, (screenHeight - size) / 2.0f, size, size);
        rightPhoto.d(soundOn);
        rightPhoto.j(0.0f);
        rightPhoto.k(0.0f);
        rightPhoto.m(0.0f);
        rightPhoto.n(0.5f);
        rightPhoto.C();

        countdownTwo.b();
        countdownOne.b();
        countdownStart.b();
        countdownGo.b();
        animatePop(countdownTwo, 2.0f);
        animatePop(countdownOne, 1.0f);
        animatePop(countdownStart, 0.0f);
        animatePop(countdownGo, 3.0f);

        lastSecondMillis = System.currentTimeMillis();
        countdownStartMillis = System.currentTimeMillis();
        startTimeMillis = 0L;
        elapsedMillis = 0L;
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
        if (null != gameStage) {
            gameStage.b();
        }
        if (null != uiStage) {
            uiStage.b();
        }

        if (null != kissSound) {
            kissSound.b();
        }

        if (null != wallSound) {
            wallSound.b();
        }

        if (null != goSound) {
            goSound.b();
        }

        if (null != successSound) {
            successSound.b();
        }

        if (null != countdownSound) {
            countdownSound.b();
        }

        if (null != batch) {
            batch.b();
        }
    }

    private void fillDigitImages(Map<Integer, Image> digits, String prefix, float width) {
        if (digits == null) {
            return;
        }

        for (int i = 0; i < 10; i++) {
            String digitRegionName = prefix + i;
            Image digit = new Image(atlas.a(digitRegionName));

            float w = width, h = digit.l() / digit.k() * w;
            digit.d(w);
            digit.e(h);

            digits.put(i, digit);
        }
    }

    private void loadResources() {
        atlas = (TextureAtlas) game.getAssetManager().a("kissgame/img/kiss.pack");
        backgroundTexture = (com.badlogic.gdx.graphics.Texture) game.getAssetManager().a("kissgame/img/bg.png");

        kissSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().a("kissgame/sound/kiss.mp3");
        kissSound.a(0L, false);
        kissSound.a(0L, 0.5f);

        punchSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().a("kissgame/sound/punch.mp3");
        punchSound.a(0L, false);
        punchSound.a(0L, 0.5f);

        if (game.getGameName() == 2) {
            hitSound = kissSound;
        } else {
            hitSound = punchSound;
        }

        wallSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().a("kissgame/sound/wall.mp3");
        wallSound.a(0L, false);
        wallSound.a(0L, 0.3f);

        goSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().a("kissgame/sound/go.mp3");
        goSound.a(0L, false);
        goSound.a(0L, 0.5f);

        countdownSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().a("kissgame/sound/countdown.mp3");
        countdownSound.a(0L, false);
        countdownSound.a(0L, 0.5f);

        successSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().a("kissgame/sound/gameSuccess.mp3");
        successSound.a(0L, false);
        successSound.a(0L, 0.6f);

        float w = screenWidth / 6.0f;
        countdownTwo = new Image(atlas.a(""));
        float h = countdownTwo.l() / countdownTwo.k() * w;
        countdownTwo.d(w);
        countdownTwo.e(h);
        countdownTwo.a((screenWidth - countdownTwo.k()) / 2.0f, screenHeight * 0.75f - countdownTwo.l() / 2.0f);
        animatePop(countdownTwo, 2.0f);
        countdownTwo.a(false);
        countdownTwo.d(countdownTwo.k() / 2.0f, countdownTwo.l() / 2.0f);
        gameStage.b(countdownTwo);

        countdownOne = new Image(atlas.a(""));
        h = countdownOne.l() / countdownOne.k() * w;
        countdownOne.d(w);
        countdownOne.e(h);
        countdownOne.a((screenWidth - countdownOne.k()) / 2.0f, screenHeight * 0.75f - countdownOne.l() / 2.0f);
        animatePop(countdownOne, 1.0f);
        countdownOne.a(false);
        countdownOne.d(countdownOne.k() / 2.0f, countdownOne.l() / 2.0f);
        gameStage.b(countdownOne);

        countdownStart = new Image(atlas.a(""));
        h = countdownStart.l() / countdownStart.k() * w;
        countdownStart.d(w);
        countdownStart.e(h);
        countdownStart.a((screenWidth - countdownStart.k()) / 2.0f, screenHeight * 0.75f - countdownStart.l() / 2.0f);
        animatePop(countdownStart, 0.0f);
        countdownStart.a(false);
        countdownStart.d(countdownStart.k() / 2.0f, countdownStart.l() / 2.0f);
        gameStage.b(countdownStart);

        countdownGo = new Image(atlas.a(""));
        h = countdownGo.l() / countdownGo.k() * w;
        countdownGo.d(w);
        countdownGo.e(h);
        countdownGo.a((screenWidth - countdownGo.k()) / 2.0f, screenHeight * 0.75f - countdownGo.l() / 2.0f);
        animatePop(countdownGo, 3.0f);
        countdownGo.a(false);
        countdownGo.d(countdownGo.k() / 2.0f, countdownGo.l() / 2.0f);
        gameStage.b(countdownGo);

        w = screenWidth / 3.0f * 2.0f;
        descLabel = new Image(atlas.a("desc"));
        h = descLabel.l() / descLabel.k() * w;
        descLabel.d(w);
        descLabel.e(h);
        descLabel.a((screenWidth - descLabel.k()) / 2.0f, (screenHeight / 2.0f - descLabel.l()) / 2.0f);
        descLabel.a(false);
        gameStage.b(descLabel);

        smallDigits = new HashMap<Integer, Image>();
        fillDigitImages(smallDigits, "", screenWidth / 30.0f);

        bigDigits = new HashMap<Integer, Image>();
        fillDigitImages(bigDigits, "", screenWidth / 10.0f);

        w = screenWidth / 30.0f;
        miniSecondsLabel = new Image(atlas.a("misec"));
        h = miniSecondsLabel.l() / miniSecondsLabel.k() * w;
        miniSecondsLabel.d(w);
        miniSecondsLabel.e(h);

        w = screenWidth / 10.0f;
        h = w;

        bigSecondsLabel = new Image(atlas.a("bigsec"));
        bigSecondsLabel.d(w);
        bigSecondsLabel.e(h);

        w = screenWidth / 10.0f;
        punchLabel = new Image(atlas.a("punch520"));
        h = punchLabel.l() / punchLabel.k() * w;
        punchLabel.d(w);
        punchLabel.e(h);

        // progress background
        progressBgHeight = 24.0f;
        progressBarBg = new com.badlogic.gdx.graphics.g2d.NinePatch(atlas.a("progressbarbg"), 10, 10, 12, 12);
        progressBgWidth = screenWidth * 0.6f;
        progressBgX = screenWidth * 0.2f;
        progressBgY = screenHeight - progressBgHeight - screenHeight / 25.0f;

        // progress bar
        progressBarHeight = 24.0f;
        progressBar = new com.badlogic.gdx.graphics.g2d.NinePatch(atlas.a("progressbar"), 10, 10, 12, 12);
        barOffset = 0.0f;
        progressBarX = screenWidth * 0.2f + barOffset;
        progressBarY = screenHeight - progressBarHeight - screenHeight / 25.0f + barOffset;

        com.badlogic.gdx.graphics.g2d.TextureRegion[] loadingFrames = new com.badlogic.gdx.graphics.g2d.TextureRegion[10];
        for (int i = 0; i < 10; i++) {
            com.badlogic.gdx.files.FileHandle file = Gdx.e.b("kissgame/img/l" + i + ".png");
            com.badlogic.gdx.graphics.Texture texture = new com.badlogic.gdx.graphics.Texture(file);

            loadingFrames[i] = new com.badlogic.gdx.graphics.g2d.TextureRegion(texture);
        }

        loadingAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.05f, loadingFrames);
        loadingAnimation.a(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        loadingWidth = screenWidth / 5.0f;
        loadingHeight = loadingWidth * 0.6f;

        loadingBackground = new Image(new com.badlogic.gdx.graphics.Texture(Gdx.e.b("kissgame/img/loadingBG.png")));
        w = screenWidth / 3.0f;
        h = loadingBackground.l() / loadingBackground.k() * w;
        loadingBackground.d(w);
        loadingBackground.e(h);
        loadingBackground.a((screenWidth - w) / 2.0f, (screenHeight - h) / 2.0f);
    }

    private void animatePop(Image target, float startX) {
        if (target == null) return;
        ScaleToAction scaleUp = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(1.0f, 1.0f);
        ScaleToAction scaleDown = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(2.0f, 2.0f, 0.3f);
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction paused = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(0.0f);
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction paused2 = com.badlogic.gdx.scenes.scene2d.actions.Actions.c(0.3f);

        target.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(scaleUp, paused, com.badlogic.gdx.scenes.scene2d.actions.Actions.d(startX),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(scaleDown, paused2)));
    }

    private void buildButtons() {
        backButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnbacknor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("")));
        float backButtonWidth = screenWidth / 8.0f, backButtonHeight = backButton.l() / backButton.k() * backButtonWidth;
        backButton.d(backButtonWidth);
        backButton.e(backButtonHeight);

        backButton.a(screenWidth / 17.0f, screenHeight - screenHeight / 25.0f - backButton.l());

        backButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                game.showGameScreen();
            }
        });

        gameStage.b(backButton);

        backButtonAlt = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnbacknor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("")));
        float backButtonAltWidth = screenWidth / 8.0f, backButtonAltHeight = backButtonAlt.l() / backButtonAlt.k() * backButtonAltWidth;
        backButtonAlt.d(backButtonAltWidth);
        backButtonAlt.e(backButtonAltHeight);

        backButtonAlt.a(screenWidth / 17.0f, screenHeight - screenHeight / 25.0f - backButtonAlt.l());

        backButtonAlt.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                game.showGameScreen();
            }
        });

        uiStage.b(backButtonAlt);

        buildCharacters();

        float shareButtonWidth = screenWidth * 0.8f;
        shareButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnsharenor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnsharehov")));
        float shareButtonHeight = shareButton.l() / shareButton.k() * shareButtonWidth;
        shareButton.d(shareButtonWidth);
        shareButton.e(shareButtonHeight);

        shareButton.a((screenWidth - shareButton.k()) / 2.0f, screenHeight / 2.0f);

        shareButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                RankingPosterBuilder.sharePoster(game.getContext(), game.getGameName(), game.getScore(), receivedScore, receivedBeaten, Bitmap.CompressFormat.JPEG, game.getMyAvatarPath(), game.getOppoAvatarPath());
            }
        });

        uiStage.b(shareButton);

        retryButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("btnretrynor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a("")));
        float retryButtonWidth = shareButtonWidth;
        float retryButtonHeight = retryButton.l() / retryButton.k() * retryButtonWidth;
        retryButton.d(retryButtonWidth);
        retryButton.e(retryButtonHeight);

        retryButton.a((screenWidth - retryButton.k()) / 2.0f, screenHeight / 8.0f * 3.0f);

        retryButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                restart();
            }
        });

        uiStage.b(retryButton);

        float infoBoardWidth = screenWidth * 0.95f;
        infoBoard = new Image(atlas.a("infoboard"));
        infoBoard.a(false);
        float infoBoardHeight = infoBoard.l() / infoBoard.k() * infoBoardWidth;
        infoBoard.d(infoBoardWidth);
        infoBoard.e(infoBoardHeight);

        infoBoard.a((screenWidth - infoBoard.k()) / 2.0f, screenHeight / 8.0f * 5.0f);
        uiStage.b(infoBoard);

        float infoFailedBoardWidth = screenWidth * 0.9f;
        infoFailedBoard = new Image(atlas.a("infofailedboard"));
        infoFailedBoard.a(false);
        float infoFailedBoardHeight = infoFailedBoard.l() / infoFailedBoard.k() * infoFailedBoardWidth;
        infoFailedBoard.d(infoFailedBoardWidth);
        infoFailedBoard.e(infoFailedBoardHeight);

        infoFailedBoard.a((screenWidth - infoFailedBoard.k()) / 2.0f, screenHeight / 8.0f * 5.0f);
        uiStage.b(infoFailedBoard);

        float titleWidth = screenWidth / 3.0f;
        titleFailed = new Image(atlas.a("titlefailed"));
        titleFailed.a(false);
        float titleHeight = titleFailed.l() / titleFailed.k() * titleWidth;
        titleFailed.d(titleWidth);
        titleFailed.e(titleHeight);

        titleFailed.a((screenWidth - titleFailed.k()) / 2.0f, infoFailedBoard.j() + infoFailedBoard.l() / 2.0f);
        uiStage.b(titleFailed);

        float failedInfoWidth = screenWidth / 2.0f;
        failedInfo = new Image(atlas.a("failedinfo"));
        failedInfo.a(false);
        float failedInfoHeight = failedInfo.l() / failedInfo.k() * failedInfoWidth;
        failedInfo.d(failedInfoWidth);
        failedInfo.e(failedInfoHeight);

        failedInfo.a((screenWidth - failedInfo.k()) / 2.0f, infoFailedBoard.j() + infoFailedBoard.l() / 4.0f);
        uiStage.b(failedInfo);

        TextureAtlas.a_2 iconReg;
        if (game.getGameName() == 2) {
            iconReg = atlas.a("iconkiss");
        } else {
            iconReg = atlas.a("iconpunch");
        }

        icon = new Image(iconReg);
        float iconWidth = screenWidth / 3.0f;
        float iconHeight = icon.l() / icon.k() * iconWidth;
        icon.d(iconWidth);
        icon.e(iconHeight);

        icon.a((screenWidth - icon.k()) / 2.0f, infoBoard.j() + infoBoard.l() - iconHeight);

        uiStage.b(icon);

        kissIconMale = new Image(atlas.a(""));
        kissIconMale.a(false);
        float kissIconMaleWidth = screenWidth / 3.0f;
        float kissIconMaleHeight = kissIconMale.l() / kissIconMale.k() * kissIconMaleWidth;
        kissIconMale.d(kissIconMaleWidth);
        kissIconMale.e(kissIconMaleHeight);

        kissIconMale.a(infoBoard.i() + infoBoard.k() / 7.0f, infoBoard.j() + infoBoard.l() / 9.0f * 5.0f);
        uiStage.b(kissIconMale);

        kissIconFemale = new Image(atlas.a(""));
        kissIconFemale.a(false);
        float kissIconFemaleWidth = screenWidth / 3.0f;
        float kissIconFemaleHeight = kissIconFemale.l() / kissIconFemale.k() * kissIconFemaleWidth;
        kissIconFemale.d(kissIconFemaleWidth);
        kissIconFemale.e(kissIconFemaleHeight);

        kissIconFemale.a(infoBoard.i() + infoBoard.k() / 7.0f, infoBoard.j() + infoBoard.l() / 9.0f * 5.0f);
        uiStage.b(kissIconFemale);

        punchIcon = new Image(atlas.a(""));
        punchIcon.a(false);
        float punchIconWidth = screenWidth / 4.0f;
        float punchIconHeight = punchIcon.l() / punchIcon.k() * punchIconWidth;
        punchIcon.d(punchIconWidth);
        punchIcon.e(punchIconHeight);

        punchIcon.a(infoBoard.i() + infoBoard.k() / 7.0f, infoBoard.j() + infoBoard.l() / 9.0f * 5.0f);
        uiStage.b(punchIcon);

        secondsDesc = new Image(atlas.a("descsec"));
        secondsDesc.a(false);
        float secondsDescWidth = screenWidth / 9.0f;
        float secondsDescHeight = secondsDesc.l() / secondsDesc.k() * secondsDescWidth;
        secondsDesc.d(secondsDescWidth);
        secondsDesc.e(secondsDescHeight);

        secondsDesc.a(infoBoard.i(), infoBoard.j());
        uiStage.b(secondsDesc);

        timesDesc = new Image(atlas.a("desctimes"));
        timesDesc.a(false);
        float timesDescWidth = screenWidth / 9.0f;
        float timesDescHeight = timesDesc.l() / timesDesc.k() * timesDescWidth;
        timesDesc.d(timesDescWidth);
        timesDesc.e(timesDescHeight);

        timesDesc.a(infoBoard.i(), infoBoard.j());
        uiStage.b(timesDesc);
    }

    private void buildCharacters() {
        // deal with photos
        TextureAtlas.a_2 reg1, reg2;
        if (game.getGameName() == 2) {
            reg1 = atlas.a("framemale");
            reg2 = atlas.a("framefemale");
        } else {
            reg1 = atlas.a("framefemale");
            reg2 = atlas.a("framemale");
        }

        float size = screenWidth / 5.0f * 2.0f;
        float circleSize = size / 10.0f;
        float circleRadius1, circleRadius2;
        circleRadius1 = circleRadius2 = circleSize;

        leftPhoto = new CharacterActor(20.0f, screenWidth - 20.0f, 20.0f, screenHeight - 20.0f, circleRadius1);
        leftPhoto.a(wallSound);
        leftPhoto.d(soundOn);
        if (game.getMyAvatarPath() != null) {
            leftPhoto.a(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(game.getMyAvatarPath()))));
        }

        leftPhoto.a(reg1);
        leftPhoto.a((screenWidth - size * 2.0f) / 3.0f, (screenHeight - size) / 2.0f, size, size);
        leftPhoto.j(0.0f);
        leftPhoto.k(0.0f);
        leftPhoto.m(0.0f);
        leftPhoto.n(0.5f);
        leftPhoto.i(1.0f);
        leftPhoto.C();

        rightPhoto = new CharacterActor(20.0f, screenWidth - 20.0f, 20.0f, screenHeight - 20.0f, circleRadius2);
        rightPhoto.a(wallSound);
        rightPhoto.d(soundOn);
        if (game.getOppoAvatarPath() != null) {
            rightPhoto.a(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(game.getOppoAvatarPath()))));
        }

        rightPhoto.a(reg2);
        rightPhoto.a((screenWidth - size * 2.0f) / 3.0f * 2.0f + size, (screenHeight - size) / 2.0f, size, size);
        rightPhoto.j(0.0f);
        rightPhoto.k(0.0f);
        rightPhoto.m(0.0f);
        rightPhoto.n(0.5f);
        rightPhoto.i(1.0f);
        rightPhoto.C();

        gameStage.b(leftPhoto);
        gameStage.b(rightPhoto);
    }

    private void applyShake(CharacterActor first, CharacterActor second) {
        long currentMillis = System.currentTimeMillis();
        long deltaMillis = currentMillis - lastFrameMillis;

        // sample the accelerometer at most once every 70 ms
        if (deltaMillis < 70) {
            return;
        }

        lastFrameMillis = currentMillis;

        float accX = Gdx.d.a(), accY = Gdx.d.b(), accZ = Gdx.d.c();
        double speedF = Math.sqrt(accX * accX + accY * accY + accZ * accZ);
        double speed = speedF / deltaMillis * 10000;

        if (speed >= 1700.0) {
            if (Math.abs(first.B()) <= 5.0f && Math.abs(first.A()) <= 5.0f) {
                first.j((int) (Math.random() * 100) % 50);
                first.k((int) (Math.random() * 100) % 50);
            }
            if (Math.abs(second.B()) <= 5.0f && Math.abs(second.A()) <= 5.0f) {
                second.j((int) (Math.random() * 100) % 50);
                second.k((int) (Math.random() * 100) % 50);
            }
            first.m(0.5f);
            second.m(0.5f);
        } else {
            first.m(0f);
            second.m(0f);
        }

        if (speed < 1700.0) {
            first.l(first.k() / 5.0f);
            second.l(second.k() / 5.0f);
        } else if (speed >= 1700.0 && speed < 2100.0) {
            first.l(first.k() / 2.0f);
            second.l(second.k() / 2.0f);
        } else if (speed >= 2100.0 && speed <= 2300.0) {
            first.l(first.k() / 3.0f * 2.0f);
            second.l(second.k() / 3.0f * 2.0f);
        } else {
            first.l(first.k());
            second.l(second.k());

            first.m(0.9f);
            second.m(0.9f);
        }

        first.C();
        second.C();
    }


}
