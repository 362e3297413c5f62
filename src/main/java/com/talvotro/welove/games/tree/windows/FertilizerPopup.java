/*
 * Builds a centered popup telling the user that their partner bought a growth fertilizer, and
 * takes it down again. The constructor caches the screen's atlas and stage size. buildUi then
 * creates a background from an image file, a title, a message that depends on the peer's gender, a
 * notice image and a wrapped detail text. It scales each of these by TreeGameScreen.scaleX/scaleY
 * and registers the group with the tree data. While the popup is active, either button clears the
 * locally stored purchase time, calls completeFertilizer on a new ApiClient and runs close.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

public class FertilizerPopup extends WidgetGroup {
   private TreeGameScreen screen;
   private TextureAtlas atlas;
   private Image titleImage;
   private Image noticeImage;
   private Image backgroundImage;
   private int screenWidth;
   private int screenHeight;
   private ToggleTouchButton exitButton;
   private TouchButton confirmButton;
   private Label messageLabel;
   private Label detailLabel;
   /**
    * True only between the end of buildUi and close. Both button listeners check it, so touches
    * before the build or after closing do nothing.
    */
   private boolean active;

   public FertilizerPopup(TreeGameScreen screen) {
      this.screen = screen;
      this.atlas = screen.getAtlas();
      // Only records the stage reference so the group can use it; the group is attached to the
      // screen through the tree data in buildUi.
      this.setStage(screen.getStage());
      // The stage size is truncated to whole pixels here and used only to center the popup.
      this.screenHeight = (int)screen.getStage().getHeight();
      this.screenWidth = (int)screen.getStage().getWidth();
      this.active = false;
   }

   public void buildUi() {
      // The popup's own size is taken from this background, so it must be created and scaled
      // before anything is positioned relative to getWidth or getHeight.
      this.backgroundImage = new Image(new com.badlogic.gdx.graphics.Texture(new FileHandle(this.screen.getTreeGame().getTreeImageDir("screenshot-shar"))));
      this.backgroundImage.setWidth(this.backgroundImage.getWidth() * TreeGameScreen.scaleX);
      this.backgroundImage.setHeight(this.backgroundImage.getHeight() * TreeGameScreen.scaleY);
      this.setWidth(this.backgroundImage.getWidth());
      this.setHeight(this.backgroundImage.getHeight());
      // Centers the popup on the stage, for example a stage 720 wide and a popup 600 wide give x =
      // 60.
      this.setPosition((int)(((float)this.screenWidth - this.getWidth()) / 2.0F), (int)(((float)this.screenHeight - this.getHeight()) / 2.0F));
      this.titleImage = new Image(new TextureRegionDrawable(this.atlas.findRegion("fertilizer_notify_title")));
      this.titleImage.setWidth(this.titleImage.getWidth() * TreeGameScreen.scaleX);
      this.titleImage.setHeight(this.titleImage.getHeight() * TreeGameScreen.scaleY);
      int x = (int)((this.backgroundImage.getWidth() - this.titleImage.getWidth()) / 2.0F);
      // Subtracting only half the title height makes the title straddle the top edge: with a
      // background 500 high and a title 80 high, y = 460 and the title reaches 540.
      int y = (int)(this.backgroundImage.getHeight() - this.titleImage.getHeight() / 2.0F);
      this.titleImage.setPosition((float)x, (float)y);
      float fontScale;
      // A larger text scale is used on high-density displays, and it is then multiplied by scaleX
      // for both labels.
      if (TreeGame.isHighDensity()) {
         fontScale = 1.8F;
      } else {
         fontScale = 1.2F;
      }

      BitmapFont font = this.screen.getTreeGame().getFont();
      this.messageLabel = new Label(UserSpaceData.getInstance().getPeerUser().isMale()?"好用心的男票!\n他买了一份加速小化肥":"好用心的女票!\n她买了一份加速小化肥", new Label.LabelStyle(font, font.getColor()));
      this.messageLabel.setAlignment(Align.left, Align.center);
      this.messageLabel.setFontScale(TreeGameScreen.scaleX * fontScale);
      // The size is grown by hand after setFontScale, using the same factor, so that centering on
      // the next lines uses the scaled width.
      this.messageLabel.setWidth(this.messageLabel.getWidth() * fontScale * TreeGameScreen.scaleX);
      this.messageLabel.setHeight(this.messageLabel.getHeight() * fontScale * TreeGameScreen.scaleY);
      float messageLabelX = (this.getWidth() - this.messageLabel.getWidth()) / 2.0F;
      float messageLabelY = this.backgroundImage.getHeight() * 0.8F;
      this.messageLabel.setPosition(messageLabelX, messageLabelY);
      this.noticeImage = new Image(new TextureRegionDrawable(this.atlas.findRegion("fertilizer_notify")));
      this.noticeImage.setWidth(this.noticeImage.getWidth() * TreeGameScreen.scaleX);
      this.noticeImage.setHeight(this.noticeImage.getHeight() * TreeGameScreen.scaleY);
      float noticeImageX = (this.getWidth() - this.noticeImage.getWidth()) / 2.0F;
      // Sits 20 scaled units below the message's y position.
      float noticeImageY = messageLabelY - this.noticeImage.getHeight() - 20.0F * TreeGameScreen.scaleY;
      this.noticeImage.setPosition(noticeImageX, noticeImageY);
      String date = this.screen.getTreeInfo().getLoverLastBuyFertiTime();
      String endDate = this.screen.getTreeInfo().getFertilizerEndDate();
      String peerName = UserSpaceData.getInstance().getPeerUser().getUserName();
      StringBuilder builder = new StringBuilder();
      // Names longer than five characters are cut and marked with an ellipsis, for example
      // "Alexandra" becomes "Alexa...". A name of exactly five characters is kept whole.
      peerName = peerName.length() > 5?peerName.substring(0, 5) + "..." : peerName;
      // The text joins the shortened peer name, the purchase time and the end date with fixed text
      // that explains the 50% growth bonus.
      String detailStr = builder.append(peerName).append(date).append("购买了一份加速小化肥,对你们俩都有效,有效期至").append(endDate).append("。\n\n").append("加速50%:完成所有操作后+50%成长值,即每天完成浇水(+5)和阳光(+5)两个操作之后,成长值再次+5,有效期30天。").toString();
      this.detailLabel = new Label(detailStr, new Label.LabelStyle(font, font.getColor()));
      this.detailLabel.setAlignment(Align.left, Align.left);
      this.detailLabel.setFontScale(TreeGameScreen.scaleX * fontScale);
      this.detailLabel.setWrap(true);
      // With wrapping on, the width is fixed at 80% of the popup so long detail text breaks into
      // lines instead of widening the label.
      this.detailLabel.setWidth(this.getWidth() * 0.8F);
      this.detailLabel.setHeight(this.detailLabel.getHeight() * fontScale * TreeGameScreen.scaleY);
      float detailLabelX = (this.getWidth() - this.detailLabel.getWidth()) / 2.0F;
      float detailLabelY = this.backgroundImage.getHeight() / 3.0F;
      this.detailLabel.setPosition(detailLabelX, detailLabelY);
      this.exitButton = new ToggleTouchButton(new TextureRegionDrawable(this.atlas.findRegion("buttons-exit")), new TextureRegionDrawable(this.atlas.findRegion("selected-buttons-exit")));
      // Placed so three quarters of the button lie inside the corner. With an 80-wide button, x =
      // background width − 60, so 20 units stick out past the right edge.
      this.exitButton.setPosition(this.backgroundImage.getWidth() - this.exitButton.getWidth() / 4.0F * 3.0F, this.backgroundImage.getHeight() - this.exitButton.getHeight() / 4.0F * 3.0F);
      this.exitButton.setListener(new ToggleTouchButton.ToggleListener() {
         @Override
         public void onToggle(InputEvent event, float x, float y, int pointer, int button, int toggle) {
            if(FertilizerPopup.this.active) {
               // Clearing the stored purchase time before closing is the same step the confirm
               // button takes, so both ways out leave identical state.
               UserLocalSettings.getInstance().setLoverLastBuyFertiTime(null);
               ApiClient apiClient = new ApiClient();
               apiClient.completeFertilizer();
               FertilizerPopup.this.close();
            }

         }
      });
      this.confirmButton = new TouchButton(this.screen.createImage("buttons-confirm"), this.screen.createImage("selected-buttons-confirm"));
      float confirmButtonX = (this.getWidth() - this.confirmButton.getWidth()) / 2.0F;
      // Placed near the bottom at one fifteenth of the background height, below the detail text
      // that starts at one third.
      float confirmButtonY = this.backgroundImage.getHeight() / 15.0F;
      this.confirmButton.setPosition(confirmButtonX, confirmButtonY);
      this.confirmButton.setListener(new TouchButton.TouchListener() {
         @Override
         public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
            if(FertilizerPopup.this.active) {
               UserLocalSettings.getInstance().setLoverLastBuyFertiTime(null);
               ApiClient apiClient = new ApiClient();
               apiClient.completeFertilizer();
               FertilizerPopup.this.close();
            }

         }
      });
      // Actors are added back to front, so the background is drawn first and the buttons and
      // labels on top of it.
      this.addActor(this.backgroundImage);
      this.addActor(this.titleImage);
      this.addActor(this.exitButton);
      this.addActor(this.messageLabel);
      this.addActor(this.noticeImage);
      this.addActor(this.detailLabel);
      this.addActor(this.confirmButton);
      // the popup lives on layer 2080
      this.screen.getTreeData().addActor(this, 2080);
      this.screen.removeActorsByLayer(2080);
      // Set last, so a touch cannot reach the listeners before every child has been added.
      this.active = true;
   }

   public void close() {
      this.backgroundImage.remove();
      this.titleImage.remove();
      this.messageLabel.remove();
      this.noticeImage.remove();
      this.detailLabel.remove();
      this.exitButton.remove();
      this.confirmButton.remove();
      // Each child is removed first, then the group itself leaves its parent.
      this.remove();
      this.active = false;
      // Removes the layer the popup was registered under, reversing the addActor call in buildUi.
      this.screen.getTreeData().removeLayer(2080);
   }
}
