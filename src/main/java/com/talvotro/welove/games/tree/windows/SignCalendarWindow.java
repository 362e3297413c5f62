/*
 * Shows a centered popup over the tree game with each partner's watering streak, a seven-day
 * record row for either partner, and a make-up area driven by a card balance. layoutWindow builds
 * the frame and sends the load request; onRequestSucceed stores counts and both record lists, then
 * a posted step lays out watering rows, avatars, tabs, day cells and card area in an order where
 * later steps read fields set by earlier ones. A tap on a missed day goes through onSignTapped to
 * a confirm popup or the card dialog, and onConfirm sends the make-up request, whose success
 * patches the records and redraws. clearCalendar tears it all down.
 */
package com.talvotro.welove.games.tree.windows;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetCareTreeRecordsReceive;
import com.talvotro.welove.model.receive.game.tree.RecordsItem;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignCalendarWindow extends WidgetGroup implements RequestCallback, ResignConfirmWindow.ConfirmListener {


    private Image resignCardImage;
    private Image canWaterWordImage;

    private Image resignHelpButton;
    private Image buyResignCardButton;
    private Image resignCardRecordButton;

    private Image myAvatar;
    private Image loverAvatar;

    /**
     * Stage size, truncated to int in the constructor; layoutWindow centers the group with it.
     */
    private int screenHeight, screenWidth;
    private TreeGameScreen treeGame;
    private TextureAtlas atlas;
    private Image signBgTemplate;

    /**
     * Inner horizontal margins of the table, 35 scaled units in from each side; set by
     * buildRecordTabs and read by layoutDays and layoutResignArea, so both must run after it.
     */
    private float leftEdgeX, rightEdgeX;
    private float dayRowStartX;
    /**
     * Right bound of the day row, 20 scaled units inside rightEdgeX, recomputed by every
     * layoutDays call.
     */
    private float lastColumnX;
    /**
     * Bottom lines of the two watering rows, set by layoutWatering; the count digits and my avatar
     * are aligned to them.
     */
    private float loverRowY, myRowY;

    /**
     * Card count from the load response; onSignTapped opens the confirm popup only while it is
     * above zero, and a successful make-up lowers it by one unless myLastingDays is a multiple of
     * 30.
     */
    private int cardBalance;

    private static String recentWeekKey = "word-lately-7day";


    /**
     * Entries 1 and 2 are drawn with the yesterday and day-before-yesterday words and entries 3 to
     * 7 with month.day; entry 0 is never drawn, yet its completion and lasting days feed
     * countLastingDays and the exit prompt. layoutDays reads up to index 7.
     */
    private List<RecordsItem> loverRecords, myRecords; //我的近期签到数据
    /**
     * False only when the load response reports the lover lacking both sunlight and water; then
     * layoutWatering raises the lover row and adds the remind controls.
     */
    private boolean loverHasResources;
    /**
     * Streak total from the server, replaced by the lastingDay sent with a successful make-up for
     * me, and used as the floor in findLastingDays.
     */
    private int myLastingDays;

    /**
     * Same as myLastingDays, for the lover.
     */
    private int loverLastingDays;
    private int curMonth;
    /**
     * Price fields from the load, handed unchanged to ResignCardWindow and ResignCardDialog when
     * those are built.
     */
    private int lowPriceLeft;
    private int lowPriceTotal;

    private ToggleTouchButton exitButton;

    /**
     * Each ApiClient gets one of these three codes so the RequestCallback methods can tell load,
     * make-up and remind responses apart.
     */
    private int loadRequestCode = 1;
    private int signRequestCode = 2;
    private int remindRequestCode = 3;


    /**
     * Set by a successful make-up and not cleared in this class, so every later clearCalendar on
     * this instance calls refreshTreeInfo.
     */
    private boolean hasChanged;
    /**
     * True from layoutWindow until clearCalendar; the exit button ignores taps while it is false.
     */
    private boolean visible;

    public boolean isShowMine() {
        return showMine;
    }

    public void setShowMine(boolean showMine) {
        this.showMine = showMine;
    }

    /**
     * True means the "my records" tab is active.
     * layoutMissedDay reads this flag to choose forLover = 0.
     */
    private boolean showMine;

    private Image todayNotSignWordImage;
    private Image remindBg;
    private Image remindNowButton;

    /**
     * Groups the images it is given by layer id: 3010 watering digits, 3020 card-count digits,
     * 3030 signed cells, 3040 missed cells. The clear methods drop these layers by the same ids.
     */
    private ActorLayerManager touchIdRegistry;

    private ResignCardDialog cardPopup;

    /**
     * Set from outside; when true, the next exit tap may open a ResignConfirmWindow2 prompt before
     * closing, after which it is reset to false.
     */
    private boolean pendingRefresh = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean isVisible() {
        return visible;
    }

    /**
     * Built in layoutWindow with this as its ConfirmListener, so confirming it calls onConfirm.
     */
    private ResignConfirmWindow signPopup; //后补签到弹窗

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }


    public ResignCardDialog getCardPopup() {
        return cardPopup;
    }

    /**
     * Only stores references and the stage size and leaves visible false; nothing is built or
     * drawn until layoutWindow is called.
     */
    public SignCalendarWindow(TreeGameScreen game) {
        //variable都拷贝一下吧，方便管理
        this.treeGame = game;
        this.atlas = game.getAtlas();

        this.setStage(game.getStage());

        this.touchIdRegistry = new ActorLayerManager();


        screenHeight = (int) game.getStage().getHeight();
        screenWidth = (int) game.getStage().getWidth();

        this.visible = false;

    }

    private Image recordsTable;
    private Image titleWordImage;

    public void layoutWindow() {

        // The scaled table image is cached on the screen, so its texture is loaded from file and
        // scaled only the first time; later windows reuse that same image.
        recordsTable = this.treeGame.getSignRecordsTable();
        if (recordsTable == null) {
            com.badlogic.gdx.graphics.Texture bgTexture = new com.badlogic.gdx.graphics.Texture(new FileHandle(treeGame.getTreeGame().getTreeImageDir("sign-records-table")));
            recordsTable = new Image(bgTexture);
            recordsTable.setWidth(recordsTable.getWidth() * TreeGameScreen.scaleX);
            recordsTable.setHeight(recordsTable.getHeight() * TreeGameScreen.scaleY);
            treeGame.setSignRecordsTable(recordsTable);
        }
        //居中
        this.setPosition((screenWidth - recordsTable.getWidth()) / 2, (screenHeight - recordsTable.getHeight()) / 2);

        titleWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word12")));
        titleWordImage.setWidth(titleWordImage.getWidth() * TreeGameScreen.scaleX);
        titleWordImage.setHeight(titleWordImage.getHeight() * TreeGameScreen.scaleY);
        int titleX = (int) ((recordsTable.getWidth() - titleWordImage.getWidth()) / 2.0F);
        // The y is the table height minus half the title's height, so the title's upper half
        // sticks out above the table frame.
        int titleY = (int) (recordsTable.getHeight() - titleWordImage.getHeight() / 2.0F);
        titleWordImage.setPosition(titleX, titleY);

        exitButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
        // Three quarters of the button lie inside the table and a quarter overhangs the top-right
        // corner.
        float exitX = recordsTable.getWidth() - exitButton.getWidth() / 4 * 3;
        float exitY = recordsTable.getHeight() - exitButton.getHeight() / 4 * 3;

        exitButton.setPosition(exitX, exitY);

        exitButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent actor, float x, float y, int pointer, int button, int touchId) {

                // With both lists loaded, a close while pendingRefresh is set first looks for a
                // prompt: my entry 0 done, my entry 1 missed and a streak of at least 5 offers one
                // for me; otherwise my entry 0 done, the lover's entry 1 missed and the lover's
                // streak of at least 5 offers one for the lover. The window is cleared in every
                // case.
                if (visible) {
                    if (pendingRefresh) {
                        if (loverRecords != null && myRecords != null) {
                            // These locals shadow the fields of the same name and take the lasting
                            // days stored on entry 2, not the server totals.
                            int myLastingDays = myRecords.get(2).getLastingDays();
                            int loverLastingDays = loverRecords.get(2).getLastingDays();

                            // Set before the branches, so it becomes true even when neither prompt
                            // opens.
                            TreeGameScreen.fromCompensateNotify = true;
                            if (myRecords.get(0).getComplete() == 1 && myRecords.get(1).getComplete() == 0 && myLastingDays >= 5) {
                                ResignConfirmWindow2 confirmWindow = new ResignConfirmWindow2(treeGame, SignCalendarWindow.this, cardBalance, 0, myLastingDays, myLastingDays + 2, myRecords.get(1).getDate());
                                confirmWindow.show();

                            } else if (myRecords.get(0).getComplete() == 1 && loverRecords.get(1).getComplete() == 0 && loverLastingDays >= 5) {
                                // The target passed for the lover is the streak plus one when the
                                // lover's entry 0 is incomplete and plus two when it is complete;
                                // a streak of 6 gives 7 or 8.
                                ResignConfirmWindow2 confirmWindow = new ResignConfirmWindow2(treeGame, SignCalendarWindow.this, cardBalance, 1, loverLastingDays,
                                        loverRecords.get(0).getComplete() == 0 ? loverLastingDays + 1 : loverLastingDays + 2, loverRecords.get(1).getDate());

                                confirmWindow.show();

                            }
                        }
                    }

                    clearCalendar();
                    pendingRefresh = false;

                }

            }
        });



        // The rest of the content appears only when onRequestSucceed runs with loadRequestCode; a
        // failed load or lost network clears the window again.
        treeGame.showLoading(ResourceUtil.getStr(R.string.str_loading));

        ApiClient client = new ApiClient();
        client.setListener(this);
        client.setRequestCode(loadRequestCode);
        client.getCareTreeRecords();


        // clearCalendar removes layer 2040 from the tree data again.
        treeGame.getTreeData().addActor(this, 2040);
        treeGame.removeActorsByLayer(2040);



        // Marked visible before the data arrives; the exit button itself joins the group only
        // later, in layoutAvatars.
        visible = true;

        // Unscaled template whose width layoutDays uses to space the seven cells; it is not added
        // to the group.
        signBgTemplate =  new Image(new TextureRegionDrawable(atlas.findRegion("sign-bg")));

        // A new confirm popup for each layoutWindow call.
        signPopup = new ResignConfirmWindow(treeGame);
        signPopup.setListener(this);
    }


    /**
     * Drops both day-cell layers; refreshRecords calls it before each redraw so cells of the other
     * tab are not left in the registry.
     */
    private void clearSignCells(){
        touchIdRegistry.removeLayer(3030);
        touchIdRegistry.removeLayer(3040);
    }

    /**
     * Undoes layoutWindow and everything the load step added, then lets DialogManager show the
     * next dialog. The frame images are removed without null checks, so this must only run after
     * layoutWindow; the section clear methods check their own images and work before data arrives.
     */
    public void clearCalendar() {
        clearWatering();
        clearAvatars();

        clearRecordTabs();


        clearSignCells();
        clearResignArea();

        recordsTable.remove();

        titleWordImage.remove();

        exitButton.remove();
        this.remove();
        visible = false;

        treeGame.getTreeData().removeLayer(2040);

        if (hasChanged) {
            treeGame.refreshTreeInfo();
        }

        //清除窗口后允许下一次展示使用
        DialogManager.getInstance().setShowing(false);


    }

    /**
     * Must run after layoutWatering, since it reads myRowY and both watering word images to center
     * the avatars on their rows. It also adds the table, title and exit button, and because
     * layoutWatering defers its own additions, the watering words are added after the table and
     * draw above it.
     */
    private void layoutAvatars() {
        loadAvatars();

        float paddingX = recordsTable.getWidth() / 10;

        // Side of the square avatar: 70, or 100 on high-density screens, then scaled by scaleX for
        // both width and height.
        float avatarWidth = 70;

        if(TreeGame.isHighDensity()){
            avatarWidth = 100;
        }

        avatarWidth *= TreeGameScreen.scaleX;
        myAvatar.setWidth(avatarWidth);
        myAvatar.setHeight(avatarWidth);
        loverAvatar.setWidth(avatarWidth);
        loverAvatar.setHeight(avatarWidth);

        // Centers the avatar on the word: a 70-high avatar beside a 30-high word starts 20 below
        // myRowY.
        float myAvatarY = myRowY - (myAvatar.getHeight() - myWateringWordImage.getHeight()) / 2;
        // The lover avatar is centered on a row at 0.57 of the table height, whatever loverRowY
        // holds.
        float loAvatarY = recordsTable.getHeight() *0.57f - (loverAvatar.getHeight() - loverWateringWordImage.getHeight()) / 2;

        myAvatar.setPosition(paddingX , myAvatarY);
        loverAvatar.setPosition(paddingX, loAvatarY);

        // scene2d draws a group's children in the order they were added, so actors added later
        // appear on top.
        addActor(recordsTable);
        addActor(titleWordImage);
        addActor(exitButton);

        addActor(myAvatar);
        addActor(loverAvatar);

    }

    private void clearAvatars(){

        if(myAvatar != null) {
            myAvatar.remove();
        }

        if(loverAvatar != null) {
            loverAvatar.remove();
        }

    }

    private Image myWateringWordImage;
    private Image loverWateringWordImage;

    /**
     * The lover row's word depends on the peer's isMale. When hasResource is false, the lover row
     * moves up to 0.59 of the table height and a remind background and button appear below it; the
     * today-not-signed word is prepared here but only added after the remind tap. Adding to the
     * group and drawing the count digits are deferred through postRunnable.
     */
    private void layoutWatering(boolean hasResource, final int myLastingDays, final int loverLastingDays) {

        myWateringWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-i-continuous-watering")));

        scaleToScreen(myWateringWordImage);

        float myWordX = recordsTable.getWidth() / 4;
        myRowY = recordsTable.getHeight() * 0.73f;
        myWateringWordImage.setPosition(myWordX, myRowY);

        String loverKey;

        if (UserSpaceData.getInstance().getPeerUser().isMale()) {
            loverKey = "word-he-continuous-watering";
        } else {
            loverKey = "word-she-continuous-watering";
        }

        loverWateringWordImage = new Image(new TextureRegionDrawable(atlas.findRegion(loverKey)));
        scaleToScreen(loverWateringWordImage);

        if(hasResource){
            loverRowY = recordsTable.getHeight() * 0.57f;
            //可以浇水
        }else{
            loverRowY = recordsTable.getHeight() * 0.59f;

            if (UserSpaceData.getInstance().getPeerUser().isMale()) {
                todayNotSignWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("he-today-not-sign-word")));
                remindBg = new Image(new TextureRegionDrawable(atlas.findRegion("remind_he_bg")));
            } else {
                todayNotSignWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("she-today-not-sign-word")));
                remindBg = new Image(new TextureRegionDrawable(atlas.findRegion("remind_she_bg")));
            }

            scaleToScreen(todayNotSignWordImage);

            float wordX = recordsTable.getWidth() / 4;
            float wordY = recordsTable.getHeight() * 0.54F;
            todayNotSignWordImage.setPosition(wordX, wordY);

            scaleToScreen(remindBg);

            float bgX = recordsTable.getWidth() * 0.22f;
            float bgY = recordsTable.getHeight() * 0.43F;

            remindBg.setPosition(bgX, bgY);

            remindNowButton = new Image(new TextureRegionDrawable(atlas.findRegion("remind_now")));

            scaleToScreen(remindNowButton);

            float remindX = recordsTable.getWidth() * 0.6F;
            float remindY = recordsTable.getHeight() * 0.47F;

            remindNowButton.setPosition(remindX, remindY);

            // Sends remindTreeOp and, without waiting for the answer, swaps the remind background
            // and button for the today-not-signed word.
            remindNowButton.addListener(new InputListener() {
                @Override
                public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                    ApiClient client = new ApiClient();
                    client.setListener(SignCalendarWindow.this);
                    client.setRequestCode(remindRequestCode);
                    client.remindTreeOp();

                    treeGame.getTreeGame().postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            if (todayNotSignWordImage != null) {
                                SignCalendarWindow.this.addActor(todayNotSignWordImage);
                            }

                            if (remindBg != null) {
                                remindBg.remove();
                            }

                            if (remindNowButton != null) {
                                remindNowButton.remove();
                            }
                        }
                    });


                }

                @Override
                public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                    return true;
                }
            });

        }

        loverWateringWordImage.setPosition(myWordX, loverRowY);


        // Deferred, so these words and the count digits are added after whatever the current step
        // adds, including the table image from layoutAvatars.
        treeGame.getTreeGame().postRunnable(new Runnable() {
            @Override
            public void run() {
                addActor(myWateringWordImage);
                addActor(loverWateringWordImage);


                if (remindBg != null) {
                    addActor(remindBg);
                }

                if (remindNowButton != null) {
                    addActor(remindNowButton);
                }

                layoutMyCount(myLastingDays, 1);
                layoutLoverCount(loverLastingDays, 1);

            }
        });


    }


    /**
     * Removes the row images and the count digits on layer 3010; the remind images stay null when
     * the lover had resources, hence the checks.
     */
    private void clearWatering(){
        if (myWateringWordImage != null) {
            myWateringWordImage.remove();
        }

        if (loverWateringWordImage != null) {
            loverWateringWordImage.remove();
        }

        if (todayNotSignWordImage != null) {
            todayNotSignWordImage.remove();
        }

        if (remindBg != null) {
            remindBg.remove();
        }

        if (remindNowButton != null) {
            remindNowButton.remove();
        }

        touchIdRegistry.removeLayer(3010);

    }


    /**
     * Four-digit counts start further left, at 0.6 of the table width instead of 0.65, to fit the
     * extra digit; on a 700-wide table that is 420 versus 455.
     */
    private void layoutMyCount(int count, int type) {
        float startX;

        if (count >= 1000) {
            startX = recordsTable.getWidth() * 0.6f;
        } else {
            startX = recordsTable.getWidth() * 0.65f;
        }
        float startY = myRowY;

        layoutDigits(count, startX, startY, type);
    }

    /**
     * Same rule as layoutMyCount, on loverRowY.
     */
    private void layoutLoverCount(int count, int type) {
        float startX;

        if (count >= 1000) {
            startX = recordsTable.getWidth() * 0.6f;
        } else {
            startX = recordsTable.getWidth() * 0.65f;
        }
        float startY = loverRowY;

        layoutDigits(count, startX, startY, type);
    }

    /**
     * Lays the digits left to right from startX, each stepped by the width of its own image, so it
     * relies on equal digit widths: 1234 gives images at startX, startX + w, startX + 2w and
     * startX + 3w.
     */
    private void layoutDigits(int day, float startX, float startY, int type) {
        Image[] digitImages = createDigitImages(day, type);

        for (int i = 0; i < digitImages.length; i++) {
            digitImages[i].setPosition(i * digitImages[i].getWidth() + startX, startY);
            addActor(digitImages[i]);
        }
    }

    //type: 1 连续浇水天数, 2 已签到日期, 3 未签到日期, 4 补签卡数量
    private Image[] createDigitImages(int day, int type) {
        // Each digit picks a region by name suffix, and the image is registered under the layer
        // for its type; a type outside 1 to 4 leaves the array filled with nulls.
        List<Integer> splitDigits = splitDigits(day);

        Image[] digitImages = new Image[splitDigits.size()];

        if (type == 1) {
            for (int j = 0; j < splitDigits.size(); j++) {
                digitImages[j] = new Image(new TextureRegionDrawable(atlas.findRegion("level-" + splitDigits.get(j).toString() + "-yellow")));
                scaleToScreen(digitImages[j]);
                touchIdRegistry.addActor(digitImages[j], 3010);
            }
        } else if (type == 2) {
            for (int j = 0; j < splitDigits.size(); j++) {
                digitImages[j] = new Image(new TextureRegionDrawable(atlas.findRegion("sign" + splitDigits.get(j).toString())));
                scaleToScreen(digitImages[j]);
                touchIdRegistry.addActor(digitImages[j], 3030);
            }
        } else if (type == 3) {
            for (int j = 0; j < splitDigits.size(); j++) {
                digitImages[j] = new Image(new TextureRegionDrawable(atlas.findRegion("not-sign" + splitDigits.get(j))));
                scaleToScreen(digitImages[j]);
                touchIdRegistry.addActor(digitImages[j], 3040);
            }
        } else if (type == 4) {
            for (int j = 0; j < splitDigits.size(); j++) {
                digitImages[j] = new Image(new TextureRegionDrawable(atlas.findRegion("resign-card" + splitDigits.get(j).toString())));
                scaleToScreen(digitImages[j]);
                touchIdRegistry.addActor(digitImages[j], 3020);
            }
        }

        return digitImages;
    }

    /**
     * Splits most significant digit first: 305 gives [3, 0, 5] and 7 gives [7]. Values of 10000 or
     * more give an empty list, so nothing is drawn; a negative value lands in the first branch as
     * one negative entry.
     */
    private List<Integer> splitDigits(int day) {
        List<Integer> digits = new ArrayList<Integer>();

        if (day < 10) {
            digits.add(day % 10);
        } else if (day >= 10 && day < 100) {
            digits.add(day / 10);
            digits.add(day % 10);
        } else if (day >= 100 && day < 1000) {
            digits.add(day / 100);
            digits.add((day % 100) / 10);
            digits.add(day % 10);
        } else if (day >= 1000 && day < 10000) {
            digits.add(day / 1000);
            digits.add((day % 1000) / 100);
            digits.add((day % 100) / 10);
            digits.add(day % 10);
        }

        return digits;

    }


    /**
     * Each axis is scaled by its own factor, so an image keeps its proportions only when scaleX
     * equals scaleY.
     */
    private void scaleToScreen(Actor uiButton) {
        uiButton.setWidth(uiButton.getWidth() * TreeGameScreen.scaleX);
        uiButton.setHeight(uiButton.getHeight() * TreeGameScreen.scaleY);
    }

    /**
     * The avatars are built once per window instance; on a later open the existing images are
     * reused and the files are looked up but not loaded again.
     */
    private void loadAvatars(){
        File myAvatarFile =  ImageFileUtil.getImageFile(treeGame.getTreeGame().getContext() , "my_avatar_full" , 4 , true);
        File loverAvatarFile = ImageFileUtil.getImageFile(treeGame.getTreeGame().getContext() , "peer_avatar_full" , 4 , true);

        if (myAvatar == null) {

            myAvatar = createAvatarImage(UserSpaceData.getInstance().getCurUser(), myAvatarFile);
        }

        if (loverAvatar == null) {
            loverAvatar = createAvatarImage(UserSpaceData.getInstance().getPeerUser(), loverAvatarFile);
        }

    }

    /**
     * Any exception while loading the file as a texture, such as a missing or unreadable file,
     * yields a loading placeholder chosen by the user's isMale.
     */
    private Image createAvatarImage(UserSpaceData.SpaceUser spaceUser, File imgFile){
        Image avatarImage = null;

        try {
            avatarImage = new Image(new com.badlogic.gdx.graphics.Texture(new FileHandle(imgFile)));
        } catch (Exception ex) {
            if (spaceUser.isMale()) {
                avatarImage = new Image(treeGame.createImage("male_head_loading"));
            } else {
                avatarImage = new Image(treeGame.createImage("female_head_loading"));
            }

        }

        return avatarImage;
    }

    private Image recentWeekWordImage;
    private Image myRecordBg;
    private Image loverRecordBg;
    private Image myRecordTab;
    private Image loverRecordTab;
    private Image myRecordTabSelected;
    private Image loverRecordTabSelected;

    /**
     * Sets leftEdgeX, rightEdgeX and dayRowStartX. Both backgrounds share one right-aligned spot,
     * centered vertically on the recent-week word at a third of the table height. Each tab has a
     * plain and a selected image at the same place; the visible pair both switch to the other
     * view, so tapping either visible tab flips the display.
     */
    private void buildRecordTabs() {
        ShowMyListener myListener = new ShowMyListener();
        ShowLoverListener loverListener = new ShowLoverListener();

        leftEdgeX = TreeGameScreen.scaleX * 35;
        rightEdgeX = recordsTable.getWidth() - TreeGameScreen.scaleX * 35;

        recentWeekWordImage = new Image(new TextureRegionDrawable(atlas.findRegion(recentWeekKey)));
        scaleToScreen(recentWeekWordImage);
        dayRowStartX = leftEdgeX;
        float wordY = recordsTable.getHeight()/3;

        recentWeekWordImage.setPosition(dayRowStartX, wordY);

        myRecordBg = new Image(new TextureRegionDrawable(atlas.findRegion("record-background-me")));
        loverRecordBg = new Image(new TextureRegionDrawable(atlas.findRegion("record-background-lover")));

        scaleToScreen(myRecordBg);
        scaleToScreen(loverRecordBg);

        float bgX = rightEdgeX - myRecordBg.getWidth();
        float bgY = wordY - (myRecordBg.getHeight() -recentWeekWordImage.getHeight())/2;

        myRecordBg.setPosition(bgX, bgY);
        loverRecordBg.setPosition(bgX, bgY);

        // Only my background is shown at first, to match setShowMine(true).
        loverRecordBg.setVisible(false);

        TextureRegionDrawable myTabRegion = new TextureRegionDrawable(atlas.findRegion("my-record"));
        TextureRegionDrawable myTabSelectedRegion = new TextureRegionDrawable(atlas.findRegion("my-record-with-bg"));
        String loverTabName;
        String loverTabSelectedName;
        if(UserSpaceData.getInstance().getPeerUser().isMale()) {
            loverTabName = "he-record";
            loverTabSelectedName = "he-record-with-bg";
        }else{
            loverTabName = "she-record";
            loverTabSelectedName = "she-record-with-bg";
        }

        TextureRegionDrawable loverTabRegion = new TextureRegionDrawable(atlas.findRegion(loverTabName));
        TextureRegionDrawable loverTabSelectedRegion = new TextureRegionDrawable(atlas.findRegion(loverTabSelectedName));
        myRecordTab = new Image(myTabRegion);

        scaleToScreen(myRecordTab);
        // My tab ends at the background's horizontal middle and the lover tab starts there, so the
        // two tabs split it into halves.
        float myTabX = rightEdgeX - myRecordBg.getWidth() / 2 - myRecordTab.getWidth();

        myRecordTab.setPosition(myTabX,bgY);

        myRecordTab.setVisible(false);
        myRecordTab.addListener(myListener);

        myRecordTabSelected = new Image(myTabSelectedRegion);
        scaleToScreen(myRecordTabSelected);
        myRecordTabSelected.setPosition(myTabX, bgY);
        // Tapping the selected my-tab switches to the lover view, just as the plain lover tab
        // does.
        myRecordTabSelected.addListener(loverListener);

        loverRecordTab = new Image(loverTabRegion);
        scaleToScreen(loverRecordTab);

        float loverTabX = bgX + myRecordBg.getWidth() / 2;

        loverRecordTab.setPosition(loverTabX, bgY);
        loverRecordTab.addListener(loverListener);

        loverRecordTabSelected = new Image(loverTabSelectedRegion);
        scaleToScreen(loverRecordTabSelected);
        loverRecordTabSelected.setPosition(loverTabX, bgY);
        loverRecordTabSelected.setVisible(false);
        loverRecordTabSelected.addListener(myListener);


        addActor(recentWeekWordImage);

        addActor(myRecordBg);
        addActor(loverRecordBg);

        addActor(myRecordTab);
        addActor(myRecordTabSelected);


        addActor(loverRecordTab);
        addActor(loverRecordTabSelected);
    }

    private void clearRecordTabs(){
        if(recentWeekWordImage != null){
            recentWeekWordImage.remove();
        }


        if(myRecordBg != null){
            myRecordBg.remove();
        }


        if(loverRecordBg != null){
            loverRecordBg.remove();
        }


        if(myRecordTab != null){
            myRecordTab.remove();
        }


        if(myRecordTabSelected != null){
            myRecordTabSelected.remove();
        }


        if(loverRecordTab != null){
            loverRecordTab.remove();
        }


        if(loverRecordTabSelected != null){
            loverRecordTabSelected.remove();
        }

    }

    /**
     * Told by the card popup when it closes; the day cells are drawn again so the tapped missed
     * day shows its state afresh.
     */
    public void onResignCardDialogClosed() {
        refreshRecords();
    }

    /**
     * When isShowMine() is true, this method draws myRecords, and when it is false, it draws
     * loverRecords. The old day cells are cleared first so the two tabs never
     * stack.
     */
    private void refreshRecords() {
        if (isShowMine()) {
            treeGame.getTreeGame().postRunnable(new Runnable() {
                @Override
                public void run() {
                    clearSignCells();
                    layoutDays(myRecords);
                }
            });
        } else {
            treeGame.getTreeGame().postRunnable(new Runnable() {
                @Override
                public void run() {
                    clearSignCells();
                    layoutDays(loverRecords);
                }
            });
        }

    }

    /**
     * Lays entries 1 to 7 right to left: entry 1 ends at lastColumnX and entry 7 starts at
     * dayRowStartX, with space chosen so seven template-wide cells and six gaps fill the row. For
     * dayRowStartX 35, lastColumnX 665 and width 80, space = (665 - 35 - 560) / 6 ≈ 11.7, and
     * entry 7's x = 665 - 560 - 70 = 35.
     */
    private void layoutDays(List<RecordsItem> records) {
        float dayY = recordsTable.getHeight() *0.18f;
        lastColumnX = rightEdgeX - TreeGameScreen.scaleX * 20;

        float space = (lastColumnX - dayRowStartX - signBgTemplate.getWidth() * 7) / 6;
        //昨天、前天显示文字，更早的日期显示月.日
        for (int i = 1; i <= 2; i++) {
            // An invalid entry is drawn as a signed cell without the check mark, a complete one
            // with it, and any other as a tappable missed cell.
            if(records.get(i).getInvalid() == 1) {
                layoutDayCell(lastColumnX - i * signBgTemplate.getWidth() - space * (i - 1), dayY, records.get(i), i, true);
            }else if(records.get(i).getComplete() == 1) {
                layoutDayCell(lastColumnX - i * signBgTemplate.getWidth() - space * (i - 1), dayY, records.get(i), i, false);
            }else{
                layoutMissedDay(lastColumnX - i * signBgTemplate.getWidth() - space * (i - 1), dayY, records.get(i), i);
            }
        }

        // These entries use dayBefore 0, so they show month.day rather than a word.
        for (int i = 3; i < 8; i++) {
            if(records.get(i).getInvalid() == 1) {
                layoutSignedDayWithCheck(lastColumnX - i * signBgTemplate.getWidth() - space * (i - 1), dayY, records.get(i), true);
            }else if(records.get(i).getComplete() == 1) {
                layoutSignedDayWithCheck(lastColumnX - i * signBgTemplate.getWidth() - space * (i - 1), dayY, records.get(i), false);
            }else{
                layoutUnsignedDay(lastColumnX - i * signBgTemplate.getWidth() - space * (i - 1), dayY, records.get(i));
            }
        }


    }


    private void layoutSignedDayWithCheck(float startX, float startY, RecordsItem item, boolean invalid) {
        layoutDayCell(startX, startY, item, 0, invalid);
    }

    private Image signBgImage;


    /**
     * With dayBefore 0 the date is split on '-', and parts 1 and 2 are parsed as month and day, so
     * it needs at least three parts; a month part of 05 parses to 5 and yields one digit. Month,
     * dot and day are centered as one block: month 12 and day 3 with 10-wide digits and a 4-wide
     * dot make 34, offset 23 in an 80-wide cell.
     */
    private void layoutDayCell(float startX, float startY, RecordsItem item, int dayBefore, boolean invalid) {
        signBgImage = new Image(new TextureRegionDrawable(atlas.findRegion("sign-bg")));

        scaleToScreen(signBgImage);

        signBgImage.setPosition(startX, startY);

        addActor(signBgImage);

        touchIdRegistry.addActor(signBgImage, 3030);

        Image wordImage = null;
        float digitStartX, digitXOffset, digitYOffset;
        if (dayBefore == 0) { //绘制带数字的

            //日期 dot .
            Image[] dates = null;
            String date = item.getDate();
            String[] dateSplits = date.split("-");
            String monthStr = dateSplits[1];
            int startMonth = Integer.parseInt(monthStr);
            dates = createDigitImages(startMonth, 2);

            Image dotImage = new Image(new TextureRegionDrawable(atlas.findRegion("sign-dot")));
            scaleToScreen(dotImage);
            touchIdRegistry.addActor(dotImage, 3030);

            String dayStr = dateSplits[2];
            int startDay = Integer.parseInt(dayStr);

            Image[] days = createDigitImages(startDay, 2);

            int totalDigits = dates.length + days.length;

            float totalWidth = dates[0].getWidth() * totalDigits + dotImage.getWidth();

            float blankWidth = signBgImage.getWidth();

            digitStartX = startX + (blankWidth - totalWidth) / 2;

            digitYOffset = startY + (signBgImage.getHeight() - dates[0].getHeight()) / 2;

            for (int i = 0; i < dates.length; i++) {
                dates[i].setPosition(i * dates[i].getWidth() + digitStartX, digitYOffset);
                addActor(dates[i]);
            }

            digitStartX += dates.length * dates[0].getWidth();
            dotImage.setPosition(digitStartX, digitYOffset);
            addActor(dotImage);
            digitXOffset = digitStartX + dotImage.getWidth();

            for (int i = 0; i < days.length; i++) {
                days[i].setPosition(digitXOffset + i * days[i].getWidth(), digitYOffset);
                addActor(days[i]);
            }

        } else {
            //绘制 word-yesterday/word-day-before-yesterday
            if (dayBefore == 1) {
                wordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-yesterday")));
            } else if (dayBefore == 2) {
                wordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-day-before-yesterday")));
            }

            scaleToScreen(wordImage);
            touchIdRegistry.addActor(wordImage, 3030);
            digitStartX = startX + (signBgImage.getWidth() - wordImage.getWidth()) / 2;
            digitYOffset = startY + (signBgImage.getHeight() - wordImage.getHeight()) / 2;
            wordImage.setPosition(digitStartX, digitYOffset);
            addActor(wordImage);
        }

        // The check mark starts at the cell's horizontal middle and hangs just below the date or
        // word line.
        if(!invalid) {
            Image checkImage = new Image(new TextureRegionDrawable(atlas.findRegion("sign-correct")));
            scaleToScreen(checkImage);
            touchIdRegistry.addActor(checkImage, 3030);
            checkImage.setPosition(startX + signBgImage.getWidth() / 2, digitYOffset - checkImage.getHeight());
            addActor(checkImage);
        }
    }


    private void layoutUnsignedDay(float startX, float startY, RecordsItem item) {
        layoutMissedDay(startX, startY, item, 0);
    }

    private Image notSignBgImage;



    //日期
    private void layoutMissedDay(final float startX, float startY, RecordsItem item, int dayBefore) {
        // Captured at layout time, so a cell's taps keep the owner of the tab it was drawn for: 0
        // for mine and 1 for the lover.
        final boolean isMySelf = isShowMine();
        final String date = item.getDate();

        notSignBgImage = new Image(new TextureRegionDrawable(atlas.findRegion("not-sign-bg")));

        scaleToScreen(notSignBgImage);

        touchIdRegistry.addActor(notSignBgImage, 3040);

        notSignBgImage.setPosition(startX, startY);


        addActor(notSignBgImage);
        // Every image in this cell gets the same kind of listener, so a tap on the background, the
        // resign word or any date piece starts the same flow. touchDown returns true because
        // scene2d only sends touchUp to a listener that accepted the touchDown.
        notSignBgImage.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                onSignTapped(date, isMySelf ? 0 : 1);
            }

            public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                return true;
            }
        });

        Image resignWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-resign")));

        scaleToScreen(resignWordImage);
        touchIdRegistry.addActor(resignWordImage, 3040);
        float digitStartX = startX + (notSignBgImage.getWidth()- resignWordImage.getWidth()) / 2;
        // The resign word sits on the cell's upper half; the date or word line below is placed one
        // image height under this line.
        float digitYOffset = startY + notSignBgImage.getHeight() / 2;
        resignWordImage.setPosition(digitStartX, digitYOffset);
        addActor(resignWordImage);

        resignWordImage.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                onSignTapped(date, isMySelf ? 0 : 1);
            }

            @Override
            public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                return true;
            }
        });

        //绘制带数字的
        if (dayBefore == 0) {
            //日期
            String[] dateSplits = date.split("-");
            String monthStr = dateSplits[1];
            int startMonth = Integer.parseInt(monthStr);

            Image[] dates = createDigitImages(startMonth, 3);

            Image dotImage = new Image(new TextureRegionDrawable(atlas.findRegion("not-sign-dot")));
            scaleToScreen(dotImage);
            touchIdRegistry.addActor(dotImage, 3040);

            String dayStr = dateSplits[2];

            int startDay = Integer.parseInt(dayStr);

            Image[] days = createDigitImages(startDay, 3);

            int totalDigits = dates.length + days.length;
            float totalWidth = dates[0].getWidth() * totalDigits + dotImage.getWidth();

            float blankWidth = notSignBgImage.getWidth();
            digitStartX = startX + (blankWidth - totalWidth) / 2;
            digitYOffset = digitYOffset - dates[0].getHeight();

            for (int i = 0; i < dates.length; i++) {
                dates[i].setPosition(i * dates[0].getWidth() + digitStartX, digitYOffset);
                addActor(dates[i]);
                dates[i].addListener(new InputListener() {
                    @Override
                    public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                        onSignTapped(date, isMySelf ? 0 : 1);
                    }

                    @Override
                    public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                        return true;
                    }
                });
            }

            digitStartX += dates.length * dates[0].getWidth();
            dotImage.setPosition(digitStartX, digitYOffset);
            addActor(dotImage);

            dotImage.addListener(new InputListener() {
                @Override
                public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                    onSignTapped(date, isMySelf ? 0 : 1);
                }

                @Override
                public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                    return true;
                }
            });

            float digitXOffset = digitStartX + dotImage.getWidth();

            for (int i = 0; i < days.length; i++) {
                days[i].setPosition(digitXOffset + i * days[i].getWidth(), digitYOffset);
                addActor(days[i]);
                days[i].addListener(new InputListener() {
                    @Override
                    public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                        onSignTapped(date, isMySelf ? 0 : 1);
                    }

                    @Override
                    public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                        return true;
                    }
                });
            }
        } else {//绘制 word-not-sign-yesterday/word-not-sign-day-before-yesterday
            Image wordImage = null;
            if (dayBefore == 1) {
                wordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-not-sign-yesterday")));
            } else if (dayBefore == 2) {
                wordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-not-sign-day-before-yesterday")));
            }

            scaleToScreen(wordImage);
            touchIdRegistry.addActor(wordImage, 3040);
            digitStartX = startX + (notSignBgImage.getWidth() - wordImage.getWidth()) / 2;
            digitYOffset = digitYOffset - resignWordImage.getHeight();
            wordImage.setPosition(digitStartX, digitYOffset);
            addActor(wordImage);
            wordImage.addListener(new InputListener() {
                @Override
                public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {

                    onSignTapped(date, isMySelf ? 0 : 1);
                }

                @Override
                public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                    return true;
                }
            });
        }
    }

    /**
     * Lays the bottom strip at a twentieth of the table height: card icon and count at leftEdgeX,
     * a buy button straddling the icon's right edge, help at rightEdgeX with the record button 5
     * scaled units to its left, and the can-water word between buy and record. Each of the three
     * buttons clears this window before opening its own.
     */
    private void layoutResignArea(int cards) {
        resignCardImage = new Image(new TextureRegionDrawable(atlas.findRegion("resign-card")));
        scaleToScreen(resignCardImage);

        float cardX = leftEdgeX;
        float cardY = recordsTable.getHeight() / 20;

        resignCardImage.setPosition(cardX, cardY);

        addActor(resignCardImage);

        layoutResignCards(cards, 4);

        buyResignCardButton = new Image(new TextureRegionDrawable(atlas.findRegion("buy-resign-card-nor")));
        buyResignCardButton.setWidth(buyResignCardButton.getWidth() * TreeGameScreen.scaleX);
        // Height is set to the scaled width, making the button square.
        buyResignCardButton.setHeight(buyResignCardButton.getWidth());

        float buyCardX = cardX + resignCardImage.getWidth() - buyResignCardButton.getWidth() / 2;
        float buyCardY = cardY + (resignCardImage.getHeight() - buyResignCardButton.getHeight()) / 2;

        buyResignCardButton.setPosition(buyCardX, buyCardY);


        // Built on each layout with the price fields from the last load.
        final ResignCardWindow buyWindow = new ResignCardWindow(treeGame, curMonth, lowPriceLeft, lowPriceTotal);

        buyResignCardButton.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {

                // Cleared first so the calendar is gone before the buy window opens; the check
                // stops a second open while it is already shown.
                clearCalendar();
                if(!buyWindow.isShown()){
                    buyWindow.openWindow();
                }

            }

            @Override
            public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                return true;
            }
        });

        addActor(buyResignCardButton);

        resignHelpButton = new Image(new TextureRegionDrawable(atlas.findRegion("resign-help")));

        scaleToScreen(resignHelpButton);
        float helpX = rightEdgeX - resignHelpButton.getWidth();
        resignHelpButton.setPosition(helpX, cardY);
        addActor(resignHelpButton);
        final CompensateHelpWindow helpWindow = new CompensateHelpWindow(treeGame);

        resignHelpButton.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                clearCalendar();
                if(!helpWindow.isShowing()){
                    helpWindow.show();
                }

            }

            @Override
            public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                return true;
            }
        });


        resignCardRecordButton = new Image(new TextureRegionDrawable(atlas.findRegion("resign-card-record-nor")));
        resignCardRecordButton.setWidth(resignCardRecordButton.getWidth() * TreeGameScreen.scaleX);
        resignCardRecordButton.setHeight(resignCardRecordButton.getWidth());

        float recordX = helpX - resignCardRecordButton.getWidth() - 5 * TreeGameScreen.scaleX;
        resignCardRecordButton.setPosition(recordX, cardY);
        final ResignRecordWindow recordWindow = new ResignRecordWindow(treeGame);

        resignCardRecordButton.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
                clearCalendar();

                if(!recordWindow.isShowing()) {
                    recordWindow.show();
                }
            }

            @Override
            public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                return true;
            }
        });

        addActor(resignCardRecordButton);

        canWaterWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word-can-water-7day")));
        scaleToScreen(canWaterWordImage);

        // Centers the word in the gap from the buy button's right edge to recordX: with that edge
        // at 200, recordX 600 and a 160-wide word, x = 200 + 120 = 320.
        float wordX = (recordX - buyCardX - buyResignCardButton.getWidth() -  canWaterWordImage.getWidth() )/2 + buyCardX + buyResignCardButton.getWidth();
        float wordY = cardY + (resignCardImage.getHeight() - canWaterWordImage.getHeight()) / 2;

        canWaterWordImage.setPosition(wordX, wordY);

        addActor(canWaterWordImage);

    }

    /**
     * Removes the strip's images and the count digits on layer 3020; the null checks let it run
     * before the strip was ever built.
     */
    private void clearResignArea(){

        if(resignCardImage != null) {
            resignCardImage.remove();
        }

        if(buyResignCardButton != null) {
            buyResignCardButton.remove();
        }


        if(resignCardRecordButton != null) {
            resignCardRecordButton.remove();
        }

        if(resignHelpButton != null) {
            resignHelpButton.remove();
        }


        if(canWaterWordImage != null) {
            canWaterWordImage.remove();
        }

        touchIdRegistry.removeLayer(3020);

    }

    /**
     * The count starts at the card icon's middle, or 20 scaled units further left for three or
     * more digits, and is centered vertically on the icon using the height of a scaled
     * resign-card0 digit.
     */
    private void layoutResignCards(int cards, int type) {
        Image resignCardTemplate = new Image(new TextureRegionDrawable(atlas.findRegion("resign-card0")));

        scaleToScreen(resignCardTemplate);

        float resignX = leftEdgeX + resignCardImage.getWidth() / 2;

        if (cards >= 100) {
            resignX = leftEdgeX + resignCardImage.getWidth() / 2 - 20 * TreeGameScreen.scaleX;
        }

        float resignY = (recordsTable.getHeight() / 20 + (resignCardImage.getHeight() - resignCardTemplate.getHeight()) / 2);

        layoutDigits(cards, resignX, resignY, type);

    }


    /**
     * With cards left, opens the confirm popup with the streak from findLastingDays unless it is
     * already shown; with none, builds the card dialog unless it is active. cardPopup is created
     * only by the load step, so before that a tap with no cards does nothing.
     */
    private void onSignTapped(final String date, final int isLoverInt) {
        if (cardBalance > 0) {

            if(signPopup != null && !signPopup.isShown()) {
                int lastingDays = findLastingDays(date, isLoverInt);
                signPopup.openDialog(date, isLoverInt, lastingDays);
            }
            //需要打开弹窗
        } else {
            //购买退签卡
            if(cardPopup != null && !cardPopup.isActive()) {
                cardPopup.buildUI();
            }
        }

    }

    /**
     * Returns the larger of countLastingDays for the tapped entry and the server total for that
     * person: 9 against a total of 2 gives 9, and 3 against 5 gives 5.
     */
    private int findLastingDays(String date, int isLoverInt) {
        int lastingDays;
        List<RecordsItem> records;
        int downIndex = 0;
        int upIndex = 0;

        if (isLoverInt == 0) {//my
            records = myRecords;
            int index = findIndex(date, records);

            downIndex = countLastingDays(index, records);
            upIndex = myLastingDays;
            if (downIndex > upIndex) {
                upIndex = downIndex;
            }

            lastingDays = upIndex;

        } else {//lover
            records = loverRecords;
            int index = findIndex(date, records);

            downIndex = countLastingDays(index, records);
            upIndex = loverLastingDays;
            if (downIndex > upIndex) {
                upIndex = downIndex;
            }

            lastingDays = upIndex;

        }

        return lastingDays;
    }


    /**
     * findIndex returns 0 when the date matches none of entries 1 to 7, so an unmatched date
     * yields entry 0.
     */
    private RecordsItem findRecord(String date, int isLoverInt) {
        int index;
        RecordsItem record = null;

        if(isLoverInt == 0){
            index = findIndex(date, myRecords);
            record = myRecords.get(index);
        }else{
            index = findIndex(date, loverRecords);
            record = loverRecords.get(index);
        }

        return record;
    }

    /**
     * Runs after the tapped entry is marked complete. Walks from it toward entry 1 as far as
     * preIndex, setting each entry's lasting days to the next older entry's value plus one, or to
     * 1 when that entry is incomplete. With entries 1 and 2 complete, a tap on 3 and entry 4
     * complete at 6: entry 3 becomes 7, entry 2 becomes 8 and entry 1 becomes 9.
     */
    private void updateLastingDays(String date, int isLoverInt) {
        int index = 0;
        int preIndex = 0;

        if(isLoverInt == 0){
            index = findIndex(date, myRecords);
            preIndex = findPreNotCompletedDay(myRecords, index);

            int diff;

            for(int i = index; i >= preIndex; i--){
                diff = 0;
                if(myRecords.get(i + 1).getComplete() == 1){
                    diff = myRecords.get(i + 1).getLastingDays();
                }

                myRecords.get(i).setLastingDays(diff + 1);

            }
        }else{
            index = findIndex(date, loverRecords);
            preIndex = findPreNotCompletedDay(loverRecords, index);

            int diff;

            for(int i = index; i >= preIndex; i--){
                diff = 0;
                if(loverRecords.get(i + 1).getComplete() == 1){
                    diff = loverRecords.get(i + 1).getLastingDays();
                }

                loverRecords.get(i).setLastingDays(diff + 1);

            }





        }

    }

    /**
     * Searches from just above index toward entry 1 for the first incomplete entry and returns its
     * index, or 1 when all are complete; entry 0 is not checked.
     */
    private int findPreNotCompletedDay(List<RecordsItem> records, int index) {
        int preIndex =  1;

        for(int i = index - 1; i > 0; i--){
            if(records.get(i).getComplete() == 0){
                preIndex = i;
                break;
            }
        }

        return preIndex;
    }

    //获取日期在7天中的index
    private int findIndex(String date, List<RecordsItem> records) {
        // Matching starts at entry 1, so 0 also stands for no match; the first match wins.
        int index = 0;

        for (int i = 1; i < 8; i++) {
            if (records.get(i).getDate().equals(date)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * When every entry from 1 to index-1 is complete, sums entry 1's lasting days if complete,
     * entry index+1's if complete, one for the tapped day and one more if entry 0 is complete:
     * index 3 with entry 1 at 2, entry 4 at 5 and entry 0 complete gives 2 + 5 + 1 + 1 = 9.
     * Otherwise it returns entry 0's lasting days. For index 1 the check loop is empty.
     */
    private int countLastingDays(int index, List<RecordsItem> records) {
        int lastingDays = 0;
        int dayBefore;
        int yesterday;
        int clickDay;

        boolean hasCompensatedToday = true;
        for (int i = 1; i < index; i++) {
            if (records.get(i).getComplete() == 0) {
                hasCompensatedToday = false;
                break;
            }
        }

        if (hasCompensatedToday) {//如果昨天和前天都已经补签完成
            dayBefore = 0;
            if (records.get(1).getComplete() == 1) {
                dayBefore = records.get(1).getLastingDays();
            }

            yesterday = 0;
            if (records.get(index + 1).getComplete() == 1) {
                yesterday = records.get(index + 1).getLastingDays();
            }


            clickDay = 0;
            if (records.get(0).getComplete() == 1) {
                clickDay = 1;
            }

            lastingDays = dayBefore + yesterday + 1 + clickDay;

        } else {//昨天未补签
            lastingDays = records.get(0).getLastingDays();
        }

        return lastingDays;
    }


    /**
     * Replaces any earlier dialog; called once per load from the posted layout step, so cardPopup
     * stays null until the data has arrived.
     */
    private ResignCardDialog createCardPopup(){
        cardPopup = new ResignCardDialog(treeGame, curMonth, lowPriceLeft, lowPriceTotal, this);
        return cardPopup;
    }

    @Override
    public void onConfirm(String date, int forLover, int lastingDay) {
        Map<String, String> tags = new HashMap<String, String>();
        tags.put("date", date);
        tags.put("forLover", String.valueOf(forLover));
        tags.put("lastingDay", String.valueOf(lastingDay));

        ApiClient client = new ApiClient();
        client.setRequestTag(tags);
        client.setRequestCode(signRequestCode);
        client.setListener(this);
        client.compensateTree(date, forLover);
    }


    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestCode, Object requestTag) {

        // Screenshots are deleted before the null check, so even an empty load response removes
        // them.
        if (requestCode == loadRequestCode) {
            treeGame.deleteScreenshotFiles();

            if (baseReceive == null) {
                return;
            }

            GameTreeGetCareTreeRecordsReceive receive = (GameTreeGetCareTreeRecordsReceive) baseReceive;
            myLastingDays = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getLastingDays();
            loverLastingDays = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getLoverLastingDays();

            int lackSunlight = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getLoverLackSunlight();
            int lackWater = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getLoverLackWater();

            if(lackSunlight == 1 && lackWater == 1) {
                loverHasResources = false;
            }else{
                loverHasResources = true;
            }

            cardBalance = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getCardBalance();

            myRecords = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getRecords();
            loverRecords = ((GameTreeGetCareTreeRecordsReceive) baseReceive).getLoverRecords();


            curMonth = receive.getCurMonth();
            lowPriceLeft = receive.getLowPriceLeft();
            lowPriceTotal = receive.getLowPriceTotal();


            // The steps run in this order because each uses what an earlier one set: layoutAvatars
            // needs the watering rows, and the day cells and card strip need the edges from
            // buildRecordTabs; setShowMine(true) matches the tab state buildRecordTabs starts in.
            treeGame.getTreeGame().postRunnable(new Runnable() {
                @Override
                public void run() {
                    createCardPopup();

                    layoutWatering(loverHasResources , myLastingDays, loverLastingDays);

                    layoutAvatars();

                    buildRecordTabs();
                    setShowMine(true);
                    refreshRecords();

                    layoutResignArea(cardBalance);
                }
            });



        } else if (requestCode == signRequestCode) {
            // Updates the local model rather than reloading: the person's total becomes the
            // lastingDay from the tag, the tapped entry is marked complete and the streaks of
            // newer entries are recomputed, then watering rows, day cells and card strip are
            // rebuilt.
            hasChanged = true;

            HashMap<String, String> dataMapTag = (HashMap<String, String>)requestTag;
            String signDay = dataMapTag.get("date");

            int forLoverInt = Integer.parseInt(dataMapTag.get("forLover"));
            int lastingDay = Integer.parseInt(dataMapTag.get("lastingDay"));

            if (forLoverInt == 1) {
                loverLastingDays = lastingDay;
            } else {
                myLastingDays = lastingDay;
            }

            RecordsItem clickRecor = findRecord(signDay, forLoverInt);

            clickRecor.setComplete(1);
            updateLastingDays(signDay, forLoverInt);


            //刷新界面
            treeGame.getTreeGame().postRunnable(new Runnable() {
                @Override
                public void run() {
                    treeGame.deleteScreenshotFiles();

                    clearWatering();
                    layoutWatering(loverHasResources , myLastingDays, loverLastingDays);
                    refreshRecords();

                    clearResignArea();

                    // The balance drops by one unless myLastingDays is a multiple of 30, checked
                    // on my total even when the make-up was for the lover: 30 keeps it, 31 lowers
                    // it.
                    if(myLastingDays%30 == 0){
                        layoutResignArea(cardBalance);
                    }else{
                        cardBalance = cardBalance - 1;
                        layoutResignArea(cardBalance);
                    }


                }
            });




        } else if (requestCode == remindRequestCode) {
            // A successful remind only shows a toast; the remind controls were already swapped at
            // tap time.
            treeGame.showToast("提醒成功");
        }


    }

    /**
     * A failed make-up only reports its message, while a failed load also clears the window;
     * remind failures are not reported. The message falls back to the get_data_failed string when
     * no response came back.
     */
    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object requestTag) {

        if (requestCode == signRequestCode) {
            treeGame.showToast(baseReceive == null ? ResourceUtil.getStr(R.string.get_data_failed) : baseReceive.getErrorMsg());
        } else if (requestCode == loadRequestCode) {
            treeGame.deleteScreenshotFiles();
            clearCalendar();
            treeGame.showToast(baseReceive == null ? ResourceUtil.getStr(R.string.get_data_failed) : baseReceive.getErrorMsg());
        }
    }

    @Override
    public void onNetworkUnavailable(int requestType, int requestCode, Object requestTag) {
        if (requestCode == loadRequestCode) {
            clearCalendar();
            treeGame.deleteScreenshotFiles();
            treeGame.showToast(ResourceUtil.getStr(R.string.network_disconnect_exception));
        }

    }


    /**
     * Switches to the lover view directly in touchUp, then redraws the day row through
     * refreshRecords.
     */
    class ShowLoverListener extends InputListener {
        @Override
        public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {
            myRecordBg.setVisible(false);
            loverRecordBg.setVisible(true);
            myRecordTab.setVisible(true);
            myRecordTabSelected.setVisible(false);
            loverRecordTab.setVisible(false);
            loverRecordTabSelected.setVisible(true);

            setShowMine(false);
            refreshRecords();

        }

        @Override
        public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
            return true;
        }
    }

    /**
     * Unlike ShowLoverListener, the visibility switch is itself posted, and refreshRecords then
     * posts the redraw again, so the cells change one runnable after the tabs.
     */
    class ShowMyListener extends InputListener {
        @Override
        public void touchUp(InputEvent actor, float x, float y, int pointer, int button) {

            treeGame.getTreeGame().postRunnable(new Runnable() {
                @Override
                public void run() {
                    myRecordBg.setVisible(true);
                    loverRecordBg.setVisible(false);
                    myRecordTab.setVisible(false);
                    myRecordTabSelected.setVisible(true);
                    loverRecordTab.setVisible(true);
                    loverRecordTabSelected.setVisible(false);
                    setShowMine(true);
                    refreshRecords();
                }
            });


        }

        public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
            return true;
        }

    }
}
