/*
 * Shows a full-width banner at the top of the tree screen, whose open button leads to the Android
 * application details settings screen. The constructor attaches the group to the stage, caches the
 * stage size and starts inactive. buildUI creates the background, ring, avatar, open and close
 * images, registers the group under layer 3060 and only then sets active. Both buttons act on
 * touch up only while active. dismiss removes the children, detaches the group, clears the flag
 * and drops the layer, so a later tap does nothing.
 */
package com.talvotro.welove.games.tree.windows;

import android.content.Intent;
import android.net.Uri;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.user.UserSpaceData;

public class NotificationDialog extends WidgetGroup {
    
	private TreeGameScreen game;
	private TextureAtlas atlas;
	private Image background;
	private Image ringImage;
	private Image avatarImage;
	private Image openButton;
	private Image closeButton;
	
	private float screenWidth;
	private float screenHeight;
	
	/**
	 * Guards both button handlers; it is true only between the end of buildUI and dismiss.
	 */
	private boolean active;

	public NotificationDialog(TreeGameScreen game){
		this.game = game;
		this.atlas = game.getAtlas();
		this.setStage(game.getStage());
		this.screenWidth = game.getStage().getWidth();
		this.screenHeight = game.getStage().getHeight();
		
		this.active = false;
		
	}
	
	public void buildUI(){
		background = new Image(new TextureRegionDrawable(atlas.findRegion("notifi_bg")));
		background.setWidth(screenWidth);
		// The background stretches to the full stage width, but only its height follows scaleY, so
		// its aspect ratio can change.
		background.setHeight(background.getHeight() * TreeGameScreen.scaleY);
		// Anchors the group so the banner's top meets the stage's top: a 480-high stage and an
		// 80-high banner give y = 400.
		this.setPosition(0, screenHeight - background.getHeight());
		this.addActor(background);
		
		ringImage = new Image(new TextureRegionDrawable(atlas.findRegion("notifi_ring")));
		ringImage.setWidth(ringImage.getWidth() * TreeGameScreen.scaleX);
		ringImage.setHeight(ringImage.getHeight() * TreeGameScreen.scaleY);
		float ringImageX = 40 * TreeGameScreen.scaleX;
		// background.getY() is 0 because the background is never moved, so this centres the ring
		// vertically and raises it 10 scaled units: banner 80 and ring 40 give 20 + 10 = 30.
		float ringImageY = (background.getHeight() - ringImage.getHeight()) / 2 + background.getY() + 10 * TreeGameScreen.scaleY;
		ringImage.setPosition(ringImageX, ringImageY);
		this.addActor(ringImage);
		
		String avatarImageKey;
        // A user who is not male gets the "notification_he" region, and a male user gets
        // "notification_her".
        if(!UserSpaceData.getInstance().getCurUser().isMale()){
        	avatarImageKey = "notification_he";
        }else{
        	avatarImageKey = "notification_her";
        }
        
		avatarImage = new Image(new TextureRegionDrawable(atlas.findRegion(avatarImageKey)));
		avatarImage.setWidth(avatarImage.getWidth() * TreeGameScreen.scaleX);
		avatarImage.setHeight(avatarImage.getHeight() * TreeGameScreen.scaleY);
		// The ring uses a fixed left margin, but the avatar's x is a fifth of the stage width.
		float avatarImageX = screenWidth * 0.2f;
		float avatarImageY = (background.getHeight() - avatarImage.getHeight()) / 2 + background.getY() + 10 * TreeGameScreen.scaleY;
		avatarImage.setPosition(avatarImageX, avatarImageY);
		this.addActor(avatarImage);
		
		openButton = new Image(new TextureRegionDrawable(atlas.findRegion("notifi_open")));
		openButton.setWidth(openButton.getWidth() * TreeGameScreen.scaleX);
		openButton.setHeight(openButton.getHeight() * TreeGameScreen.scaleY);
		float openButtonX = screenWidth - openButton.getWidth() - 60 * TreeGameScreen.scaleX;
		float openButtonY = (background.getHeight() - openButton.getHeight()) / 2 + background.getY() + 10 * TreeGameScreen.scaleY;
		openButton.setPosition(openButtonX, openButtonY);
		openButton.addListener(new InputListener() {
			
			// Returning true from touchDown is what makes scene2d send the matching touchUp to
			// this listener.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				if(active){
					
					// The banner is dismissed before the intent is sent.
					dismiss();
					
					Intent localIntent = new Intent();
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					// The data URI names the package whose details page the settings action opens.
					localIntent.setData(Uri.parse("package:com.talvotro.qqsweet"));
					game.getTreeGame().getActivity().startActivity(localIntent);
					
				}
				
			}
		});
		addActor(openButton);
		
		closeButton = new Image(new TextureRegionDrawable(atlas.findRegion("notifi_close")));
		closeButton.setWidth(closeButton.getWidth() * TreeGameScreen.scaleX);
		closeButton.setHeight(closeButton.getHeight() * TreeGameScreen.scaleY);
		float closeButtonX = screenWidth - closeButton.getWidth() - 15 * TreeGameScreen.scaleX;
		// Insets the close button 15 scaled units from the banner's right and top edges.
		float closeButtonY = background.getY() + background.getHeight() - closeButton.getHeight() - 15 * TreeGameScreen.scaleX;
		closeButton.setPosition(closeButtonX, closeButtonY);
		closeButton.addListener(new InputListener() {
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				if(active){
					dismiss();
				}
				
			}
		});
		addActor(closeButton);
		
		// 3060: layer id of this dialog
		game.getTreeData().addActor(this, 3060);
		game.removeActorsByLayer(3060);
		
		active = true;
		
	}
	
	/**
	 * Removes each child built in buildUI, detaches the group, clears active and drops layer 3060;
	 * calling it before buildUI would hit null fields.
	 */
	public void dismiss(){
		background.remove();
		ringImage.remove();
		avatarImage.remove();
		openButton.remove();
		closeButton.remove();
		
		this.remove();
		
		active = false;
		
		game.getTreeData().removeLayer(3060);
		
	}
	
}
