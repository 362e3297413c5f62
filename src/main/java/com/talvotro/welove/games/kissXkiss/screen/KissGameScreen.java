/*
 * Runs one round of a two-photo collision game as a libGDX screen. show builds the stages, assets
 * and actors, and render then drives a four-phase state machine each frame: countdown, play,
 * result, and waiting for the server. During play, applyShake turns device shaking into motion of
 * the two CharacterActor photos, and each frame in which they collide counts a hit. Mode 1 counts
 * hits within ten seconds, while the other mode times how long 520 hits take. A successful round
 * is posted through ApiClient with this object as listener, and render polls requestResult to
 * leave the waiting phase. The retry button calls restart to reset the shared timers and actors
 * without rebuilding the stages.
 */
package com.talvotro.welove.games.kissXkiss.screen;

import android.graphics.Bitmap;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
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

/**
 * Serves as both the libGDX Screen and the RequestCallback passed to ApiClient in submitScore, so
 * the three callbacks below write the same fields that render reads.
 */
public class KissGameScreen implements Screen, RequestCallback {

    /**
     * Fetched from the game's AssetManager in loadResources. Every Image, NinePatch and button
     * region is looked up in it, so loadResources must run before buildButtons.
     */
    private TextureAtlas atlas;

    private SpriteBatch batch;

    /**
     * Drawn stretched over the whole screen at the start of every frame, before any stage, so
     * everything else appears on top of it.
     */
    private com.badlogic.gdx.graphics.Texture backgroundTexture;

    /**
     * Copied from game.getMode() in show and kept by restart. In the playing phase, 1 selects the
     * ten-second hit count and 2 the timed race to 520 hits; any value other than 1 gets the
     * stopwatch HUD and result layout.
     */
    private int gameType;

    /**
     * backButton lives on gameStage and backButtonAlt on uiStage at the same position, so a back
     * control responds whichever stage is the input processor.
     */
    private ImageButton backButton, backButtonAlt;

    private ImageButton shareButton, retryButton;

    /**
     * Loaded from the setting manager in show. render and the photos treat only the value 1 as
     * enabled.
     */
    private int soundOn, shakeOn;

    /**
     * Ten Images each, keyed 0 to 9 by fillDigitImages. Each digit has one shared Image, so a
     * number with repeated digits such as 11 is drawn by moving the same Image and drawing it
     * again.
     */
    private Map<Integer, Image> smallDigits, bigDigits;

    /**
     * miniSecondsLabel is both the HUD seconds marker and a layout anchor: the hit counter row,
     * the stopwatch digits and the remaining-time digits are all positioned from its size and
     * position.
     */
    private Image miniSecondsLabel, bigSecondsLabel, punchLabel;

    /**
     * Lower-left corner of the filled progress bar, set in loadResources to the track position
     * plus barOffset.
     */
    private float progressBarX, progressBarY;

    /**
     * Added to both progress bar coordinates. It is set to zero in loadResources, so the bar sits
     * exactly on its track.
     */
    private float barOffset;
    private float progressBarHeight;
    private com.badlogic.gdx.graphics.g2d.NinePatch progressBar;

    /**
     * Placement of the progress track. On a 1080 x 1920 screen it starts at x 216, is 648 wide and
     * sits at y 1819.2 (1920 - 24 - 76.8).
     */
    private float progressBgX, progressBgY;

    private float progressBgWidth;
    private float progressBgHeight;
    private com.badlogic.gdx.graphics.g2d.NinePatch progressBarBg;

    // 0 countdown, 1 playing, 2 result, 3 waiting for score submission
    private int state;

    /**
     * Instruction image, shown throughout the countdown phase and hidden when play begins.
     */
    private Image descLabel;

    /**
     * Result-screen widgets on uiStage. render's result phase sets their visibility every frame to
     * show either the success board or the failure set.
     */
    private Image infoBoard, infoFailedBoard, failedInfo, titleFailed;
    /**
     * Set only when a round ends with nothing to submit: no hits in ten seconds, or 300 seconds
     * without reaching 520 hits. render uses it to pick the failure layout, and it blocks the
     * success sound.
     */
    private boolean finished;
    /**
     * Result icons and unit labels. icon is created visible and render never toggles it; the
     * others start hidden and are switched by render.
     */
    private Image icon, kissIconMale, kissIconFemale, punchIcon, secondsDesc, timesDesc;
    // -1 pending, 1 succeeded, 2 failed
    private int requestResult;

    /**
     * Shown centered behind loadingAnimation while the round result is being submitted.
     */
    private Image loadingBackground;
    private com.badlogic.gdx.graphics.g2d.Animation loadingAnimation;
    /**
     * Sum of frame deltas in seconds since show or restart. It is used as the loading animation's
     * playback time.
     */
    private float elapsedTime;
    /**
     * Loading frame size is a fifth of the screen width, with height 0.6 of that, giving 216 x
     * 129.6 on a 1080-wide screen.
     */
    private float loadingWidth;
    private float loadingHeight;

    /**
     * The two bouncing photos. leftPhoto gets the player's avatar and rightPhoto the opponent's,
     * when those paths are set.
     */
    private CharacterActor leftPhoto;
    private CharacterActor rightPhoto;

    /**
     * gameStage takes input during the countdown and play, and uiStage during the result phase.
     * render draws gameStage every frame but uiStage only in the result phase.
     */
    private Stage gameStage;
    private Stage uiStage;

    private KissGame game;
    /**
     * Captured once in the constructor from the backbuffer size. It is used both as the stages'
     * world size and for all layout math, and resize leaves it unchanged.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Time of the last accelerometer sample taken by applyShake. It is set in the constructor and
     * not reset by show or restart.
     */
    private long lastFrameMillis;

    /**
     * Values returned by the score request and passed to the ranking poster when share is tapped.
     * A failed request leaves the previous values in place.
     */
    private int receivedScore = 0;
    private int receivedBeaten = 0;

    /**
     * hitSound aliases kissSound or punchSound depending on the game id, chosen in loadResources.
     */
    private com.badlogic.gdx.audio.Sound kissSound, punchSound, wallSound, countdownSound, goSound, successSound;
    private com.badlogic.gdx.audio.Sound hitSound;

    // game status parameters
    private int score;
    /**
     * Wall-clock start of the current second in the ten-second mode. It is set when play begins
     * and moved to the current time each time elapsedSeconds increments.
     */
    private double lastSecondMillis;
    /**
     * Whole seconds elapsed in the ten-second mode, from 0 to 10. It drives both the progress bar
     * width and the remaining-time digits.
     */
    private int elapsedSeconds;
    /**
     * Wall-clock time play began in the stopwatch mode. elapsedMillis is measured from it on each
     * playing frame.
     */
    private long startTimeMillis;
    /**
     * Stopwatch reading in milliseconds. It is refreshed only while playing, so after the round
     * ends it keeps the final time for the result board.
     */
    private long elapsedMillis;
    /**
     * Wall-clock start of the countdown. render's countdown phase picks which image to show from
     * the time since this value.
     */
    private double countdownStartMillis;

    /**
     * Countdown images, each popped in by animatePop after its own delay. render also switches
     * their visibility in one-second windows.
     */
    private Image countdownTwo, countdownOne, countdownStart, countdownGo;
    /**
     * Ensure each countdown sound plays once per countdown, even though render stays in the same
     * window for many frames. show and restart clear them.
     */
    private boolean twoSoundPlayed, oneSoundPlayed, startSoundPlayed, goSoundPlayed;

    /**
     * Only stores the game and caches the screen size and shake timer. Stages and assets are
     * created later, in show.
     */
    public KissGameScreen(KissGame game) {
        this.game = game;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        lastFrameMillis = System.currentTimeMillis();
    }

