/*
 * Shows a static tutorial page for one of two game modes and returns to the menu when the back
 * button is released. show() fetches the atlas, creates the batch and stage, and routes input to
 * the stage. It then builds the back button and title, the two avatar actors, and one detail panel
 * chosen by the game id. The order is fixed: a panel places its icon under titleHelpImage and then
 * positions and adds the avatar actors, so it needs both earlier steps. render() draws the
 * background with its own batch, then acts and draws the stage over it.
 */
package com.talvotro.welove.games.kissXkiss.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.games.kissXkiss.KissGame;
import com.talvotro.welove.games.kissXkiss.actor.CharacterActor;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;

public class TutorialScreen implements Screen {

    /**
     * Created in show() and holds every actor on the page, so all input and all drawing apart from
     * the background go through it.
     */
    private Stage stage;
    private SpriteBatch batch;
    /**
     * Taken from the game's asset manager in show() rather than created here, so the screen only
     * reads regions from it.
     */
    private TextureAtlas atlas;
    private ImageButton backButton;

    private Image iconImage;
    private Image titleHelpImage;
    private Image helpInfoImage;

    private Image maleHandsImage;
    private CharacterActor maleActor;

    private CharacterActor femaleActor;
    private Image femaleHandsImage;
    /**
     * Only the punch panel assigns this, so it stays null after the kiss panel is built.
     */
    private Image decoImage;

    /**
     * Holds the lip image in the kiss panel and the first decoration in the punch panel.
     */
    private Image overlayImage;

    private KissGame game;

    /**
     * Read once in the constructor, and every size and position below is a fraction of these two
     * values; resize() leaves them unchanged.
     */
    private float screenWidth;
    private float screenHeight;


    public TutorialScreen(KissGame game){
        this.game = game;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }

    @Override
    public void render(float delta) {

        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The background goes through a separate batch before stage.draw(), so every stage actor
        // appears on top of it.
        batch.begin();

        //draw bg
        if(game.getAssetManager().isLoaded("kissgame/img/bg.png")) {
            // The texture is drawn only after the asset manager reports it loaded, so until then
            // the frame shows just the cleared colour under the stage.
            batch.draw(game.getAssetManager().get("kissgame/img/bg.png", com.badlogic.gdx.graphics.Texture.class), 0, 0, screenWidth, screenHeight);
        }

        batch.end();

        // Actors are updated before drawing so any actions take effect in the same frame.
        stage.act();
        stage.draw();


    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

        // Precondition: the atlas must already be loaded in the game's asset manager before this
        // screen is shown, because every region lookup below reads from it.
        atlas = (TextureAtlas) game.getAssetManager().get("kissgame/img/kiss.pack");

        batch = new SpriteBatch();
        stage = new Stage();
        // Without this the stage gets no touches, and the back button's listener never fires.
        Gdx.input.setInputProcessor(stage);


        initBackButton();

        // This must run before either panel, since the panels read the avatar actors' sizes and
        // add them to the stage; this method only creates them.
        initAvatarImage();

        // Only id 2 gets the kiss panel; any other id, not just one specific value, falls through
        // to the punch panel.
        if(game.getGameId() == 2) {
            initKissDetailPanel();
        }else {
            initPunchDetailPanel();
        }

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
        // The null checks cover disposal before show() has created the stage and batch.
        if(stage != null) {
            stage.dispose();
        }
        if(batch != null) {
            batch.dispose();
        }

    }


    /**
     * 加载返回按钮和标题
     */
    private void initBackButton() {

        backButton = new ImageButton(
                new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnbacknor")),
                new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("btnbackhov")));

        // One eighth of the screen width, so an 800-pixel-wide screen gives a 100-pixel button.
        float buttonWidth = screenWidth / 8;
        // Height keeps the region's aspect ratio: getWidth() and getHeight() still hold the region's own size
        // here because setWidth()/setHeight() have not run yet, so a 100x50 region at width 90 becomes 90x45.
        float buttonHeight = buttonWidth * (backButton.getHeight() / backButton.getWidth());
        backButton.setWidth(buttonWidth);
        backButton.setHeight(buttonHeight);

