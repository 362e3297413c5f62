/*
 * Shows a scrollable panel listing who watered or gave sunshine to the tree and when; each row
 * holds an avatar, an action image and a time label. show() builds the panel, fills it at once
 * from the logs cached by TreeActionLogDAO, then asks ApiClient for the operation list.
 * onRequestSucceed replaces the cache with the server records and rebuilds the rows on the game
 * thread through postRunnable. Avatar textures loaded for the rows are kept in avatarTextures and
 * disposed whenever the rows are rebuilt and when the panel closes. The panel is added to the tree
 * data at layer 2030 and taken out again in close(), with showing tracking which state it is in.
 */
package com.talvotro.welove.games.tree.windows;

import com.talvotro.welove.dao.TreeActionLogDAO;
import com.talvotro.welove.model.TreeActionLog;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetOpListReceive;
import com.talvotro.welove.model.receive.game.tree.TreeOpItem;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDialog extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup implements RequestCallback {

    private com.badlogic.gdx.scenes.scene2d.ui.Image tableImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image titleLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Table historyList;
    private ToggleTouchButton exitButton;
    private TreeGameScreen context;
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    private int screenWidth;
    private int screenHeight;
    private TreeActionLogDAO logDao;
    private boolean showing;
    /**
     * Atlas region names for the eight action images, one per combination of actor (me male, me
     * female, him, her) and action (water, sunshine); loadStyles turns each into a drawable and
     * addHistoryItems picks one per row.
     */
    private String[] historyStyles = { "history-me-water-female",
            "history-me-sunshine-female", "history-his-water",
            "history-his-sunshine", "history-me-sunshine-male",
            "history-me-water-male", "history-her-sunshine", "history-her-water" };
    
    /**
     * Cache of drawables keyed by the names in historyStyles; it stays null until the first call
     * to loadStyles.
     */
    private Map<String, com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable> historyLabels;

    /**
     * Textures created from avatar files for the current rows; they are owned here and must be
     * disposed before the rows that use them are dropped.
     */
    private List<com.badlogic.gdx.graphics.Texture> avatarTextures = new ArrayList<com.badlogic.gdx.graphics.Texture>();

    private void disposeAvatarTextures() {
        for (com.badlogic.gdx.graphics.Texture texture : avatarTextures) {
            texture.dispose();
        }
        avatarTextures.clear();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The stage size is read once here, so the centring done in show() uses the size at
     * construction time.
     */
    public HistoryDialog(TreeGameScreen context) {
        this.context = context;
        this.atlas = context.getAtlas();
        this.screenWidth = (int) context.getStage().getWidth();
        this.screenHeight = (int) context.getStage().getHeight();
        logDao = new TreeActionLogDAO();
        showing = false;
    }

    /**
     * Removes every child actor, then the panel itself, and only then frees the avatar textures
     * the removed rows were drawing.
     */
    public void close() {
        tableImage.remove();
        historyList.remove();
        titleLabel.remove();
        exitButton.remove();
        this.remove();
        disposeAvatarTextures();
        showing = false;
        context.getTreeData().removeLayer(2030);
    }

    /**
     * Builds every actor from scratch on each call, so it should only run while the panel is
     * closed; close() is the matching teardown.
     */
    public void show() {

        tableImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(
                new com.badlogic.gdx.files.FileHandle(context.getTreeGame().getTreeImageDir(
                "table-large"))));
        // The panel takes the scaled size of the large table image, and every other position in
        // this method is measured from that size.
        this.setWidth(tableImage.getWidth() * TreeGameScreen.scaleX);
        this.setHeight(tableImage.getHeight() * TreeGameScreen.scaleY);
        tableImage.setWidth(this.getWidth());
        tableImage.setHeight(this.getHeight());
        // Centres the panel on the stage; for example, a 1280 by 720 stage and a 600 by 400 panel
        // give a position of 340, 160, with the cast dropping any fraction.
        this.setPosition((int) ((screenWidth - this.getWidth()) / 2), (int) ((screenHeight - this.getHeight()) / 2));
        tableImage.setPosition(0, 0);
        this.addActor(tableImage);

        historyList = new com.badlogic.gdx.scenes.scene2d.ui.Table();

        titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("word3")));
        applyScale(titleLabel);
        float x = (tableImage.getWidth() - titleLabel.getWidth()) / 2;
        // Puts the bottom of the title at the table height minus half the title height, so half of
        // the title sits above the table's top edge.
        float y = tableImage.getHeight() - titleLabel.getHeight() / 2;
        titleLabel.setPosition(x, y);
        this.addActor(titleLabel);

        exitButton = new ToggleTouchButton(
                new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("buttons-exit")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(
                        atlas.findRegion("selected-buttons-exit")));
        // Subtracting three quarters of the button size leaves a quarter of the button hanging
        // past the table's right and top edges.
        exitButton.setPosition(tableImage.getWidth() - exitButton.getWidth() / 4 * 3,
                tableImage.getHeight() - exitButton.getHeight() / 4 * 3);
        exitButton.setListener(new ToggleTouchButton.ToggleListener() {
            
            @Override
            public void onToggle(com.badlogic.gdx.scenes.scene2d.InputEvent event, float touchX, float touchY, int pointer, int button,
                    int extra) {
                
                // Guards against closing twice, since close() removes actors and disposes textures
                // that a second call would hit again.
                if (showing) {
                    close();
                }
                
            }
        });
        this.addActor(exitButton);

        // Show the cached history first, then refresh it from the server
        List<TreeActionLog> logs = logDao.findAll();
        if (logs != null && logs.size() > 0) {
            addHistoryItems(logs);
        }

        ApiClient apiClient = new ApiClient();
        apiClient.setListener(this);
        // The reply comes back through onRequestSucceed or one of the other two RequestCallback
        // methods on this object.
        apiClient.getTreeOpList(0, 28);

        com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scrollableList = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(historyList,
                new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle());
        // Scrolling is disabled on the vertical axis and left enabled on the horizontal one.
        scrollableList.setScrollingDisabled(false, true);
        scrollableList.setWidth(this.getWidth() - 30 * TreeGameScreen.scaleX);
        scrollableList.setHeight(this.getHeight() - 150 * TreeGameScreen.scaleY);
        scrollableList.setPosition(-20 * TreeGameScreen.scaleX, 40 * TreeGameScreen.scaleY);
        this.addActor(scrollableList);
        
        // The panel only counts as showing after it has been added to layer 2030, which close()
        // removes again.
        context.getTreeData().addActor(this, 2030);
        context.removeActorsByLayer(2030);
        showing = true;

    }
    
    /**
     * Fills the drawable map only while it holds fewer entries than there are style names; once
     * all eight keys are in, later calls add nothing.
     */
    private void loadStyles() {
        if (historyLabels == null) {
            historyLabels = new HashMap<String, com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable>(9);
            
        }
        if (historyLabels.size() < historyStyles.length) {
            for (String key : historyStyles) {
                historyLabels.put(key, new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(key)));
            }            
        }
    }

    /**
     * When isHeadFile is true this loads the current user's full avatar, otherwise the peer's. A
     * texture is added to avatarTextures only when it loads without error. Any exception, such as
     * a missing file or a texture that fails to load, switches to a male or female placeholder
     * chosen by that user's gender.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Image createAvatar(boolean isHeadFile) {

        com.badlogic.gdx.scenes.scene2d.ui.Image image = null;
        try {
            File avatarHeadFile;
            if (isHeadFile) {
                avatarHeadFile = ImageFileUtil.getImageFile(context.getTreeGame()
                        .getContext(), "my_avatar_full", 4, true);
            } else {
                avatarHeadFile = ImageFileUtil.getImageFile(context.getTreeGame()
                        .getContext(), "peer_avatar_full", 4, true);
            }
            
            String avatarPath = avatarHeadFile.getAbsolutePath();

            com.badlogic.gdx.graphics.Texture avatarTexture = new com.badlogic.gdx.graphics.Texture(
                    new com.badlogic.gdx.files.FileHandle(avatarPath));
            avatarTextures.add(avatarTexture);
            image = new com.badlogic.gdx.scenes.scene2d.ui.Image(avatarTexture);
        } catch (Exception e) {

            boolean isMale;
            if (isHeadFile) {
                isMale = UserSpaceData.getInstance().getCurUser().isMale();
            } else {
                isMale = UserSpaceData.getInstance().getPeerUser().isMale();
            }

            if (isMale) {
                image = new com.badlogic.gdx.scenes.scene2d.ui.Image(
                        context.createImage("male_head_loading"));
            } else {
                image = new com.badlogic.gdx.scenes.scene2d.ui.Image(context.createImage("female_head_loading"));
            }
        }
        return image;
    }

    /**
     * Rebuilds every row from the given logs in list order. The old rows are cleared and their
     * avatar textures disposed first, so both the cached list and the server list fully replace
     * what is on screen.
     */
    private void addHistoryItems(List<TreeActionLog> logs) {
        
        loadStyles();        
        
        historyList.clearChildren();
        disposeAvatarTextures();

        boolean isTopFirst = true;
        long myUserId = UserSpaceData.getInstance().getCurUserId();
        // Both flags are true when the user is male; for the peer, true selects the "his" images.
        boolean isPeerMale = UserSpaceData.getInstance().getPeerUser().isMale();
        boolean isMeMale = UserSpaceData.getInstance().getCurUser().isMale();

        for (TreeActionLog log : logs) {

            boolean isMe = (myUserId == log.getUserId());
            // Op type 1 is drawn as watering; every other value is drawn as sunshine.
            boolean isWater = (log.getOpType() == 1);

            // For example, a male current user with op type 1 gets "history-me-water-male", while
            // a female peer with op type 2 gets "history-her-sunshine".
            String historyStyle;
            if (isMe) {
                if (isWater) {
                    historyStyle = isMeMale ? "history-me-water-male" : "history-me-water-female";
                } else {
                    historyStyle = isMeMale ? "history-me-sunshine-male" : "history-me-sunshine-female";
                }
            } else {
                if (isWater) {
                    historyStyle = isPeerMale ? "history-his-water" : "history-her-water";
                } else {
                    historyStyle = isPeerMale ? "history-his-sunshine" : "history-her-sunshine";
                }
            }

            com.badlogic.gdx.scenes.scene2d.ui.Image history = new com.badlogic.gdx.scenes.scene2d.ui.Image(historyLabels.get(historyStyle));
            com.badlogic.gdx.scenes.scene2d.ui.Image avatarImage = createAvatar(isMe);

            com.badlogic.gdx.scenes.scene2d.ui.Label timeLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(log.getTime(),
                    new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(context.getTreeGame().getFont(),
                            context.getTreeGame().getFont().getColor()));

            applyScale(history);
            applyScale(timeLabel);

            // On high-density screens the time text is drawn 1.5 times larger, and the label box
            // grows to match; a 40-wide label with scaleX 1 becomes 60 wide.
            final float historyTimeFactor = TreeGame.isHighDensity() ? 1.5f : 1f;
            timeLabel.setFontScale(historyTimeFactor);
            timeLabel.setWidth(timeLabel.getWidth() * historyTimeFactor * TreeGameScreen.scaleX);
            timeLabel.setHeight(timeLabel.getHeight() * historyTimeFactor * TreeGameScreen.scaleY);

            final int avatarImageSize = TreeGame.isHighDensity() ? 100 : 70;

            // The table defaults apply to every cell added after this point, both the avatar and
            // the text cell. pad(15) sets all four sides again on each pass, so the bottom padding
            // of 10 set below affects only the first row.
            com.badlogic.gdx.scenes.scene2d.ui.Cell avatarCell = historyList.defaults().pad(15 * TreeGameScreen.scaleX);
            avatarCell.size(avatarImageSize * TreeGameScreen.scaleX, avatarImageSize * TreeGameScreen.scaleY);

            if (isTopFirst) {
                avatarCell.padBottom(10 * TreeGameScreen.scaleY);
                isTopFirst = false;
            }

            // Overrides the default width so the avatar column is 150 scaled units wide, while the
            // height stays at the default avatar size.
            historyList.add(avatarImage).width(150 * TreeGameScreen.scaleX);

            com.badlogic.gdx.scenes.scene2d.ui.Table textList = new com.badlogic.gdx.scenes.scene2d.ui.Table();
            textList.defaults();
            textList.add(history).expandX().row();
            textList.defaults();
            textList.add(timeLabel).left().row();

            // Each row ends after the nested text table, which stacks the action image above the
            // left-aligned time.
            historyList.add(textList).row();
        }

    }

    /**
     * Multiplies the actor's current size, so calling it twice on the same actor scales it twice.
     */
    private void applyScale(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
        actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object tag) {
        // The cache is cleared before the records are checked, so an empty reply leaves the cache
        // empty while the rows on screen stay as they were.
        logDao.removeAll();

        GameTreeGetOpListReceive opListReceive = (GameTreeGetOpListReceive) receive;
        List<TreeOpItem> items = opListReceive.getRecords();
        if (items != null && items.size() > 0) {
            final List<TreeActionLog> logs = new ArrayList<TreeActionLog>();
            for (TreeOpItem opItem : items) {
                TreeActionLog log = new TreeActionLog();
                log.setOpType(opItem.getOp());
                log.setUserId(opItem.getUserId());
                log.setTime(opItem.getTime());

                logDao.save(log);
                
                logs.add(log);
            }

            // The rebuild is handed to the game thread through postRunnable so that the scene2d
            // table and textures are not changed from the thread that delivered the reply.
            context.getTreeGame().postRunnable(new Runnable() {

                @Override
                public void run() {
                    addHistoryItems(logs);
                }
            });
        }

    }

    @Override
    public void onRequestFailed(BaseReceive receiver, int requestCode, Object tag) {

    }

    @Override
    public void onNetworkUnavailable(int requestCode, int errorCode, Object tag) {

    }

}
