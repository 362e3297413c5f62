/*
 * Shows a looping loading animation while the game's asset manager loads the atlas and sound files
 * and each player's avatar is resolved to a local image path handed to the game. show() builds the
 * images, animation and batch and starts both jobs, so it must run before render(), which
 * dereferences them. Avatar resolution runs from loadAvatars through an optional photo request and
 * its three callbacks to loadAvatar. loadAvatar uses a cached file or a generated default image,
 * or starts a download whose callbacks crop the picture to a circle. The flags selfLoaded,
 * partnerLoaded and assetsLoaded are the shared state, and render() calls showMenuScreen only when
 * all three are true.
 */
package com.talvotro.welove.games.kissXkiss.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.emotion.tools.BinaryDataDownloader;
import com.talvotro.welove.games.kissXkiss.KissGame;
import com.talvotro.welove.model.receive.feeds.UgcPhoto;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The screen is its own request and download listener, and every callback casts its tag to
 * UserSpaceData.SpaceUser, so the tags set in loadAvatars and given to the downloader in
 * loadAvatar must stay SpaceUser objects.
 */
public class KissLoadingScreen implements Screen, RequestCallback, BinaryDataDownloader.DownloadStatusListener {

    private SpriteBatch batch;

    private com.badlogic.gdx.scenes.scene2d.ui.Image loadingImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image warmingImage;
    private com.badlogic.gdx.graphics.g2d.Animation animation;
    private float frameWidth;
    private float frameHeight;

    /**
     * Accumulated animation time in seconds; it is never reset, and the looping play mode maps any
     * value back into the ten-frame cycle.
     */
    private float stateTime;

    /**
     * Set by loadAvatars, loadAvatar and the download callbacks (the two avatar flags) and by
     * render (assetsLoaded); once true they are never cleared.
     */
    private boolean selfLoaded = false;
    private boolean partnerLoaded = false;
    private boolean assetsLoaded = false;

    private String selfAvatarUrl;
    private String partnerAvatarUrl;

    private KissGame game;

    /**
     * Captured once in the constructor; resize() is empty, so every position and size below is
     * based on the size at construction.
     */
    private float screenWidth;
    private float screenHeight;

    public KissLoadingScreen(KissGame game) {
        this.game = game;

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }

    // draws one loading frame and switches to the game once everything is ready
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The animation clock is advanced by the value read from Gdx.graphics.getDeltaTime(), not by the delta
        // parameter.
        stateTime += Gdx.graphics.getDeltaTime();
        // Example: with ten frames of 0.05 s, stateTime 0.62 gives 0.62 / 0.05 = 12, and 12 mod 10
        // selects frame index 2.
        com.badlogic.gdx.graphics.g2d.TextureRegion frame = (com.badlogic.gdx.graphics.g2d.TextureRegion) animation.getKeyFrame(stateTime, true);

        // Each update() call loads a slice of the queued assets and returns true once the queue is
        // finished, so loading only advances while frames are rendered.
        if (game.getAssetManager().update()) {
            assetsLoaded = true;
        }

        batch.begin();
        {
            // bg.png is not queued by loadAssets, so the background is drawn only once the manager
            // reports it loaded and is skipped otherwise.
            if (game.getAssetManager().isLoaded("kissgame/img/bg.png")) {
                batch.draw(game.getAssetManager().get("kissgame/img/bg.png", Texture.class), 0, 0, screenWidth, screenHeight);
            }
            // Centred horizontally, with the frame's bottom edge at half the screen height.
            batch.draw(frame, (screenWidth - frameWidth) / 2, screenHeight / 2, frameWidth, frameHeight);

            // Drawn after the background and frame, so both images appear on top of them.
            loadingImage.draw(batch, 1.0F);
            warmingImage.draw(batch, 1.0F);
        }
        batch.end();

        if (selfLoaded && partnerLoaded && assetsLoaded) {
            game.showMenuScreen();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    // builds the loading images and animation, then starts loading assets and avatars
    @Override
    public void show() {
        // These URLs are the fallback loadAvatar uses when it is called with a null photoUrl.
        selfAvatarUrl = UserSpaceData.getInstance().getCurUser().getHeadUrl();
        partnerAvatarUrl = UserSpaceData.getInstance().getPeerUser().getHeadUrl();

        float width = screenWidth / 3;

        loadingImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new Texture(Gdx.files.internal("kissgame/img/loading.png")));
        // Keeps the texture's aspect ratio at a third of the screen width; for example, a
        // 1080-wide screen and a 300x100 texture give width 360 and height 120.
        float height = loadingImage.getHeight() / loadingImage.getWidth() * width;
        loadingImage.setWidth(width);
        loadingImage.setHeight(height);
        // getWidth() is read after setWidth(width), so the centring uses the scaled width.
        loadingImage.setPosition((screenWidth - loadingImage.getWidth()) / 2, screenHeight / 7 * 4);

        warmingImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new Texture(Gdx.files.internal("warming/game_warming_yellow.png")));
        // The second image is sized from its height instead: 4% of the screen height, with the
        // width derived from the texture's aspect ratio.
        height = screenHeight * 0.04f;
        width = warmingImage.getWidth() / warmingImage.getHeight() * height;
        warmingImage.setWidth(width);
        warmingImage.setHeight(height);
        // Placed at one twentieth of the screen height, centred horizontally using the scaled
        // width.
        warmingImage.setPosition((screenWidth - warmingImage.getWidth()) / 2, screenHeight / 20);