        // On an 800x480 screen these give about 47 pixels of left margin and 19.2 pixels of top
        // margin.
        float paddingLeft = screenWidth / 17;
        float paddingTop = screenHeight / 25;
        // The y offset uses getHeight() after setHeight(), so the button's top edge sits paddingTop below the top
        // of the screen; y counts upward from the bottom.
        backButton.setPosition(paddingLeft, screenHeight - paddingTop - backButton.getHeight());
        backButton.addListener(new InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent f, float x, float y, int pointer, int button) {
                game.showMenuScreen();
            }

            // Returning true claims the touch, which InputListener requires before it will deliver
            // the matching touchUp; touchUp checks no coordinates, so lifting the pointer anywhere
            // after pressing the button opens the menu.
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        stage.addActor(backButton);

        titleHelpImage = new Image(
                atlas.findRegion("titlehelp"));

        // The title is given the same eighth-width as the button and the same top padding, so the
        // two tops line up.
        buttonWidth = screenWidth / 8;
        buttonHeight = buttonWidth * (titleHelpImage.getHeight() / titleHelpImage.getWidth());
        titleHelpImage.setWidth(buttonWidth);
        titleHelpImage.setHeight(buttonHeight);
        // Centering subtracts getWidth() after setWidth() has set the width, so the title is centered by its
        // scaled width, not the region's width.
        titleHelpImage.setPosition((screenWidth - titleHelpImage.getWidth()) / 2, screenHeight - titleHelpImage.getHeight() - paddingTop);

