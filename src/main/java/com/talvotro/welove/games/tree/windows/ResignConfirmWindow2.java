/*
 * Asks whether to spend a make-up sign for a day on which the watering streak broke. The
 * constructor only stores the day, the target (0 for the user, otherwise the peer), the streak
 * figures and the remaining resign count. show() builds the panel from atlas regions, labels and
 * three buttons, then registers the group at layer 2050. With resigns left, the resign button
 * sends compensateTree for the stored date and target and lays out the parent calendar on success;
 * with none left, it hides and opens the parent's card popup. Close and cancel only call hide().
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.util.Calendar;

public class ResignConfirmWindow2 extends WidgetGroup {

    private TouchButton resignButton;
    private TouchButton cancelButton;
    private Image signLabel;
    private ToggleTouchButton closeButton;
    private Image titleLabel;
    private Image background;
    private TreeGameScreen treeGame;
    private SignCalendarWindow parentWindow;
    private TextureAtlas atlas;
    private float screenHeight;
    private float screenWidth;
    /**
     * Checked when the resign button is touched; only a positive count sends the request.
     */
    private int remainingResigns;
    /**
     * 0 selects the user's own wording and sign image; any other value selects the peer's.
     */
    private int target;
    private int streakDays;
    /**
     * Expected as year-month-day integers separated by dashes. It feeds both formatDate for the
     * message and the compensateTree request.
     */
    private String date;
    private int streakCount;

    public ResignConfirmWindow2(TreeGameScreen treeGame, SignCalendarWindow calendarWindow, int remainingResigns, int target, int streakDays, int streakCount, String date) {
        this.treeGame = treeGame;
        this.parentWindow = calendarWindow;
        this.remainingResigns = remainingResigns;
        this.target = target;
        this.streakDays = streakDays;
        this.date = date;
        this.streakCount = streakCount;
        this.atlas = treeGame.getAtlas();
        this.screenHeight = treeGame.getStage().getHeight();
        this.screenWidth = treeGame.getStage().getWidth();
    }

    public void show() {
        background = new Image(this.treeGame.createImage("table-small"));
        scaleActor(background);
        // Centers on the scaled background size: (stage size - background size) / 2 on each axis.
        // For example, a 720-wide stage and a 500-wide panel give x = 110.
        setPosition((this.screenWidth - background.getWidth()) / 2.0f, (this.screenHeight - background.getHeight()) / 2.0f);
        addActor(background);

        titleLabel = new Image(new TextureRegionDrawable(this.atlas.findRegion("word16")));
        scaleActor(titleLabel);
        float titleX = (background.getWidth() - titleLabel.getWidth()) / 2.0f;
        float titleY = background.getHeight() - titleLabel.getHeight() / 2.0f;
        titleLabel.setPosition(titleX, titleY);
        addActor(titleLabel);

        closeButton = new ToggleTouchButton(new TextureRegionDrawable(this.atlas.findRegion("buttons-exit")), new TextureRegionDrawable(this.atlas.findRegion("selected-buttons-exit")));
        closeButton.setPosition((this.background.getWidth() - (closeButton.getWidth() / 4.0f) * 3.0f), this.background.getHeight() - (closeButton.getHeight() / 4.0f) * 3.0f);
        closeButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent event, float x, float y, int pointer, int button, int toggle) {
                hide();
            }
        });
        addActor(closeButton);

        signLabel = new Image(new TextureRegionDrawable(this.atlas.findRegion(this.target == 0 ? "word-sign-for-me" : "word-sign-for-ta")));
        scaleActor(signLabel);
        float signLabelX = (background.getWidth() - signLabel.getWidth()) / 2.0f;
        // Places the sign label a third of the way up the panel, lowered by 15 scaled units.
        float signLabelY = background.getHeight() / 3.0f - 15.0f * TreeGameScreen.scaleX;
        signLabel.setPosition(signLabelX, signLabelY);
        addActor(signLabel);

        Label countLabel = new Label(String.valueOf(this.streakCount), new Label.LabelStyle(this.treeGame.getTreeGame().getFont(), this.treeGame.getTreeGame()
                .getFont().getColor()));
        scaleActor(countLabel);
        // The count label sits at two fifths of the panel width, e.g. 200 for a 500-wide panel.
        // When streakDays is 100 or more it shifts a further 25 scaled units left, giving 175 at
        // scaleX 1.
        float countX = this.streakDays >= 100 ? background.getWidth() / 5.0f * 2.0f - 25.0f * TreeGameScreen.scaleX : background.getWidth() / 5.0f * 2.0f;
        float countY = background.getHeight() / 3.0f - 5.0f * TreeGameScreen.scaleX;
        countLabel.setPosition(countX, countY);
        countLabel.setFontScale(2.0f * TreeGameScreen.scaleX);
        addActor(countLabel);

        // For target 0 the message addresses the user directly. Otherwise the peer's gender picks
        // the third-person pronoun, 0 giving the feminine one. The lines below append the
        // formatted day and the broken streak length, with line breaks embedded in the text.
        String streakMsg = (target == 0 ? "您" : (UserSpaceData.getInstance().getPeerUser().getGender() == 0 ? "她" : "他"));
        streakMsg += "在昨天";
        streakMsg += formatDate(date) + "\n没有浇树,";
        streakMsg += streakDays + "天的连续呵护天数中\n断了,好可惜!";
        Label streakLabel = new Label(streakMsg, new Label.LabelStyle(this.treeGame.getTreeGame().getFont(), this.treeGame
                .getTreeGame().getFont().getColor()));
        // Text scale is 2.0 on high-density screens and 1.3 otherwise, then multiplied by scaleX;
        // e.g. 3.0 at scaleX 1.5 on a high-density screen. The label box is scaled by the same
        // factors so its size matches the drawn glyphs.
        float streakScale = TreeGame.isHighDensity() ? 2.0f : 1.3f;
        streakLabel.setWidth(streakLabel.getWidth() * streakScale * TreeGameScreen.scaleX);
        streakLabel.setHeight(streakLabel.getHeight() * streakScale * TreeGameScreen.scaleY);
        // Left-aligned with the sign label and placed 25 scaled units above its top edge.
        streakLabel.setPosition(signLabelX, signLabelY + signLabel.getHeight() + 25.0f * TreeGameScreen.scaleY);
        streakLabel.setFontScale(streakScale * TreeGameScreen.scaleX);
        addActor(streakLabel);

        resignButton = new TouchButton(new TextureRegionDrawable(this.atlas.findRegion("buttons-resign")), new TextureRegionDrawable(this.atlas.findRegion("selected-buttons-resign")));
        // Resign and cancel sit symmetrically about the panel center: resign ends 15 scaled units
        // left of center and cancel starts 15 units right of it. Both sit 10 scaled units above
        // the bottom.
        float resignX = background.getWidth() / 2.0f - resignButton.getWidth() - 15.0f * TreeGameScreen.scaleX;
        float resignY = 10.0f * TreeGameScreen.scaleY;
        resignButton.setPosition(resignX, resignY);
        resignButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
                // remainingResigns here is the field stored by the constructor.
                if (remainingResigns > 0) {
                    ApiClient client = new ApiClient();
                    client.setListener(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(BaseReceive baseReceive, int requestCode, Object extras) {
                            hide();
                            if (!parentWindow.isVisible()) {
                                parentWindow.layoutWindow();
                            }
                        }

                        @Override
                        public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object extras) {
                            // Shows the server's error message when a response object exists, else
                            // a generic failure string. The window stays open so the user can try
                            // again.
                            treeGame.showToast(baseReceive == null ? ResourceUtil.getStr(R.string.get_data_failed) : baseReceive.getErrorMsg());
                        }

                        @Override
                        public void onNetworkUnavailable(int errorCode, int requestCode, Object extras) {

                        }
                    });
                    client.compensateTree(date, target);
                } else {
                    // No resign chances left: open the card popup instead.
                    hide();
                    // The popup is configured before buildUI so that it builds with the count and
                    // locked state set here.
                    parentWindow.getCardPopup().setCardCount(target);
                    parentWindow.getCardPopup().setLocked(true);
                    parentWindow.getCardPopup().buildUI();
                }
            }
        });
        addActor(resignButton);

        cancelButton = new TouchButton(this.treeGame.createImage("buttons-cancel"), this.treeGame.createImage("selected-buttons-cancel"));
        float cancelX = background.getWidth() / 2.0f + 15.0f * TreeGameScreen.scaleX;
        float cancelY = resignY;
        cancelButton.setPosition(cancelX, cancelY);
        cancelButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
                hide();
            }
        });
        addActor(cancelButton);

        this.treeGame.getTreeData().addActor(this, 2050);
        this.treeGame.removeActorsByLayer(2050);
    }

    private String formatDate(String date) {
        // Parses three dash-separated integers. Fewer parts throw ArrayIndexOutOfBoundsException
        // and non-numeric parts throw NumberFormatException.
        String[] parts = date.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the 1-based month from the string is reduced by one.
        // The time-of-day fields keep the current time, which does not change the weekday.
        calendar.set(year, month - 1, day);
        // DAY_OF_WEEK starts with Sunday = 1
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        // Index 0 is Sunday, so DAY_OF_WEEK values 1 to 7, minus one, map onto indices 0 to 6.
        String[] weekDays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        // Builds a parenthesized date with year, month, day and weekday, using the month as
        // written in the input rather than the zero-based value.
        return "(" + year + "年" + month + "月" + day + "日，" + weekDays[dayOfWeek] + ")";
    }

    /**
     * Detaches the listed children, then the group itself, and clears layer 2050. Requires show()
     * to have run, since it uses the fields show() creates.
     */
    private void hide() {
        background.remove();
        titleLabel.remove();
        closeButton.remove();
        signLabel.remove();
        resignButton.remove();
        remove();
        this.treeGame.getTreeData().removeLayer(2050);
    }

    /**
     * Multiplies the actor's current size by the screen scale factors; calling it twice on one
     * actor compounds the scale.
     */
    private void scaleActor(Actor pic) {
        pic.setWidth(pic.getWidth() * TreeGameScreen.scaleX);
        pic.setHeight(pic.getHeight() * TreeGameScreen.scaleY);
    }
}
