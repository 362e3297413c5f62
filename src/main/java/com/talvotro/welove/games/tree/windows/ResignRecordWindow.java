/*
 * Lists the user's resign card history in a scrolling panel, with the window acting as its own
 * request callback. show() builds the background, title and close button, shows a loading message,
 * requests card records with request code 100, and registers the group at layer 2050. On success,
 * onRequestSucceed appends the records and posts buildRecordTable, which turns each record into a
 * nested row inside a vertically scrolling pane. Failure and no-network paths hide the loading
 * message and show an error message. Closing hides the panel and lays out a sign calendar window.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.model.receive.game.tree.CardRecordsItem;
import com.talvotro.welove.model.receive.game.tree.GameTreeCardGetOpListReceive;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResignRecordWindow extends WidgetGroup implements RequestCallback {
    private TreeGameScreen treeGame;
    private TextureAtlas atlas;
    private int screenHeight;
    private int screenWidth;
    private Image background;
    private Image titleLabel;
    private ToggleTouchButton closeButton;
    private Table recordTable;
    /**
     * Maps record type to label image, holding types 1 through 6. loadTypeLabels fills it at the
     * start of each table build.
     */
    private Map<Integer, TextureRegionDrawable> typeLabels = new HashMap(6);
    /**
     * Filled from the server response; buildRecordTable walks it in response order.
     */
    private List<CardRecordsItem> records = new ArrayList();
    /**
     * Created lazily by createCountLabel and then reused for every count label.
     */
    private BitmapFont scoreFont;

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * True between show() and hide(); the close listener acts only while it is set.
     */
    private boolean showing;

    public ResignRecordWindow(TreeGameScreen treeGame) {
        this.treeGame = treeGame;
        this.atlas = treeGame.getAtlas();
        this.screenWidth = (int) treeGame.getStage().getWidth();
        this.screenHeight = (int) treeGame.getStage().getHeight();
        this.showing = false;
    }

    /**
     * Uses the parts created by show(), so show() must run first. The scroll pane added later is
     * not removed on its own; it is detached along with the group.
     */
    public void hide() {
        this.background.remove();
        this.recordTable.remove();
        this.titleLabel.remove();
        this.closeButton.remove();
        remove();
        this.showing = false;
        this.treeGame.getTreeData().removeLayer(2050);
    }

    public void show() {
        // The background is a Texture read from a file path, stretched to the group's scaled size.
        this.background = new Image(new Texture(new FileHandle(this.treeGame.getTreeGame().getTreeImageDir("table-large"))));
        setWidth(this.background.getWidth() * TreeGameScreen.scaleX);
        setHeight(this.background.getHeight() * TreeGameScreen.scaleY);
        this.background.setWidth(getWidth());
        this.background.setHeight(getHeight());
        // Centers the group on the stage; e.g. a 720-wide stage and a 600-wide group give x = 60
        // after the int cast.
        setPosition((int) ((this.screenWidth - getWidth()) / 2), (int) ((this.screenHeight - getHeight()) / 2));
        this.background.setPosition(0.0f, 0.0f);
        addActor(this.background);

        // The table starts empty and is filled only after the records response arrives.
        this.recordTable = new Table();
        this.titleLabel = new Image(new TextureRegionDrawable(this.atlas.findRegion("word15")));
        this.titleLabel.setWidth(this.titleLabel.getWidth() * TreeGameScreen.scaleX);
        this.titleLabel.setHeight(this.titleLabel.getHeight() * TreeGameScreen.scaleY);
        this.titleLabel.setPosition((this.background.getWidth() - this.titleLabel.getWidth()) / 2.0f, this.background.getHeight() - this.titleLabel.getHeight() / 2.0f);
        addActor(this.titleLabel);

        this.closeButton = new ToggleTouchButton(new TextureRegionDrawable(this.atlas.findRegion("buttons-exit")), new TextureRegionDrawable(this.atlas.findRegion("selected-buttons-exit")));
        this.closeButton.setPosition((this.background.getWidth() - (this.closeButton.getWidth() / 4.0f) * 3.0f), this.background.getHeight() - (this.closeButton.getHeight() / 4.0f) * 3.0f);
        // Created once per show() and captured by the close listener, which lays it out only if it
        // is not already visible.
        final SignCalendarWindow calendarWindow = new SignCalendarWindow(this.treeGame);
        this.closeButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent event, float x, float y, int pointer, int button, int toggle) {
                if (ResignRecordWindow.this.showing) {
                    ResignRecordWindow.this.hide();
                    if (!calendarWindow.isVisible()) {
                        calendarWindow.layoutWindow();
                    }
                }
            }
        });
        addActor(this.closeButton);

        // Loading is shown before the request goes out. Every callback path then hides it and
        // calls deleteScreenshotFiles.
        this.treeGame.showLoading(ResourceUtil.getStr(R.string.str_loading));
        ApiClient client = new ApiClient();
        client.setListener(this);
        // onRequestSucceed checks this code before casting the response to the card-record type.
        client.setRequestCode(100);
        client.getCardRecords(0, 100);

        // Registration happens after the request is sent, so the panel appears while the loading
        // message covers the pending response.
        this.treeGame.getTreeData().addActor(this, 2050);
        this.treeGame.removeActorsByLayer(2050);
        this.showing = true;
    }

    /**
     * Keys are the Integers 1 to 6. Re-putting them on each build replaces the same entries, so
     * the map never grows past six.
     */
    private void loadTypeLabels() {
        this.typeLabels.put(1, new TextureRegionDrawable(this.atlas.findRegion("resign-record-card-count")));
        this.typeLabels.put(2, new TextureRegionDrawable(this.atlas.findRegion("resign-record-card-used-myself")));
        this.typeLabels.put(3, new TextureRegionDrawable(this.atlas.findRegion("resign-record-card-used-peer")));
        this.typeLabels.put(4, new TextureRegionDrawable(this.atlas.findRegion("resign-record-card-buy")));
        this.typeLabels.put(5, new TextureRegionDrawable(this.atlas.findRegion("resign-record-card-send")));
        this.typeLabels.put(6, new TextureRegionDrawable(this.atlas.findRegion("resign-record-card-system")));
    }

    private void buildRecordTable() {
        loadTypeLabels();

        this.recordTable.row();
        boolean first = true;
        Image typeLabel;

        for (CardRecordsItem record : this.records) {
            int type = record.getType();
            typeLabel = null;
            // Record types up to 6 are shown as an image, other types as their text.
            if (type <= 6) {
                typeLabel = new Image(this.typeLabels.get(Integer.valueOf(type)));
                scaleActor(typeLabel);
            }
            Label timeLabel = new Label(record.getTime(), new Label.LabelStyle(this.treeGame.getTreeGame().getFont(), this.treeGame.getTreeGame()
                    .getFont().getColor()));
            // The text is drawn at font scale 1.5, and the label box grows by 1.5 times the screen
            // scale so the table reserves matching room.
            timeLabel.setFontScale(1.5f);
            timeLabel.setWidth(timeLabel.getWidth() * 1.5f * TreeGameScreen.scaleX);
            timeLabel.setHeight(timeLabel.getHeight() * 1.5f * TreeGameScreen.scaleY);
            // defaults() returns the table's shared default cell. pad(20), and the bottom padding
            // set on the first pass, therefore carry over to every record row added afterwards.
            Cell cell = this.recordTable.defaults().pad(20.0f);
            if (first) {
                cell.padBottom(10.0f * TreeGameScreen.scaleY);
                first = false;
            }
            // Each record becomes a nested table. Its first row holds the type image, or the
            // record text for types above 6. Its next row holds the count label (types 1 and 6
            // only) followed by the left-aligned time.
            Table record_row = new Table();
            record_row.defaults();
            if (type <= 6) {
                if (typeLabel != null) {
                    record_row.add(typeLabel).expandX().row();
                }
            } else {
                Label label = new Label(record.getText(), new Label.LabelStyle(this.treeGame.getTreeGame()
                        .getFont(), this.treeGame.getTreeGame().getFont().getColor()));

                record_row.add(label).expandX().row();
            }

            // Only types 1 and 6 carry a card count.
            if (record.getType() == 1 || record.getType() == 6) {
                record_row.add(createCountLabel(record.getCardCount()));
            }

            record_row.defaults();
            record_row.add(timeLabel).left().row();
            this.recordTable.add(record_row).row();
        }

        // The pane wraps the record table, scrolls only vertically, and is inset from the panel.
        // At scale 1, a 600x800 panel gives a 570x650 pane at (10, 40), leaving the top 110 units
        // for the title.
        ScrollPane scrollPane = new ScrollPane(this.recordTable, new ScrollPane.ScrollPaneStyle());
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setWidth(getWidth() - 30.0f * TreeGameScreen.scaleX);
        scrollPane.setHeight(getHeight() - 150.0f * TreeGameScreen.scaleY);
        scrollPane.setPosition(10.0f * TreeGameScreen.scaleX, 40.0f * TreeGameScreen.scaleY);
        addActor(scrollPane);
    }

    /**
     * Loads the BitmapFont on first use and shares it across all counted rows.
     */
    private Label createCountLabel(int cardCount) {
        if (this.scoreFont == null) {
            this.scoreFont = new BitmapFont(Gdx.files.internal("lovetree/love-tree-font-lasting.fnt"), false);
        }
        // The count text is prefixed with a space and drawn in Color.SKY. Its box is scaled by the
        // screen factors, while the glyphs get a fixed 1.3 scale.
        Label scoreLabel = new Label(" " + cardCount, new Label.LabelStyle(this.scoreFont, Color.SKY));

        scaleActor(scoreLabel);
        scoreLabel.setFontScale(1.3f);
        return scoreLabel;
    }

    private void scaleActor(Actor actor) {
        actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
        actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
    }

    /**
     * Only request code 100 is handled. The records are appended, and the table is built through
     * the game's postRunnable rather than inside the callback.
     */
    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object extras) {
        if (requestCode == 100) {
            this.treeGame.hideLoading();
            this.treeGame.deleteScreenshotFiles();

            GameTreeCardGetOpListReceive cardRecords = (GameTreeCardGetOpListReceive) receive;
            this.records.addAll(cardRecords.getRecords());
            this.treeGame.getTreeGame().postRunnable(new Runnable() {
                @Override
                public void run() {
                    buildRecordTable();
                }
            });
        }
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object extras) {
        this.treeGame.hideLoading();
        this.treeGame.deleteScreenshotFiles();
        // Shows the server's error message when a response exists, otherwise the
        // network-disconnect string. The panel stays open with no record rows.
        ResourceUtil.showMsg(receive != null ? receive.getErrorMsg() : ResourceUtil.getStr(R.string.network_disconnect));

    }

    @Override
    public void onNetworkUnavailable(int errorCode, int requestCode, Object extras) {
        this.treeGame.hideLoading();
        this.treeGame.deleteScreenshotFiles();
        // Unlike onRequestFailed, this path always shows the disconnect message, whatever the
        // error code.
        ResourceUtil.showMsg(R.string.network_disconnect);

    }
}