        stage.addActor(titleHelpImage);

    }


    /**
     * 加载头像
     */
    private void initAvatarImage() {
        TextureAtlas.AtlasRegion maleFrame;
        TextureAtlas.AtlasRegion femaleFrame;

        // When the gender is 1 the first actor gets the male frame, otherwise the frames are
        // swapped; either way the first actor shows the current user's avatar and the second shows
        // the opponent's.
        if(UserSpaceData.getInstance().getCurUser().getGender() == 1) {
            //如果当前用户是男的
            maleFrame = atlas.findRegion("framemale");
            femaleFrame = atlas.findRegion("framefemale");
        }else {
            //如果当前用户是女的
            maleFrame        = atlas.findRegion("framefemale");
            femaleFrame      = atlas.findRegion("framemale");
        }

        // Both avatars are square, a quarter of the screen wide, with a padding of a tenth of
        // that, for example 200 and 20 on an 800-pixel screen.
        float avatarWidth = screenWidth / 4;

        float leftPadding = avatarWidth / 10;
        float rightPadding = leftPadding;

        maleActor = new CharacterActor(20f, screenWidth - 20f, 20f, screenHeight - 20f, leftPadding);
        // A texture is built from the file path only when a path exists; otherwise no avatar is
        // set and only the frame region is given.
        if (game.getMyAvatarPath() != null) {
            maleActor.setAvatar(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(game.getMyAvatarPath()))));
        }
        maleActor.setFrame(maleFrame);
        maleActor.setState(0);

        // The size is set here, but the position is not; the chosen panel sets it and adds the
        // actor to the stage.
        maleActor.setWidth(avatarWidth);
        maleActor.setHeight(avatarWidth);
        maleActor.setDx(0);
        maleActor.setDy(0);
        maleActor.setOffsetX(0);
        maleActor.setOffsetY(0);
        maleActor.setScale(1);

        // The second actor gets the same bounds and an equal padding value, so the two differ only
        // in avatar, frame and position.
        femaleActor = new CharacterActor(20f, screenWidth - 20f, 20f, screenHeight - 20f, rightPadding);
        if (game.getOppoAvatarPath() != null) {
            femaleActor.setAvatar(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(game.getOppoAvatarPath()))));
        }
        femaleActor.setFrame(femaleFrame);
        femaleActor.setState(0);
        femaleActor.setWidth(avatarWidth);
        femaleActor.setHeight(avatarWidth);
        femaleActor.setDx(0);
        femaleActor.setDy(0);
        femaleActor.setOffsetX(0);
        femaleActor.setOffsetY(0);
        femaleActor.setScale(1);


    }

    /**
     * 加载接吻详情面板
     */
    private void initKissDetailPanel() {

        iconImage = new Image(
                atlas.findRegion("iconkiss"));

        float buttonWidth = screenWidth / 2;
        float buttonHeight = buttonWidth * (iconImage.getHeight() / iconImage.getWidth());
        iconImage.setWidth(buttonWidth);
        iconImage.setHeight(buttonHeight);
        // The icon is half the screen wide, centred, with its top a twentieth of the screen height
        // below the title's bottom edge.
        iconImage.setPosition((screenWidth - iconImage.getWidth()) / 2, titleHelpImage.getY() - iconImage.getHeight() - screenHeight / 20);

        stage.addActor(iconImage);

        //male avatar
        maleActor.setPosition((screenWidth - maleActor.getWidth() * 2) / 3, iconImage.getY() - maleActor.getHeight() - screenHeight / 20);
        // The two avatars split the spare width into three equal gaps: with W=800 and avatar 200,
        // the gap is (800-400)/3≈133.3, so the first x is 133.3 and the second is
        // 2*133.3+200≈466.7, which leaves a 133.3 right margin.
        femaleActor.setPosition((screenWidth - maleActor.getWidth() * 2) / 3 * 2 + maleActor.getWidth(), iconImage.getY() - femaleActor.getHeight() - screenHeight / 20);


        maleHandsImage = new Image(
                atlas.findRegion("helpmalehands1"));
        buttonWidth = screenWidth / 3;
        buttonHeight = buttonWidth * (maleHandsImage.getHeight() / maleHandsImage.getWidth());
        maleHandsImage.setWidth(buttonWidth);
        maleHandsImage.setHeight(buttonHeight);
        // The hands are a third of the screen wide, wider than the quarter-width avatar, so
        // subtracting half the difference centres them on it, and the extra twentieth moves them
        // further left: 133.3-33.3-13.3≈86.7 on an 800-pixel screen.
        maleHandsImage.setPosition(maleActor.getX() - Math.abs(maleActor.getWidth() - maleHandsImage.getWidth()) / 2 - buttonWidth / 20, maleActor.getY());

        femaleHandsImage = new Image(
                atlas.findRegion("helpfemalehands1"));
        buttonWidth = screenWidth / 4;
        buttonHeight = buttonWidth * (femaleHandsImage.getHeight() / femaleHandsImage.getWidth());
        femaleHandsImage.setWidth(buttonWidth);
        femaleHandsImage.setHeight(buttonHeight);
        // These hands and the avatar are both a quarter of the screen wide, so the absolute
        // difference is zero and x equals the avatar's x; y drops by a tenth of the avatar height.
        femaleHandsImage.setPosition(femaleActor.getX() - Math.abs(femaleActor.getWidth() - femaleHandsImage.getWidth()) / 2, femaleActor.getY() - femaleActor.getHeight() / 10);


        overlayImage = new Image(
                atlas.findRegion("helplip"));
        buttonWidth = screenWidth / 8;
        buttonHeight = buttonWidth * (overlayImage.getHeight() / overlayImage.getWidth());
        overlayImage.setWidth(buttonWidth);
        overlayImage.setHeight(buttonHeight);
        // The lip is centred horizontally with its bottom edge at the avatars' vertical middle,
        // since both avatars share the same y.
        overlayImage.setPosition((screenWidth - overlayImage.getWidth()) / 2, maleActor.getY() + maleActor.getHeight() / 2);


        helpInfoImage = new Image(
                atlas.findRegion("helpinfokiss"));
        buttonWidth = screenWidth / 4 * 3;
        buttonHeight = buttonWidth * (helpInfoImage.getHeight() / helpInfoImage.getWidth());
        helpInfoImage.setWidth(buttonWidth);
        helpInfoImage.setHeight(buttonHeight);
        // The info panel is three quarters of the screen wide, centred, and placed a fifteenth of
        // the screen height below the avatars' bottom edge.
        helpInfoImage.setPosition((screenWidth - helpInfoImage.getWidth()) / 2, maleActor.getY() - helpInfoImage.getHeight() - screenHeight / 15);

        // Actors added later draw on top, so the male hands sit behind their avatar, the female
        // hands sit in front of theirs, and the lip and the info panel are drawn over everything.
        stage.addActor(maleHandsImage);
        stage.addActor(maleActor);
        stage.addActor(femaleActor);
        stage.addActor(femaleHandsImage);
        stage.addActor(overlayImage);
        stage.addActor(helpInfoImage);
    }

    /**
     * 加载打拳详情面板
     */
    private void initPunchDetailPanel() {

        iconImage = new Image(
                atlas.findRegion("iconpunch"));

        float buttonWidth = screenWidth / 2;
        float buttonHeight = buttonWidth * (iconImage.getHeight() / iconImage.getWidth());
        iconImage.setWidth(buttonWidth);
        iconImage.setHeight(buttonHeight);
        iconImage.setPosition((screenWidth - iconImage.getWidth()) / 2, titleHelpImage.getY() - iconImage.getHeight() - screenHeight / 20);

        stage.addActor(iconImage);

        //male avatar
        maleActor.setPosition((screenWidth - maleActor.getWidth() * 2) / 3, iconImage.getY() - maleActor.getHeight() - screenHeight / 20);
        femaleActor.setPosition((screenWidth - maleActor.getWidth() * 2) / 3 * 2 + maleActor.getWidth(), iconImage.getY() - femaleActor.getHeight() - screenHeight / 20);

        femaleHandsImage = new Image(
                atlas.findRegion("helpfemalehands2"));
        buttonWidth = screenWidth / 5 * 2;
        buttonHeight = buttonWidth * (femaleHandsImage.getHeight() / femaleHandsImage.getWidth());
        femaleHandsImage.setWidth(buttonWidth);
        femaleHandsImage.setHeight(buttonHeight);
        // These hands are placed from the first actor's position, not the second: at W=800 they
        // are 320 wide, so x=133.3-60+21.3≈94.7, a shift right by a fifteenth of their width.
        femaleHandsImage.setPosition(maleActor.getX() - Math.abs(maleActor.getWidth() - femaleHandsImage.getWidth()) / 2 + femaleHandsImage.getWidth() / 15, maleActor.getY());


        maleHandsImage = new Image(
                atlas.findRegion("helpmalehands2"));
        buttonWidth = screenWidth / 3;
        buttonHeight = buttonWidth * (maleHandsImage.getHeight() / maleHandsImage.getWidth());
        maleHandsImage.setWidth(buttonWidth);
        maleHandsImage.setHeight(buttonHeight);
        // These hands follow the second actor; being a third wide against a quarter-wide avatar,
        // they move left by W/24 and down by a tenth of the avatar height.
        maleHandsImage.setPosition(femaleActor.getX() - Math.abs(femaleActor.getWidth() - maleHandsImage.getWidth()) / 2, femaleActor.getY() - femaleActor.getHeight() / 10);


        overlayImage = new Image(
                atlas.findRegion("helpdeco1"));
        buttonWidth = screenWidth / 15;
        buttonHeight = buttonWidth * (overlayImage.getHeight() / overlayImage.getWidth());
        overlayImage.setWidth(buttonWidth);
        overlayImage.setHeight(buttonHeight);
        // The small decoration is aligned to the second avatar's top-right corner by subtracting
        // its own scaled size from that corner.
        overlayImage.setPosition(femaleActor.getX() + femaleActor.getWidth() - overlayImage.getWidth(), femaleActor.getY() + femaleActor.getHeight() - overlayImage.getHeight());


        decoImage = new Image(
                atlas.findRegion("helpdeco2"));
        buttonWidth = screenWidth / 15;
        buttonHeight = buttonWidth * (decoImage.getHeight() / decoImage.getWidth());
        decoImage.setWidth(buttonWidth);
        decoImage.setHeight(buttonHeight);
        // The second decoration sits in the same corner of the first avatar.
        decoImage.setPosition(maleActor.getX() + maleActor.getWidth() - decoImage.getWidth(), maleActor.getY() + maleActor.getHeight() - decoImage.getHeight());


        helpInfoImage = new Image(
                atlas.findRegion("helpinfopunch"));
        buttonWidth = screenWidth / 4 * 3;
        buttonHeight = buttonWidth * (helpInfoImage.getHeight() / helpInfoImage.getWidth());
        helpInfoImage.setWidth(buttonWidth);
        helpInfoImage.setHeight(buttonHeight);
        helpInfoImage.setPosition((screenWidth - helpInfoImage.getWidth()) / 2, maleActor.getY() - helpInfoImage.getHeight() - screenHeight / 15);

        // Both hand images are added before the avatars here, so unlike the kiss panel, all of the
        // hands draw behind the avatars, while the decorations and info panel draw over them.
        stage.addActor(maleHandsImage);
        stage.addActor(femaleHandsImage);
        stage.addActor(maleActor);
        stage.addActor(femaleActor);
        stage.addActor(overlayImage);
        stage.addActor(decoImage);
        stage.addActor(helpInfoImage);
    }

}