    /**
     * Handles only requests made with code 123, as submitScore sends. Setting requestResult to 1
     * lets render leave the waiting phase, and the received score and beaten count are kept for
     * the share poster.
     */
    @Override
    public void onRequestSucceed(BaseReceive result, int requestCode, Object reqTag) {
        if (123 == requestCode) {
            requestResult = 1;

            // The cast relies on the response to the code-123 request being a
            // GameBallScoreReceive.
            GameBallScoreReceive gameBallScoreReceive = (GameBallScoreReceive) result;
            receivedScore = gameBallScoreReceive.getScore();
            receivedBeaten = gameBallScoreReceive.getBeated();
        }
    }

    /**
     * A failed response still ends the waiting phase, but with requestResult at 2 the result
     * screen hides the share button.
     */
    @Override
    public void onRequestFailed(BaseReceive result, int requestCode, Object reqTag) {
        if (123 == requestCode) {
            requestResult = 2;
        }
    }

    /**
     * Handled the same way as a failed response: waiting ends and sharing is disabled.
     */
    @Override
    public void onNetworkUnavailable(int errorType, int requestCode, Object reqTag) {
        if (123 == requestCode) {
            requestResult = 2;
        }
    }

    /**
     * Sends the round result along with the game id and mode. The ten-second mode passes its hit
     * count and the stopwatch mode its elapsed milliseconds; the outcome arrives through the
     * callbacks above.
     */
    private void submitScore(int score) {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(this);
        // The request code is set before posting because each callback ignores any code other than
        // 123.
        apiClient.setRequestCode(123);

        apiClient.postBallScore(game.getGameId(), game.getMode(), score);
    }

