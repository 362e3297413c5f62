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

/**
 * Top-of-screen banner registered on layer 3060; its buttons act only while active is true.
 */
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
	
	private boolean active;

	public NotificationDialog(TreeGameScreen game){
		this.game = game;
		this.atlas = game.getAtlas();
		this.a(game.getStage());
		this.screenWidth = game.getStage().i();
		this.screenHeight = game.getStage().j();
		
		this.active = false;
		
	}
	
	public void buildUI(){
		background = new Image(new TextureRegionDrawable(atlas.a("notifi_bg")));
		background.d(screenWidth);
		// Width fills the stage while height keeps the atlas height times scaleY, so the banner
		// stretches only horizontally.
		background.e(background.l() * TreeGameScreen.scaleY);
		// Pins the banner's top edge to the top of the stage.
		this.a(0, screenHeight - background.l());
		this.b(background);
		
		ringImage = new Image(new TextureRegionDrawable(atlas.a("notifi_ring")));
		ringImage.d(ringImage.k() * TreeGameScreen.scaleX);
		ringImage.e(ringImage.l() * TreeGameScreen.scaleY);
		float ringImageX = 40 * TreeGameScreen.scaleX;
		// Vertically centred in the banner, then raised by 10 scaled units; the same formula
		// aligns the avatar and the open button.
		float ringImageY = (background.l() - ringImage.l()) / 2 + background.j() + 10 * TreeGameScreen.scaleY;
		ringImage.a(ringImageX, ringImageY);
		this.b(ringImage);
		
		String avatarImageKey;
        // The avatar key is picked from the user's gender flag; the user info must be loaded or
        // this call fails.
        if(UserSpaceData.getInstance().getUserInfo().isFemale()){
        	avatarImageKey = "notification_he";
        }else{
        	avatarImageKey = "notification_her";
        }
        
		avatarImage = new Image(new TextureRegionDrawable(atlas.a(avatarImageKey)));
		avatarImage.d(avatarImage.k() * TreeGameScreen.scaleX);
		avatarImage.e(avatarImage.l() * TreeGameScreen.scaleY);
		float avatarImageX = screenWidth * 0.2f;
		float avatarImageY = (background.l() - avatarImage.l()) / 2 + background.j() + 10 * TreeGameScreen.scaleY;
		avatarImage.a(avatarImageX, avatarImageY);
		this.b(avatarImage);
		
		openButton = new Image(new TextureRegionDrawable(atlas.a("notifi_open")));
		openButton.d(openButton.k() * TreeGameScreen.scaleX);
		openButton.e(openButton.l() * TreeGameScreen.scaleY);
		float openButtonX = screenWidth - openButton.k() - 60 * TreeGameScreen.scaleX;
		float openButtonY = (background.l() - openButton.l()) / 2 + background.j() + 10 * TreeGameScreen.scaleY;
		openButton.a(openButtonX, openButtonY);
		openButton.a(new InputListener() {
			
			public boolean a(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true claims the touch-down so the touch-up in b is delivered.
				return true;
			}
			
			public void b(InputEvent event, float x, float y, int pointer, int button) {
				
				// Touches after dismiss are ignored, so a second tap cannot start the settings
				// activity twice.
				if(active){
					
					dismiss();
					
					Intent localIntent = new Intent();
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					localIntent.setData(Uri.parse("package:com.talvotro.qqsweet"));
					game.getGameHost().getActivity().startActivity(localIntent);
					
				}
				
			}
		});
		b(openButton);
		
		closeButton = new Image(new TextureRegionDrawable(atlas.a("notifi_close")));
		closeButton.d(closeButton.k() * TreeGameScreen.scaleX);
		closeButton.e(closeButton.l() * TreeGameScreen.scaleY);
		float closeButtonX = screenWidth - closeButton.k() - 15 * TreeGameScreen.scaleX;
		// The top margin uses scaleX, unlike the vertical scaling elsewhere.
		float closeButtonY = background.j() + background.l() - closeButton.l() - 15 * TreeGameScreen.scaleX;
		closeButton.a(closeButtonX, closeButtonY);
		closeButton.a(new InputListener() {
			
			public boolean a(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			public void b(InputEvent event, float x, float y, int pointer, int button) {
				
				if(active){
					dismiss();
				}
				
			}
		});
		b(closeButton);
		
		// 3060: layer id of this dialog
		game.getTreeData().register(this, 3060);
		game.removeActorsByLayer(3060);
		
		active = true;
		
	}
	
	/**
	 * Clears active before freeing layer 3060; the listeners check this flag.
	 */
	public void dismiss(){
		background.a();
		ringImage.a();
		avatarImage.a();
		openButton.a();
		closeButton.a();
		
		this.a();
		
		active = false;
		
		game.getTreeData().unregister(3060);
		
	}
	
}