        com.badlogic.gdx.graphics.g2d.TextureRegion[] frames;
        frames = new com.badlogic.gdx.graphics.g2d.TextureRegion[10];
        // Loads l0.png through l9.png in order, so the frame order follows the file numbers.
        for (int i = 0; i < 10; i++) {
            Texture texture = new Texture(Gdx.files.internal("kissgame/img/l" + i + ".png"));
            frames[i] = new com.badlogic.gdx.graphics.g2d.TextureRegion(texture);
        }
        // Ten frames at 0.05 s each make one 0.5 s loop.
        animation = new com.badlogic.gdx.graphics.g2d.Animation(0.05F, frames);
        animation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        frameWidth = screenWidth / 5;
        // Frame is a fifth of the screen wide at a 0.6 height ratio; a 1080-wide screen gives 216
        // by 129.6.
        frameHeight = frameWidth * 0.6f;

        batch = new SpriteBatch();
        // Both loading jobs start only after the batch and animation exist, because their
        // completion is observed in render().
        loadAssets();

        loadAvatars();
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
        // The guard lets dispose() run even if show() never created the batch.
        if (batch != null) {
            batch.dispose();
        }
    }

    /**
     * Only queues the files; the actual loading is driven by the update() calls in render().
     */
    private void loadAssets() {
        game.getAssetManager().load("kissgame/img/kiss.pack", com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
        game.getAssetManager().load("kissgame/sound/kiss.mp3", com.badlogic.gdx.audio.Sound.class);
        game.getAssetManager().load("kissgame/sound/punch.mp3", com.badlogic.gdx.audio.Sound.class);
        game.getAssetManager().load("kissgame/sound/wall.mp3", com.badlogic.gdx.audio.Sound.class);
        game.getAssetManager().load("kissgame/sound/gameSuccess.mp3", com.badlogic.gdx.audio.Sound.class);
        game.getAssetManager().load("kissgame/sound/countdown.mp3", com.badlogic.gdx.audio.Sound.class);
        game.getAssetManager().load("kissgame/sound/go.mp3", com.badlogic.gdx.audio.Sound.class);
    }

    /**
     * photoId, not the user id, names the cached file checked first, while the default image and
     * download target use the real user id.
     */
    private void loadAvatar(long userId, long photoId, String photoUrl) { // 加载头像
        boolean isSelf = (userId == UserSpaceData.getInstance().getCurUserId());
        String userIdStr = String.valueOf(photoId);
        // A URL from the photo request wins; otherwise the head URL captured in show() for that
        // side is used, which may itself be null.
        String url = (photoUrl != null) ? photoUrl : (isSelf ? selfAvatarUrl : partnerAvatarUrl);

        UserSpaceData.SpaceUser spaceUser = null;
        long userIdReal = 0;
        int gender = 0;

        if (isSelf) {
            spaceUser = UserSpaceData.getInstance().getCurUser();
            userIdReal = UserSpaceData.getInstance().getCurUserId();
            gender = UserSpaceData.getInstance().getCurUser().getGender();
        } else {
            spaceUser = UserSpaceData.getInstance().getPeerUser();
            userIdReal = UserSpaceData.getInstance().getPeerUser().getUserId();
            gender = UserSpaceData.getInstance().getPeerUser().getGender();
        }

        File savedAvatarFile = ImageFileUtil.getImageFile(game.getContext(), userIdStr, 4, false);

        // The four branches are tried in order, and only the last one is asynchronous: the first
        // three set the side's flag and path immediately.
        if (savedAvatarFile != null && savedAvatarFile.exists()) { // 加载头像缓存
            if (isSelf) {
                selfLoaded = true;
                game.setMyAvatarPath(savedAvatarFile.getAbsolutePath());
            } else {
                partnerLoaded = true;
                game.setOppoAvatarPath(savedAvatarFile.getAbsolutePath());
            }
        } else if (NetworkUtil.isConnectionAvailable() == false) { // 网络不可用则加载默认头像
            String avatarPath = getDefaultAvatarPath(userIdReal, gender);
            if (isSelf) {
                game.setMyAvatarPath(avatarPath);
                selfLoaded = true;
            } else {
                game.setOppoAvatarPath(avatarPath);
                partnerLoaded = true;
            }
        } else if (url == null){ // 无头像URL则加载默认头像
            String avatarPath = getDefaultAvatarPath(userIdReal, gender);
            if (isSelf) {
                game.setMyAvatarPath(avatarPath);
                selfLoaded = true;
            } else {
                game.setOppoAvatarPath(avatarPath);
                partnerLoaded = true;
            }
        } else { // 联网下载头像
            // The raw download goes to a separate "_full" file; downloadSucceed later writes the
            // cropped result under the plain user id.
            File fullAvatarFile = ImageFileUtil.getImageFile(game.getContext(), String.valueOf(userIdReal) + "_full", 4, true);
            BinaryDataDownloader onceAvatarDownloader = new BinaryDataDownloader(game.getContext(), spaceUser);
            onceAvatarDownloader.setListener(this);
            // The outcome arrives through downloadSucceed or downloadFailed, which set the flag
            // for this side.
            onceAvatarDownloader.execute(url, fullAvatarFile.getAbsolutePath());
        }
    }

    private void loadAvatars() { // 加载双方头像
        UserSpaceData.SpaceUser self = UserSpaceData.getInstance().getCurUser();
        long selfPhotoId = self.getHeadPhotoId();
        UserSpaceData.SpaceUser partner = UserSpaceData.getInstance().getPeerUser();
        long partnerPhotoId = partner.getHeadPhotoId();

        // A zero photo id skips the photo request and resolves the avatar directly from the stored
        // head URL.
        if (selfPhotoId != 0L) {
            ApiClient client = new ApiClient();
            client.setListener(this);
            client.setRequestTag(UserSpaceData.getInstance().getCurUser());
            client.getUgcPhoto(selfPhotoId);
        } else {
            loadAvatar(self.getUserId(), self.getHeadPhotoId(), null);
            selfLoaded = true;
        }

        if (partnerPhotoId != 0L) {
            ApiClient client = new ApiClient();
            client.setListener(this);
            client.setRequestTag(UserSpaceData.getInstance().getPeerUser());
            client.getUgcPhoto(partnerPhotoId);
        } else {
            loadAvatar(partner.getUserId(), partner.getHeadPhotoId(), null);
            partnerLoaded = true;
        }
    }

    private String getDefaultAvatarPath(long userId, int gender) {
        String userIdStr = String.valueOf(userId);

        // A non-null result from the lookup with false is returned as is; only a null result
        // triggers generating and writing the default image.
        File defaultAvatarFile = ImageFileUtil.getImageFile(game.getContext(), userIdStr, 4, false);

        if (defaultAvatarFile == null) {
            defaultAvatarFile = ImageFileUtil.getImageFile(game.getContext(), userIdStr, 4, true);

            Bitmap defaultBitmap = null;
            // Gender 0 selects the girl drawable; every other value selects the boy drawable.
            if (gender == 0) {
                defaultBitmap = cropToCircle(((BitmapDrawable) game.getContext().getResources().getDrawable(R.drawable.ic_avatar_default_girl_oval)).getBitmap());
            } else {
                defaultBitmap = cropToCircle(((BitmapDrawable) game.getContext().getResources().getDrawable(R.drawable.ic_avatar_default_boy_oval)).getBitmap());
            }

            if (defaultBitmap != null) {
                FileOutputStream fos = null;
                try {
                    File parentDir = defaultAvatarFile.getParentFile();
                    if (parentDir.exists() == false) {
                        parentDir.mkdirs();
                    }
                    fos = new FileOutputStream(defaultAvatarFile);
                    defaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    Log.e("InitScreen#getDefaultAvatarTexture", String.valueOf(e.getMessage()));
                    // Returns null when writing fails, and callers pass that null on to the game
                    // as the avatar path.
                    return null;
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        Log.e("InitScreen#getDefaultAvatarTexture", String.valueOf(e.getMessage()));
                        return null;
                    }
                }
            }
        }

        return defaultAvatarFile.getAbsolutePath();
    }

    /**
     * Crops the largest square from the source and masks it to a circle on a transparent ARGB_8888
     * bitmap; for 200x100 input, r is 50, left 50, right 150, d 100, so srcRect is (50,0,150,100)
     * and the output is 100x100.
     */
    private Bitmap cropToCircle(Bitmap src) {
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        float r = 0.0f; // 半径
        float left = 0.0f; // 切割的起始坐标
        float right = 0.0f; // 切割的结束坐标
        float d = 0.0f; // 切割后的图片边长

        if (width <= height) { // 以宽为基准切割
            // Integer division before the float assignment: a width of 201 gives r = 100.
            r = width / 2;
            left = 0;
            right = width;
            d = width;
            height = width;
        } else { // 以高为基准切割
            r = height / 2;
            // Landscape sources are cropped from the horizontal centre, while portrait sources
            // keep the top square, since the source rect always starts at y = 0.
            left = (width - height) / 2;
            right = width - left;
            d = height;
            width = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect srcRect = new Rect((int) left, 0, (int) right, (int) d);
        final Rect tarRect = new Rect(0, 0, (int) d, (int) d);
        final RectF rectf = new RectF(tarRect);

        paint.setAntiAlias(true);

        // Clears every pixel to fully transparent so the area outside the circle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rectangle whose corner radius is half its side is a circle; it only serves as
        // the mask, so its grey colour does not show.
        canvas.drawRoundRect(rectf, r, r, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, using the circle's alpha as
        // the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(src, srcRect, tarRect, paint);

        return output;
    }

    @Override
    public void downloading(int current, int total, Object tag) {

    }

    @Override
    public void downloadSucceed(String path, Context context, Object tag) {
        UserSpaceData.SpaceUser user = (UserSpaceData.SpaceUser) tag;

        // Written under the user id, the same key getDefaultAvatarPath uses, not under the photo
        // id that loadAvatar checks first.
        File targetFile = ImageFileUtil.getImageFile(game.getContext(), String.valueOf(user.getUserId()), 4, true);

        // decodeFile returns null for an unreadable or undecodable file, which cropToCircle passes
        // through, so the null check below falls back to the default avatar.
        Bitmap srcBitmap = BitmapFactory.decodeFile(path);
        Bitmap resultBitmap = cropToCircle(srcBitmap);
        if (resultBitmap == null) {
            downloadFailed(path, context, tag);
            return;
        }

        FileOutputStream fos = null;
        try {
            File parentDir = targetFile.getParentFile();
            if (parentDir.exists() == false) {
                parentDir.mkdirs();
            }
            fos = new FileOutputStream(targetFile);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.e("InitScreen#getDefaultAvatarTexture", String.valueOf(e.getMessage()));
            // On a write error the method falls back to the default avatar for that side.
            downloadFailed(path, context, tag);
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("InitScreen#getDefaultAvatarTexture", String.valueOf(e.getMessage()));
                downloadFailed(path, context, tag);
                return;
            }
        }

        File avatarFile = new File(targetFile.getAbsolutePath());
        // The side is chosen by comparing user ids with the current user.
        if (user.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()) {
            game.setMyAvatarPath(avatarFile.getAbsolutePath());
            selfLoaded = true;
        } else {
            game.setOppoAvatarPath(avatarFile.getAbsolutePath());
            partnerLoaded = true;
        }
    }

    @Override
    public void downloadFailed(String path, Context context, Object tag) {
        UserSpaceData.SpaceUser user = (UserSpaceData.SpaceUser) tag;

        String avatarPath = getDefaultAvatarPath(user.getUserId(), user.getGender());

        // Compared by reference; the tag is the object that getCurUser() returned when the request
        // or download was set up.
        if (user == UserSpaceData.getInstance().getCurUser()) {
            game.setMyAvatarPath(avatarPath);
            selfLoaded = true;
        } else {
            game.setOppoAvatarPath(avatarPath);
            partnerLoaded = true;
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object tag) {
        UserSpaceData.SpaceUser user = (UserSpaceData.SpaceUser) tag;
        UgcPhoto ugcPhoto = (UgcPhoto) receive;
        String avatarUrl = null;

        // A result code of 1 is treated as success; any other code or a null response falls back
        // to the stored head URL.
        if (ugcPhoto != null && ugcPhoto.getResult() == 1) {
            avatarUrl = ugcPhoto.getMainUrl();
            loadAvatar(user.getUserId(), ugcPhoto.getPhotoId(), avatarUrl);
        } else {
            loadAvatar(user.getUserId(), user.getHeadPhotoId(), null);
        }
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object tag) {
        UserSpaceData.SpaceUser user = (UserSpaceData.SpaceUser) tag;
        // A failed request still resolves the avatar, using the stored head URL or the default
        // image, so the side's flag is eventually set.
        loadAvatar(user.getUserId(), user.getHeadPhotoId(), null);
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int errorCode, Object tag) {
        UserSpaceData.SpaceUser user = (UserSpaceData.SpaceUser) tag;
        // With no network, loadAvatar reaches its offline branch unless a cached file exists, so a
        // default avatar is normally used.
        loadAvatar(user.getUserId(), user.getHeadPhotoId(), null);
    }

}