    /**
     * Per-frame order: background, HUD (skipped on the result screen), gameStage, the
     * state-specific step, then collision handling. The collision check runs after the state
     * switch, so a hit in the frame that ends the round is not counted.
     */
    @Override
    public void render(float delta) {
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Advances the loading animation clock on every frame, in every state.
        elapsedTime += Gdx.graphics.getDeltaTime();
        batch.begin();
        batch.draw(backgroundTexture, 0, 0, screenWidth, screenHeight);
        batch.end();

        // The HUD is drawn in the countdown, playing and waiting phases, and skipped only on the
        // result screen.
        if (2 != state) {
            batch.begin();

            if (1 == gameType) {
                // draw progress bars
                progressBarBg.draw(batch, progressBgX, progressBgY, progressBgWidth, progressBgHeight);
                // The bar is empty at zero seconds. Each elapsed second adds a tenth of the track
                // width: on a 648-wide track, 3 seconds gives 194.4 and 10 seconds fills it.
                if (elapsedSeconds != 0) {
                    progressBar.draw(batch, progressBarX, progressBarY, progressBgWidth / 10 * elapsedSeconds, progressBarHeight);
                }

                // draw time
                miniSecondsLabel.setX(screenWidth - miniSecondsLabel.getWidth() - screenWidth / 15.0f);
                // The marker is pinned near the top-right corner, and the remaining-seconds digits
                // are laid out leftwards from it.
                miniSecondsLabel.setY(screenHeight - miniSecondsLabel.getHeight() - screenHeight / 20.0f);
                miniSecondsLabel.draw(batch, 1.0f);

                // Counts down from 10; for example, with 3 seconds elapsed, 7 is shown.
                int remainingSeconds = 10 - elapsedSeconds;
                float _left = miniSecondsLabel.getX() - miniSecondsLabel.getWidth() - 5.0f;
                float _top = miniSecondsLabel.getY();

                // Zero has no digits for the loop below to peel off, so it is drawn explicitly as
                // a single 0.
                if (remainingSeconds == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (null != tmpDigit) {
                        tmpDigit.setX(miniSecondsLabel.getX() - tmpDigit.getWidth() - 5.0f);
                        tmpDigit.setY(miniSecondsLabel.getY());
                        tmpDigit.draw(batch, 1.0f);
                    }
                } else {
                    // Digits are taken least significant first and placed right to left, each step
                    // moving by the digit width plus 5. For 10, the 0 is drawn first and the 1 to
                    // its left.
                    while (remainingSeconds != 0) {
                        Image tmpDigit = smallDigits.get(remainingSeconds % 10);
                        tmpDigit.setX(_left);
                        tmpDigit.setY(_top);
                        tmpDigit.draw(batch, 1.0f);

                        _left -= (tmpDigit.getWidth() + 5.0f);
                        remainingSeconds = remainingSeconds / 10;
                    }
                }

            } else {
                // draw punch count
                punchLabel.setX(screenWidth / 3.0f);
                // Uses miniSecondsLabel's height so the hit counter sits on the same row as the
                // stopwatch.
                punchLabel.setY(screenHeight - miniSecondsLabel.getHeight() - screenHeight / 20.0f);
                punchLabel.draw(batch, 1.0f);

                // The hit count is drawn right to left, starting one marker width left of the
                // punch label, with a 1-unit gap between digits.
                int _score = score;
                float _left = punchLabel.getX() - miniSecondsLabel.getWidth();
                float _top = punchLabel.getY();

                if (_score == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (null != tmpDigit) {
                        tmpDigit.setX(_left);
                        tmpDigit.setY(_top);
                        tmpDigit.draw(batch, 1.0f);
                    }

                } else {
                    while (_score != 0) {
                        Image tmpDigit = smallDigits.get(_score % 10);
                        tmpDigit.setX(_left);
                        tmpDigit.setY(_top);
                        tmpDigit.draw(batch, 1.0f);

                        _left -= (tmpDigit.getWidth() + 1.0f);
                        _score = _score / 10;
                    }
                }

                // The stopwatch readout is built from the right: hundredths first, then the
                // seconds marker, then whole seconds.
                float _left2 = screenWidth - miniSecondsLabel.getWidth() - screenWidth / 10.0f;
                float _top2 = screenHeight - miniSecondsLabel.getHeight() - screenHeight / 20.0f;
                int milli = (int) elapsedMillis;
                // Hundredths of a second. For example, 12345 ms gives 345, then 34, drawn as 4
                // then 3; 12045 ms gives 4.
                int micro_sec = milli % 1000;
                int sub_sec = micro_sec / 10;

                // A zero fraction is drawn as two zeros, so the readout always shows two digits
                // after the seconds.
                if (sub_sec == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (tmpDigit != null) {
                        tmpDigit.setX(_left2);
                        tmpDigit.setY(_top2);
                        tmpDigit.draw(batch, 1.0f);

                        _left2 -= (tmpDigit.getWidth() + 5.0f);
                        tmpDigit.setX(_left2);
                        tmpDigit.draw(batch, 1.0f);

                        _left2 -= (tmpDigit.getWidth() + 5.0f);
                    }

                } else {
                    // A single-digit hundredth such as 4 (from 12045 ms) gets a leading zero, so
                    // the readout shows 04.
                    boolean needOneLess = sub_sec < 10;
                    while (sub_sec != 0) {
                        Image tmpDigit = smallDigits.get(sub_sec % 10);
                        tmpDigit.setX(_left2);
                        tmpDigit.setY(_top2);
                        tmpDigit.draw(batch, 1.0f);

                        _left2 -= (tmpDigit.getWidth() + 5.0f);
                        sub_sec = sub_sec / 10;
                    }

                    if (needOneLess) {
                        Image tmpDigit = smallDigits.get(0);
                        if (tmpDigit != null) {
                            tmpDigit.setX(_left2);
                            tmpDigit.setY(miniSecondsLabel.getY());
                            tmpDigit.draw(batch, 1.0f);
                            _left2 -= (tmpDigit.getWidth() + 5.0f);
                        }
                    }
                }

                // The marker is placed just left of the hundredths, so its x depends on how many
                // digits were drawn before it.
                miniSecondsLabel.setX(_left2);
                miniSecondsLabel.setY(_top2);
                miniSecondsLabel.draw(batch, 1.0f);

                float _left1 = miniSecondsLabel.getX() - miniSecondsLabel.getWidth() - 5.0f;
                float _top1 = miniSecondsLabel.getY();
                // Whole seconds are drawn leftwards from the marker. 12345 ms gives 12, drawn as 2
                // then 1.
                int seconds = milli / 1000;
                if (seconds == 0) {
                    Image tmpDigit = smallDigits.get(0);
                    if (tmpDigit != null) {
                        tmpDigit.setX(miniSecondsLabel.getX() - tmpDigit.getWidth() - 5.0f);
                        tmpDigit.setY(miniSecondsLabel.getY());
                        tmpDigit.draw(batch, 1.0f);
                    }
                } else {
                    while (seconds != 0) {
                        Image tmpDigit = smallDigits.get(seconds % 10);
                        tmpDigit.setX(_left1);
                        tmpDigit.setY(_top1);
                        tmpDigit.draw(batch, 1.0f);

                        _left1 -= (tmpDigit.getWidth() + 5.0f);
                        seconds = seconds / 10;
                    }
                }
            }

            batch.end();

        }

        // gameStage holds the photos, countdown images, description and back button. Its actors
        // are updated and drawn in every phase, including the result screen.
        gameStage.act();
        gameStage.draw();

        switch (state) {
            case 0:
                double now = System.currentTimeMillis();
                // Milliseconds since the countdown started. The windows are up to 1000, up to
                // 2000, up to 3000 and up to 4000, after which play begins.
                double d = now - countdownStartMillis;

                descLabel.setVisible(true);
                // The first second shows countdownStart, the second countdownOne, the third
                // countdownTwo and the fourth countdownGo. This matches the 0, 1, 2 and 3 second
                // delays given to animatePop.
                if (d <= 1000.0d) {
                    countdownTwo.setVisible(false);
                    countdownOne.setVisible(false);
                    countdownStart.setVisible(true);
                    countdownGo.setVisible(false);
                    // The flag makes the tick play only on the first frame of the window, not on
                    // every frame inside it.
                    if (!startSoundPlayed) {
                        startSoundPlayed = true;

                        if (1 == soundOn) {
                            countdownSound.play();
                        }
                    }
                } else if (d > 1000.0d && d <= 2000.0d) {
                    countdownTwo.setVisible(false);
                    countdownOne.setVisible(true);
                    countdownStart.setVisible(false);
                    countdownGo.setVisible(false);
                    if (!oneSoundPlayed) {
                        oneSoundPlayed = true;

                        if (1 == soundOn) {
                            countdownSound.play();
                        }
                    }
                } else if (d > 2000.0d && d <= 3000.0d) {
                    countdownTwo.setVisible(true);
                    countdownOne.setVisible(false);
                    countdownStart.setVisible(false);
                    countdownGo.setVisible(false);
                    if (!twoSoundPlayed) {
                        twoSoundPlayed = true;

                        if (1 == soundOn) {
                            countdownSound.play();
                        }
                    }
                } else if (d > 3000.0d && d <= 4000.0d) {
                    countdownTwo.setVisible(false);
                    countdownOne.setVisible(false);
                    countdownStart.setVisible(false);
                    countdownGo.setVisible(true);
                    if (!goSoundPlayed) {
                        goSoundPlayed = true;

                        if (1 == soundOn) {
                            goSound.play();
                        }
                    }
                } else {
                    // Past four seconds, all countdown images are hidden and play starts.
                    countdownTwo.setVisible(false);
                    countdownOne.setVisible(false);
                    countdownStart.setVisible(false);
                    countdownGo.setVisible(false);

                    state = 1;

                    descLabel.setVisible(false);

                    // Starts the clock the playing phase uses for this mode: the per-second tick
                    // for mode 1, otherwise the stopwatch start.
                    if (1 == gameType) {
                        lastSecondMillis = System.currentTimeMillis();
                    } else {
                        startTimeMillis = System.currentTimeMillis();
                    }
                }

                break;
            case 1:
                // Shake input is read only in this phase, so the device moves the photos only
                // while playing.
                applyShake(leftPhoto, rightPhoto);

                long elapsedSecond = 0;
                if (1 == gameType) {
                    double current = System.currentTimeMillis();
                    // A second is counted once at least 1000 ms have passed since the last count.
                    // The next second is then measured from this frame's time.
                    if (current - lastSecondMillis >= 1000) {
                        elapsedSeconds++;
                        lastSecondMillis = current;
                    }

                    // At ten seconds, a round with hits is submitted and waits for the server. A
                    // round with no hits goes straight to the failure screen without sending a
                    // request.
                    if (elapsedSeconds >= 10) {
                        if (score > 0) {
                            state = 3;
                            submitScore(score);

                            leftPhoto.setOffsetX(0);
                            rightPhoto.setOffsetX(0);
                            leftPhoto.reset();
                            rightPhoto.reset();
                        } else {
                            finished = true;
                            state = 2;
                            // Input moves to uiStage so the result buttons respond, and gameStage
                            // stops receiving touches.
                            Gdx.input.setInputProcessor(uiStage);

                            leftPhoto.setOffsetX(0);
                            rightPhoto.setOffsetX(0);
                            leftPhoto.reset();
                            rightPhoto.reset();
                        }
                    }
                } else if (2 == gameType) {
                    // elapsedMillis is refreshed only here, so it freezes at its last value once
                    // the round leaves this phase.
                    elapsedMillis = System.currentTimeMillis() - startTimeMillis;
                    elapsedSecond = elapsedMillis / 1000;
                    // Reaching 520 hits ends the race and submits the elapsed milliseconds.
                    // Otherwise, after 300 seconds the round fails without a request. The hit
                    // check comes first, so if both happen on the same frame the round counts as a
                    // success.
                    if (score >= 520) {
                        state = 3;
                        submitScore((int) elapsedMillis);

                        leftPhoto.setOffsetX(0);
                        rightPhoto.setOffsetX(0);
                        leftPhoto.reset();
                        rightPhoto.reset();
                    } else if (elapsedSecond >= 300) {
                        finished = true;
                        state = 2;
                        Gdx.input.setInputProcessor(uiStage);

                        leftPhoto.setOffsetX(0);
                        rightPhoto.setOffsetX(0);
                        leftPhoto.reset();
                        rightPhoto.reset();
                    }
                }

                break;
            case 2:
                // uiStage is drawn before the batch below, so the digits appear on top of the
                // result board.
                uiStage.act();
                uiStage.draw();

                batch.begin();

                if (1 == gameType) {
                    // finished marks the path with nothing submitted: the failure board, title and
                    // text are shown and sharing is hidden.
                    if (finished) {
                        kissIconMale.setVisible(false);
                        kissIconFemale.setVisible(false);
                        punchIcon.setVisible(false);
                        secondsDesc.setVisible(false);
                        timesDesc.setVisible(false);
                        titleFailed.setVisible(true);
                        failedInfo.setVisible(true);
                        infoBoard.setVisible(false);
                        infoFailedBoard.setVisible(true);
                        shareButton.setVisible(false);
                    } else {
                        infoBoard.setVisible(true);
                        infoFailedBoard.setVisible(false);

                        // Share stays available while requestResult is 1; only a failed request
                        // (2) hides it.
                        if (requestResult == 2) {
                            shareButton.setVisible(false);
                        } else {
                            shareButton.setVisible(true);
                        }
                        // Game id 2 shows kissIconMale and id 1 shows kissIconFemale. Any other id
                        // leaves both as they were.
                        if (game.getGameId() == 2) {
                            kissIconMale.setVisible(true);
                            kissIconFemale.setVisible(false);
                        } else if (game.getGameId() == 1) {
                            kissIconMale.setVisible(false);
                            kissIconFemale.setVisible(true);
                        }
                        punchIcon.setVisible(false);
                        secondsDesc.setVisible(false);
                        timesDesc.setVisible(true);

                        titleFailed.setVisible(false);
                        failedInfo.setVisible(false);
                        // Digits sit a fifth of the way up the board. The score is drawn right to
                        // left, with its last digit at the board's horizontal center and no gap
                        // between digits.
                        float top = infoBoard.getY() + infoBoard.getHeight() / 5.0f;
                        float left = infoBoard.getX() + infoBoard.getWidth() / 2;

                        // The unit label goes at two-thirds of the board width, to the right of
                        // the score digits.
                        timesDesc.setPosition(infoBoard.getX() + infoBoard.getWidth() / 3 * 2, top);

                        int _score = score;
                        if (_score == 0) {
                            Image tmpDigit = bigDigits.get(0);
                            if (null != tmpDigit) {
                                tmpDigit.setX(left);
                                tmpDigit.setY(top);
                                tmpDigit.draw(batch, 1.0f);
                            }
                        } else {
                            while (_score != 0) {
                                Image tmpDigit = bigDigits.get(_score % 10);
                                tmpDigit.setX(left);
                                tmpDigit.setY(top);
                                tmpDigit.draw(batch, 1.0f);

                                left -= tmpDigit.getWidth();
                                _score = _score / 10;
                            }
                        }
                    }

                } else {
                    if (finished) {
                        kissIconMale.setVisible(false);
                        kissIconFemale.setVisible(false);
                        punchIcon.setVisible(false);
                        secondsDesc.setVisible(false);
                        timesDesc.setVisible(false);
                        titleFailed.setVisible(true);
                        failedInfo.setVisible(true);
                        infoBoard.setVisible(false);
                        infoFailedBoard.setVisible(true);
                        shareButton.setVisible(false);
                    } else {
                        kissIconMale.setVisible(false);
                        kissIconFemale.setVisible(false);
                        punchIcon.setVisible(true);
                        secondsDesc.setVisible(true);
                        timesDesc.setVisible(false);
                        titleFailed.setVisible(false);
                        failedInfo.setVisible(false);
                        infoBoard.setVisible(true);
                        infoFailedBoard.setVisible(false);
                        if (requestResult == 2) {
                            shareButton.setVisible(false);
                        } else {
                            shareButton.setVisible(true);
                        }

                        // The final time is laid out right to left from two-thirds of the board
                        // width: hundredths, the big seconds marker, then whole seconds. The
                        // seconds unit label sits at four-fifths.
                        float top = infoBoard.getY() + infoBoard.getHeight() / 5.0f;
                        float left = infoBoard.getX() + infoBoard.getWidth() / 3 * 2;

                        secondsDesc.setPosition(infoBoard.getX() + infoBoard.getWidth() / 5 * 4, top);

                        // Uses the same hundredths derivation as the HUD: 83760 ms gives 760, then
                        // 76.
                        int milli = ((int) elapsedMillis) % 1000;
                        int sub_sec = milli / 10;
                        if (sub_sec == 0) {
                            Image tmpDigit = bigDigits.get(0);
                            if (null != tmpDigit) {
                                tmpDigit.setX(left);
                                tmpDigit.setY(top);
                                tmpDigit.draw(batch, 1.0f);

                                left -= tmpDigit.getWidth();
                                tmpDigit.setX(left);
                                tmpDigit.draw(batch, 1.0f);

                                left -= tmpDigit.getWidth();
                            }
                        } else {
                            // A single-digit hundredth gets a leading zero; for example, 5 is
                            // shown as 05.
                            boolean needOneLess = sub_sec < 10;
                            while (sub_sec != 0) {
                                Image tmpDigit = bigDigits.get(sub_sec % 10);
                                tmpDigit.setX(left);
                                tmpDigit.setY(top);
                                tmpDigit.draw(batch, 1.0f);

                                left -= (tmpDigit.getWidth() + 2);
                                sub_sec = sub_sec / 10;
                            }

                            if (needOneLess) {
                                Image tmpDigit = bigDigits.get(0);
                                if (null != tmpDigit) {
                                    tmpDigit.setX(left);
                                    tmpDigit.setY(top);
                                    tmpDigit.draw(batch, 1.0f);

                                    left -= (tmpDigit.getWidth() + 2);
                                }
                            }
                        }

                        // bigSecondsLabel follows the hundredths, so its x depends on how many
                        // digits were drawn before it.
                        bigSecondsLabel.setX(left);
                        bigSecondsLabel.setY(top);
                        bigSecondsLabel.draw(batch, 1.0f);

                        // Whole seconds start one marker width left of the marker. 83760 ms gives
                        // 83, drawn as 3 then 8.
                        float secondsX = bigSecondsLabel.getX() - bigSecondsLabel.getWidth();
                        float secondsY = bigSecondsLabel.getY();

                        int seconds = (int) elapsedMillis / 1000;
                        if (seconds == 0) {
                            Image tmpDigit = bigDigits.get(0);
                            if (null != tmpDigit) {
                                tmpDigit.setX(secondsX);
                                tmpDigit.setY(secondsY);
                                tmpDigit.draw(batch, 1.0f);
                            }
                        } else {
                            while (seconds != 0) {
                                Image tmpDigit = bigDigits.get(seconds % 10);
                                tmpDigit.setX(secondsX);
                                tmpDigit.setY(secondsY);
                                tmpDigit.draw(batch, 1.0f);

                                secondsX -= tmpDigit.getWidth();
                                seconds = seconds / 10;
                            }
                        }
                    }
                }

                batch.end();
                break;

            case 3:
                // The phase waits until one of the callbacks changes requestResult from -1. Either
                // outcome moves to the result screen, with uiStage taking input.
                if (-1 != requestResult) {
                    state = 2;
                    Gdx.input.setInputProcessor(uiStage);

                    // finished is false on every path into this phase, so in practice the success
                    // sound depends only on the sound setting.
                    if (!finished && 1 == soundOn) {
                        successSound.play();
                    }
                } else {
                    // Playback is looped and keyed by elapsedTime. With 0.05 s per frame and ten
                    // frames, the cycle repeats every half second.
                    com.badlogic.gdx.graphics.g2d.TextureRegion frame = (com.badlogic.gdx.graphics.g2d.TextureRegion) loadingAnimation.getKeyFrame(elapsedTime, true);

                    batch.begin();

                    loadingBackground.draw(batch, 1.0f);
                    float loading_w = loadingWidth;
                    float loading_h = loadingHeight;

                    // The loading frame is centered on screen, over the centered loading
                    // background.
                    batch.draw(frame, (screenWidth - loading_w) / 2.0f, (screenHeight - loading_h) / 2.0f, loading_w, loading_h);

                    batch.end();
                }
                break;
        }

        // The collision check runs in every phase. A hit scores, sounds and vibrates only while
        // playing, but the photos bounce apart whatever the state.
        if (ShakeHelper.collides(leftPhoto, rightPhoto)) {
            if (state == 1) {
                score++;
                if (1 == soundOn) {
                    hitSound.play();
                }
                if (1 == shakeOn) {
                    // Vibrates for 50 ms per hit when the shake setting is 1.
                    Gdx.input.vibrate(50);
                }
            }
            ShakeHelper.bounce(leftPhoto, rightPhoto);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * Builds everything for a fresh round, and the order matters. gameStage must exist before
     * loadResources adds actors to it, and loadResources must run before buildButtons, which uses
     * the atlas and passes wallSound to the photos.
     */
    @Override
    public void show() {
        elapsedTime = 0.0f;
        requestResult = -1;
        finished = false;
        // Only a stored value of 1 enables each setting; any other value leaves sound or vibration
        // off.
        soundOn = game.getSettingManager().loadInt("k_s_sound_");
        shakeOn = game.getSettingManager().loadInt("k_s_shake_");

        gameType = game.getMode();

        state = 0;

        // Both stages use the screen size as their world size, so stage coordinates match the
        // pixel layout math used everywhere else.
        gameStage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(
                screenWidth, screenHeight));
        // gameStage takes input first, so the back button works during the countdown.
        Gdx.input.setInputProcessor(gameStage);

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

        // Timers start after asset loading, so the countdown is measured from the end of setup
        // rather than the start of show.
        lastSecondMillis = System.currentTimeMillis();
        countdownStartMillis = System.currentTimeMillis();
        startTimeMillis = 0L;
        elapsedMillis = 0L;

        buildButtons();
    }

    /**
     * Resets a round in place for the retry button. Counters, flags and timers return to their
     * show values, the photos go back to their start positions and the countdown animations
     * restart, while stages, assets and actors are reused.
     */
    private void restart() {
        elapsedTime = 0.0f;
        requestResult = -1;
        finished = false;
        // Input returns to gameStage, matching the countdown state set below.
        Gdx.input.setInputProcessor(gameStage);

        elapsedSeconds = 0;

        score = 0;

        twoSoundPlayed = false;
        oneSoundPlayed = false;
        startSoundPlayed = false;
        goSoundPlayed = false;

        state = 0;

        // Uses the same layout as buildCharacters. On a 1080 x 1920 screen the photos are 432
        // square at x 72 and x 576, y 744, leaving three equal 72-unit gaps.
        float size = screenWidth / 5.0f * 2;
        leftPhoto.setBounds((screenWidth - size * 2.0f) / 3.0f, (screenHeight - size) / 2.0f, size, size);
        leftPhoto.setSoundOn(soundOn);
        leftPhoto.setDx(0.0f);
        leftPhoto.setDy(0.0f);
        leftPhoto.setOffsetX(0.0f);
        leftPhoto.setOffsetY(0.5f);
        leftPhoto.reset();

        rightPhoto.setBounds((screenWidth - size * 2.0f) / 3.0f * 2.0f + size, (screenHeight - size) / 2.0f, size, size);
        rightPhoto.setSoundOn(soundOn);
        rightPhoto.setDx(0.0f);
        rightPhoto.setDy(0.0f);
        rightPhoto.setOffsetX(0.0f);
        rightPhoto.setOffsetY(0.5f);
        rightPhoto.reset();

        // Old actions are cleared first so the pop animations restart from their delays instead of
        // queuing behind ones still pending.
        countdownTwo.clearActions();
        countdownOne.clearActions();
        countdownStart.clearActions();
        countdownGo.clearActions();
        animatePop(countdownTwo, 2.0f);
        animatePop(countdownOne, 1.0f);
        animatePop(countdownStart, 0.0f);
        animatePop(countdownGo, 3.0f);

        // The countdown timers restart last, so the four-second countdown begins after the reset
        // work.
        lastSecondMillis = System.currentTimeMillis();
        countdownStartMillis = System.currentTimeMillis();
        startTimeMillis = 0L;
        elapsedMillis = 0L;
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

    /**
     * Disposes both stages and the batch and stops sounds that may still be playing. The null
     * checks cover dispose running before show has created them.
     */
    @Override
    public void dispose() {
        if (null != gameStage) {
            gameStage.dispose();
        }
        if (null != uiStage) {
            uiStage.dispose();
        }

        if (null != kissSound) {
            kissSound.stop();
        }

        if (null != wallSound) {
            wallSound.stop();
        }

        if (null != goSound) {
            goSound.stop();
        }

        if (null != successSound) {
            successSound.stop();
        }

        if (null != countdownSound) {
            countdownSound.stop();
        }

        if (null != batch) {
            batch.dispose();
        }
    }

    /**
     * Builds ten digit Images, naming each region by appending the digit to prefix. All are scaled
     * to the given width with their aspect ratio kept; a null map is ignored.
     */
    private void fillDigitImages(Map<Integer, Image> digits, String prefix, float width) {
        if (digits == null) {
            return;
        }

        for (int i = 0; i < 10; i++) {
            String digitRegionName = prefix + i;
            Image digit = new Image(atlas.findRegion(digitRegionName));

            // Height follows the region's aspect ratio: a 40 x 60 region at width 36 gets height
            // 54.
            float w = width, h = digit.getHeight() / digit.getWidth() * w;
            digit.setWidth(w);
            digit.setHeight(h);

            digits.put(i, digit);
        }
    }

    /**
     * Fetches the atlas, background and sounds from the game's AssetManager, which must already
     * have them loaded. It then creates and sizes the countdown, description, digit, label,
     * progress and loading visuals, adding only the countdown images and description to gameStage.
     */
    private void loadResources() {
        atlas = (TextureAtlas) game.getAssetManager().get("kissgame/img/kiss.pack");
        backgroundTexture = (com.badlogic.gdx.graphics.Texture) game.getAssetManager().get("kissgame/img/bg.png");

        kissSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().get("kissgame/sound/kiss.mp3");
        kissSound.setLooping(0L, false);
        kissSound.setVolume(0L, 0.5f);

        punchSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().get("kissgame/sound/punch.mp3");
        punchSound.setLooping(0L, false);
        punchSound.setVolume(0L, 0.5f);

        // Game id 2 uses the kiss sound for hits; any other id uses the punch sound.
        if (game.getGameId() == 2) {
            hitSound = kissSound;
        } else {
            hitSound = punchSound;
        }

        wallSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().get("kissgame/sound/wall.mp3");
        wallSound.setLooping(0L, false);
        wallSound.setVolume(0L, 0.3f);

        goSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().get("kissgame/sound/go.mp3");
        goSound.setLooping(0L, false);
        goSound.setVolume(0L, 0.5f);

        countdownSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().get("kissgame/sound/countdown.mp3");
        countdownSound.setLooping(0L, false);
        countdownSound.setVolume(0L, 0.5f);

        successSound = (com.badlogic.gdx.audio.Sound) game.getAssetManager().get("kissgame/sound/gameSuccess.mp3");
        successSound.setLooping(0L, false);
        successSound.setVolume(0L, 0.6f);

        // Countdown images are a sixth of the screen width (180 on a 1080-wide screen), centered
        // horizontally at three-quarters of the screen height.
        float w = screenWidth / 6.0f;
        countdownTwo = new Image(atlas.findRegion(""));
        float h = countdownTwo.getHeight() / countdownTwo.getWidth() * w;
        countdownTwo.setWidth(w);
        countdownTwo.setHeight(h);
        countdownTwo.setPosition((screenWidth - countdownTwo.getWidth()) / 2.0f, screenHeight * 0.75f - countdownTwo.getHeight() / 2.0f);
        // The pop animation is queued now but runs only as gameStage acts, once rendering starts.
        animatePop(countdownTwo, 2.0f);
        countdownTwo.setVisible(false);
        // A centered origin makes animatePop's scale-up grow the image around its middle rather
        // than its corner.
        countdownTwo.setOrigin(countdownTwo.getWidth() / 2.0f, countdownTwo.getHeight() / 2.0f);
        gameStage.addActor(countdownTwo);

        countdownOne = new Image(atlas.findRegion(""));
        h = countdownOne.getHeight() / countdownOne.getWidth() * w;
        countdownOne.setWidth(w);
        countdownOne.setHeight(h);
        countdownOne.setPosition((screenWidth - countdownOne.getWidth()) / 2.0f, screenHeight * 0.75f - countdownOne.getHeight() / 2.0f);
        animatePop(countdownOne, 1.0f);
        countdownOne.setVisible(false);
        countdownOne.setOrigin(countdownOne.getWidth() / 2.0f, countdownOne.getHeight() / 2.0f);
        gameStage.addActor(countdownOne);

        countdownStart = new Image(atlas.findRegion(""));
        h = countdownStart.getHeight() / countdownStart.getWidth() * w;
        countdownStart.setWidth(w);
        countdownStart.setHeight(h);
        countdownStart.setPosition((screenWidth - countdownStart.getWidth()) / 2.0f, screenHeight * 0.75f - countdownStart.getHeight() / 2.0f);
        animatePop(countdownStart, 0.0f);
        countdownStart.setVisible(false);
        countdownStart.setOrigin(countdownStart.getWidth() / 2.0f, countdownStart.getHeight() / 2.0f);
        gameStage.addActor(countdownStart);

        countdownGo = new Image(atlas.findRegion(""));
        h = countdownGo.getHeight() / countdownGo.getWidth() * w;
        countdownGo.setWidth(w);
        countdownGo.setHeight(h);
        countdownGo.setPosition((screenWidth - countdownGo.getWidth()) / 2.0f, screenHeight * 0.75f - countdownGo.getHeight() / 2.0f);
        animatePop(countdownGo, 3.0f);
        countdownGo.setVisible(false);
        countdownGo.setOrigin(countdownGo.getWidth() / 2.0f, countdownGo.getHeight() / 2.0f);
        gameStage.addActor(countdownGo);

        w = screenWidth / 3.0f * 2.0f;
        descLabel = new Image(atlas.findRegion("desc"));
        h = descLabel.getHeight() / descLabel.getWidth() * w;
        descLabel.setWidth(w);
        descLabel.setHeight(h);
        // Centered horizontally, and vertically within the lower half of the screen.
        descLabel.setPosition((screenWidth - descLabel.getWidth()) / 2.0f, (screenHeight / 2.0f - descLabel.getHeight()) / 2.0f);
        descLabel.setVisible(false);
        gameStage.addActor(descLabel);

        smallDigits = new HashMap<Integer, Image>();
        // Small digits are a thirtieth of the screen width for the HUD; big digits are a tenth for
        // the result board.
        fillDigitImages(smallDigits, "", screenWidth / 30.0f);

        bigDigits = new HashMap<Integer, Image>();
        fillDigitImages(bigDigits, "", screenWidth / 10.0f);

        w = screenWidth / 30.0f;
        miniSecondsLabel = new Image(atlas.findRegion("misec"));
        h = miniSecondsLabel.getHeight() / miniSecondsLabel.getWidth() * w;
        miniSecondsLabel.setWidth(w);
        miniSecondsLabel.setHeight(h);

        // The big seconds marker is forced square at a tenth of the screen width, rather than
        // following its region's aspect ratio.
        w = screenWidth / 10.0f;
        h = w;

        bigSecondsLabel = new Image(atlas.findRegion("bigsec"));
        bigSecondsLabel.setWidth(w);
        bigSecondsLabel.setHeight(h);

        w = screenWidth / 10.0f;
        punchLabel = new Image(atlas.findRegion("punch520"));
        h = punchLabel.getHeight() / punchLabel.getWidth() * w;
        punchLabel.setWidth(w);
        punchLabel.setHeight(h);

        // progress background
        progressBgHeight = 24.0f;
        // A nine-patch with 10-unit left and right and 12-unit top and bottom borders, so only the
        // middle stretches when the track and bar are drawn at other widths.
        progressBarBg = new com.badlogic.gdx.graphics.g2d.NinePatch(atlas.findRegion("progressbarbg"), 10, 10, 12, 12);
        progressBgWidth = screenWidth * 0.6f;
        progressBgX = screenWidth * 0.2f;
        progressBgY = screenHeight - progressBgHeight - screenHeight / 25.0f;

        // progress bar
        progressBarHeight = 24.0f;
        progressBar = new com.badlogic.gdx.graphics.g2d.NinePatch(atlas.findRegion("progressbar"), 10, 10, 12, 12);
        barOffset = 0.0f;
        progressBarX = screenWidth * 0.2f + barOffset;
        progressBarY = screenHeight - progressBarHeight - screenHeight / 25.0f + barOffset;

        // Loading frames are read directly from internal files numbered 0 to 9, not through the
        // AssetManager.
        com.badlogic.gdx.graphics.g2d.TextureRegion[] loadingFrames = new com.badlogic.gdx.graphics.g2d.TextureRegion[10];
        for (int i = 0; i < 10; i++) {
            com.badlogic.gdx.files.FileHandle file = Gdx.files.internal("kissgame/img/l" + i + ".png");
            com.badlogic.gdx.graphics.Texture texture = new com.badlogic.gdx.graphics.Texture(file);

            loadingFrames[i] = new com.badlogic.gdx.graphics.g2d.TextureRegion(texture);
        }

        // Each frame lasts 0.05 s, and LOOP mode together with the looping getKeyFrame call makes
        // the animation cycle endlessly.
        loadingAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.05f, loadingFrames);
        loadingAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        loadingWidth = screenWidth / 5.0f;
        loadingHeight = loadingWidth * 0.6f;

        // The loading background is a third of the screen width and centered on screen.
        loadingBackground = new Image(new com.badlogic.gdx.graphics.Texture(Gdx.files.internal("kissgame/img/loadingBG.png")));
        w = screenWidth / 3.0f;
        h = loadingBackground.getHeight() / loadingBackground.getWidth() * w;
        loadingBackground.setWidth(w);
        loadingBackground.setHeight(h);
        loadingBackground.setPosition((screenWidth - w) / 2.0f, (screenHeight - h) / 2.0f);
    }

    /**
     * Queues a pop-in. The image is instantly set to scale 1 and full transparency, waits startX
     * seconds, then over 0.3 s scales to 2 while fading in. startX is a delay in seconds; the
     * countdown uses 0, 1, 2 and 3.
     */
    private void animatePop(Image target, float startX) {
        if (target == null) return;
        ScaleToAction scaleUp = com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f);
        ScaleToAction scaleDown = com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(2.0f, 2.0f, 0.3f);
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction paused = com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f);
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction paused2 = com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f);

        target.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(scaleUp, paused, com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(startX),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(scaleDown, paused2)));
    }

    /**
     * Creates the back buttons, the photos (via buildCharacters), the share and retry buttons, and
     * the result-board widgets on uiStage. Widgets positioned relative to infoBoard or
     * infoFailedBoard must be created after those boards.
     */
    private void buildButtons() {
        backButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnbacknor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("")));
        float backButtonWidth = screenWidth / 8.0f, backButtonHeight = backButton.getHeight() / backButton.getWidth() * backButtonWidth;
        backButton.setWidth(backButtonWidth);
        backButton.setHeight(backButtonHeight);

        backButton.setPosition(screenWidth / 17.0f, screenHeight - screenHeight / 25.0f - backButton.getHeight());

        // touchDown returns true so the listener receives the matching touchUp; the menu switch
        // happens on release.
        backButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                game.showMenuScreen();
            }
        });

        // Added to gameStage, which takes input during the countdown and play.
        gameStage.addActor(backButton);

        backButtonAlt = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnbacknor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("")));
        float backButtonAltWidth = screenWidth / 8.0f, backButtonAltHeight = backButtonAlt.getHeight() / backButtonAlt.getWidth() * backButtonAltWidth;
        backButtonAlt.setWidth(backButtonAltWidth);
        backButtonAlt.setHeight(backButtonAltHeight);

        backButtonAlt.setPosition(screenWidth / 17.0f, screenHeight - screenHeight / 25.0f - backButtonAlt.getHeight());

        backButtonAlt.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                game.showMenuScreen();
            }
        });

        // Same look, size and action as backButton but on uiStage, so the result screen also has a
        // working back control.
        uiStage.addActor(backButtonAlt);

        // Photos are built after the back button, so they are added to gameStage later and drawn
        // above it.
        buildCharacters();

        float shareButtonWidth = screenWidth * 0.8f;
        shareButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnsharenor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnsharehov")));
        float shareButtonHeight = shareButton.getHeight() / shareButton.getWidth() * shareButtonWidth;
        shareButton.setWidth(shareButtonWidth);
        shareButton.setHeight(shareButtonHeight);

        // Share sits at mid-height and retry three-eighths up; both are 0.8 of the screen width.
        shareButton.setPosition((screenWidth - shareButton.getWidth()) / 2.0f, screenHeight / 2.0f);

        shareButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // The poster uses the score and beaten count returned by the server, not the local
                // score.
                RankingPosterBuilder.shareRankingPoster(game.getContext(), game.getGameId(), game.getMode(), receivedScore, receivedBeaten, Bitmap.CompressFormat.JPEG, game.getMyAvatarPath(), game.getOppoAvatarPath());
            }
        });

        uiStage.addActor(shareButton);

        retryButton = new ImageButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnretrynor")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("")));
        float retryButtonWidth = shareButtonWidth;
        float retryButtonHeight = retryButton.getHeight() / retryButton.getWidth() * retryButtonWidth;
        retryButton.setWidth(retryButtonWidth);
        retryButton.setHeight(retryButtonHeight);

        retryButton.setPosition((screenWidth - retryButton.getWidth()) / 2.0f, screenHeight / 8.0f * 3.0f);

        retryButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Retry resets the round in place rather than rebuilding the screen.
                restart();
            }
        });

        uiStage.addActor(retryButton);

        // The success board is 0.95 of the screen width and the failure board 0.9. Both share the
        // same base y at five-eighths of the screen height, so the two layouts occupy the same
        // area.
        float infoBoardWidth = screenWidth * 0.95f;
        infoBoard = new Image(atlas.findRegion("infoboard"));
        infoBoard.setVisible(false);
        float infoBoardHeight = infoBoard.getHeight() / infoBoard.getWidth() * infoBoardWidth;
        infoBoard.setWidth(infoBoardWidth);
        infoBoard.setHeight(infoBoardHeight);

        infoBoard.setPosition((screenWidth - infoBoard.getWidth()) / 2.0f, screenHeight / 8.0f * 5.0f);
        uiStage.addActor(infoBoard);

        float infoFailedBoardWidth = screenWidth * 0.9f;
        infoFailedBoard = new Image(atlas.findRegion("infofailedboard"));
        infoFailedBoard.setVisible(false);
        float infoFailedBoardHeight = infoFailedBoard.getHeight() / infoFailedBoard.getWidth() * infoFailedBoardWidth;
        infoFailedBoard.setWidth(infoFailedBoardWidth);
        infoFailedBoard.setHeight(infoFailedBoardHeight);

        infoFailedBoard.setPosition((screenWidth - infoFailedBoard.getWidth()) / 2.0f, screenHeight / 8.0f * 5.0f);
        uiStage.addActor(infoFailedBoard);

        float titleWidth = screenWidth / 3.0f;
        titleFailed = new Image(atlas.findRegion("titlefailed"));
        titleFailed.setVisible(false);
        float titleHeight = titleFailed.getHeight() / titleFailed.getWidth() * titleWidth;
        titleFailed.setWidth(titleWidth);
        titleFailed.setHeight(titleHeight);

        // The title sits at the failure board's midpoint, and the failure text below it at a
        // quarter of the board's height.
        titleFailed.setPosition((screenWidth - titleFailed.getWidth()) / 2.0f, infoFailedBoard.getY() + infoFailedBoard.getHeight() / 2.0f);
        uiStage.addActor(titleFailed);

        float failedInfoWidth = screenWidth / 2.0f;
        failedInfo = new Image(atlas.findRegion("failedinfo"));
        failedInfo.setVisible(false);
        float failedInfoHeight = failedInfo.getHeight() / failedInfo.getWidth() * failedInfoWidth;
        failedInfo.setWidth(failedInfoWidth);
        failedInfo.setHeight(failedInfoHeight);

        failedInfo.setPosition((screenWidth - failedInfo.getWidth()) / 2.0f, infoFailedBoard.getY() + infoFailedBoard.getHeight() / 4.0f);
        uiStage.addActor(failedInfo);

        // Game id 2 uses the kiss icon; any other id uses the punch icon.
        TextureAtlas.AtlasRegion iconReg;
        if (game.getGameId() == 2) {
            iconReg = atlas.findRegion("iconkiss");
        } else {
            iconReg = atlas.findRegion("iconpunch");
        }

        icon = new Image(iconReg);
        float iconWidth = screenWidth / 3.0f;
        float iconHeight = icon.getHeight() / icon.getWidth() * iconWidth;
        icon.setWidth(iconWidth);
        icon.setHeight(iconHeight);

        // Aligned with the top edge of infoBoard.
        icon.setPosition((screenWidth - icon.getWidth()) / 2.0f, infoBoard.getY() + infoBoard.getHeight() - iconHeight);

        uiStage.addActor(icon);

        // The male and female kiss icons and the punch icon share the same anchor on infoBoard.
        // render shows at most one of them per result.
        kissIconMale = new Image(atlas.findRegion(""));
        kissIconMale.setVisible(false);
        float kissIconMaleWidth = screenWidth / 3.0f;
        float kissIconMaleHeight = kissIconMale.getHeight() / kissIconMale.getWidth() * kissIconMaleWidth;
        kissIconMale.setWidth(kissIconMaleWidth);
        kissIconMale.setHeight(kissIconMaleHeight);

        kissIconMale.setPosition(infoBoard.getX() + infoBoard.getWidth() / 7.0f, infoBoard.getY() + infoBoard.getHeight() / 9.0f * 5.0f);
        uiStage.addActor(kissIconMale);

        kissIconFemale = new Image(atlas.findRegion(""));
        kissIconFemale.setVisible(false);
        float kissIconFemaleWidth = screenWidth / 3.0f;
        float kissIconFemaleHeight = kissIconFemale.getHeight() / kissIconFemale.getWidth() * kissIconFemaleWidth;
        kissIconFemale.setWidth(kissIconFemaleWidth);
        kissIconFemale.setHeight(kissIconFemaleHeight);

        kissIconFemale.setPosition(infoBoard.getX() + infoBoard.getWidth() / 7.0f, infoBoard.getY() + infoBoard.getHeight() / 9.0f * 5.0f);
        uiStage.addActor(kissIconFemale);

        punchIcon = new Image(atlas.findRegion(""));
        punchIcon.setVisible(false);
        float punchIconWidth = screenWidth / 4.0f;
        float punchIconHeight = punchIcon.getHeight() / punchIcon.getWidth() * punchIconWidth;
        punchIcon.setWidth(punchIconWidth);
        punchIcon.setHeight(punchIconHeight);

        punchIcon.setPosition(infoBoard.getX() + infoBoard.getWidth() / 7.0f, infoBoard.getY() + infoBoard.getHeight() / 9.0f * 5.0f);
        uiStage.addActor(punchIcon);

        secondsDesc = new Image(atlas.findRegion("descsec"));
        secondsDesc.setVisible(false);
        float secondsDescWidth = screenWidth / 9.0f;
        float secondsDescHeight = secondsDesc.getHeight() / secondsDesc.getWidth() * secondsDescWidth;
        secondsDesc.setWidth(secondsDescWidth);
        secondsDesc.setHeight(secondsDescHeight);

        // The initial position is the board's corner. render moves secondsDesc and timesDesc to
        // their final spots each frame of the result screen.
        secondsDesc.setPosition(infoBoard.getX(), infoBoard.getY());
        uiStage.addActor(secondsDesc);

        timesDesc = new Image(atlas.findRegion("desctimes"));
        timesDesc.setVisible(false);
        float timesDescWidth = screenWidth / 9.0f;
        float timesDescHeight = timesDesc.getHeight() / timesDesc.getWidth() * timesDescWidth;
        timesDesc.setWidth(timesDescWidth);
        timesDesc.setHeight(timesDescHeight);

        timesDesc.setPosition(infoBoard.getX(), infoBoard.getY());
        uiStage.addActor(timesDesc);
    }

    /**
     * Creates both photos and gives each a frame region, an optional avatar texture and the wall
     * sound. It then lays them out side by side and adds them to gameStage.
     */
    private void buildCharacters() {
        // deal with photos
        TextureAtlas.AtlasRegion leftFrame, rightFrame;
        // Game id 2 puts the male frame on the left and the female frame on the right; other ids
        // swap them.
        if (game.getGameId() == 2) {
            leftFrame = atlas.findRegion("framemale");
            rightFrame = atlas.findRegion("framefemale");
        } else {
            leftFrame = atlas.findRegion("framefemale");
            rightFrame = atlas.findRegion("framemale");
        }

        // Photos are two-fifths of the screen width. The last constructor value is a tenth of
        // that: 43.2 on a 1080-wide screen.
        float size = screenWidth / 5.0f * 2.0f;
        float circleSize = size / 10.0f;
        float circleRadius1, circleRadius2;
        circleRadius1 = circleRadius2 = circleSize;

        // Both photos receive the screen rectangle inset by 20 units on each side, plus the value
        // computed above.
        leftPhoto = new CharacterActor(20.0f, screenWidth - 20.0f, 20.0f, screenHeight - 20.0f, circleRadius1);
        leftPhoto.setWallSound(wallSound);
        leftPhoto.setSoundOn(soundOn);
        // The avatar texture is created only when a path is set; without one, setAvatar is not
        // called.
        if (game.getMyAvatarPath() != null) {
            leftPhoto.setAvatar(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(game.getMyAvatarPath()))));
        }

        leftPhoto.setFrame(leftFrame);
        // The left and right photos split the leftover width into three equal gaps and are
        // centered vertically.
        leftPhoto.setBounds((screenWidth - size * 2.0f) / 3.0f, (screenHeight - size) / 2.0f, size, size);
        leftPhoto.setDx(0.0f);
        leftPhoto.setDy(0.0f);
        leftPhoto.setOffsetX(0.0f);
        leftPhoto.setOffsetY(0.5f);
        leftPhoto.setScale(1.0f);
        leftPhoto.reset();

        rightPhoto = new CharacterActor(20.0f, screenWidth - 20.0f, 20.0f, screenHeight - 20.0f, circleRadius2);
        rightPhoto.setWallSound(wallSound);
        rightPhoto.setSoundOn(soundOn);
        if (game.getOppoAvatarPath() != null) {
            rightPhoto.setAvatar(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(game.getOppoAvatarPath()))));
        }

        rightPhoto.setFrame(rightFrame);
        rightPhoto.setBounds((screenWidth - size * 2.0f) / 3.0f * 2.0f + size, (screenHeight - size) / 2.0f, size, size);
        rightPhoto.setDx(0.0f);
        rightPhoto.setDy(0.0f);
        rightPhoto.setOffsetX(0.0f);
        rightPhoto.setOffsetY(0.5f);
        rightPhoto.setScale(1.0f);
        rightPhoto.reset();

        gameStage.addActor(leftPhoto);
        gameStage.addActor(rightPhoto);
    }

    /**
     * Turns device shaking into photo motion. A strong enough shake gives a slow photo a new
     * random velocity, and the shake strength picks both photos' base height and horizontal offset
     * before reset is called on them.
     */
    private void applyShake(CharacterActor first, CharacterActor second) {
        long currentMillis = System.currentTimeMillis();
        long deltaMillis = currentMillis - lastFrameMillis;

        // sample the accelerometer at most once every 70 ms
        if (deltaMillis < 70) {
            return;
        }

        lastFrameMillis = currentMillis;

        float accX = Gdx.input.getAccelerometerX(), accY = Gdx.input.getAccelerometerY(), accZ = Gdx.input.getAccelerometerZ();
        // Magnitude of the acceleration vector; a device at rest reads about 9.8 from gravity
        // alone.
        double speedF = Math.sqrt(accX * accX + accY * accY + accZ * accZ);
        // Scaled by the time since the last sample. At rest, 9.8 over 70 ms gives 1400, below the
        // 1700 threshold, and a magnitude of 11.9 at 70 ms just reaches it. Longer gaps between
        // samples lower the value.
        double speed = speedF / deltaMillis * 10000;

        if (speed >= 1700.0) {
            // Only a photo moving at most 5 on both axes gets a new kick, so photos already in
            // motion keep their velocity.
            if (Math.abs(first.getDx()) <= 5.0f && Math.abs(first.getDy()) <= 5.0f) {
                // Each random component falls in 0 to 49 and is never negative.
                first.setDx((int) (Math.random() * 100) % 50);
                first.setDy((int) (Math.random() * 100) % 50);
            }
            if (Math.abs(second.getDx()) <= 5.0f && Math.abs(second.getDy()) <= 5.0f) {
                second.setDx((int) (Math.random() * 100) % 50);
                second.setDy((int) (Math.random() * 100) % 50);
            }
            first.setOffsetX(0.5f);
            second.setOffsetX(0.5f);
        } else {
            first.setOffsetX(0f);
            second.setOffsetX(0f);
        }

        // There are four strength bands. Below 1700 the base is a fifth of the width, from 1700 up
        // to 2100 half, from 2100 to 2300 two-thirds, and above 2300 the full width, with a 0.9
        // offset that replaces the 0.5 set above.
        if (speed < 1700.0) {
            first.setBaseY(first.getWidth() / 5.0f);
            second.setBaseY(second.getWidth() / 5.0f);
        } else if (speed >= 1700.0 && speed < 2100.0) {
            first.setBaseY(first.getWidth() / 2.0f);
            second.setBaseY(second.getWidth() / 2.0f);
        } else if (speed >= 2100.0 && speed <= 2300.0) {
            first.setBaseY(first.getWidth() / 3.0f * 2.0f);
            second.setBaseY(second.getWidth() / 3.0f * 2.0f);
        } else {
            first.setBaseY(first.getWidth());
            second.setBaseY(second.getWidth());

            first.setOffsetX(0.9f);
            second.setOffsetX(0.9f);
        }

        // reset is called after the base and offsets change, as restart and buildCharacters also
        // do after setting them.
        first.reset();
        second.reset();
    }


}
