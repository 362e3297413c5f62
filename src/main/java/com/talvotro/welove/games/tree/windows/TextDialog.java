/*
 * Builds a confirm/cancel dialog with a text message on a given stage, using atlas regions whose
 * names carry a variant suffix. The message must be set before buildUI, since the label reads it
 * there. The button getters return null until buildUI has created the buttons, so listeners can be
 * attached only afterwards. Sizes scale by the stage's size relative to TreeGame's reference size
 * rather than by the screen's scale factors. dismiss removes the pieces and clears shown.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.TouchButton;

public class TextDialog extends WidgetGroup {

	private Stage stage;
	private TextureAtlas atlas;
	private float screenHeight;
	private float screenWidth;
	private Image tableImage;
	private TouchButton confirmButton;
	private TouchButton cancelButton;

	private Label messageLabel;
	private String message; 
	
	private int variant;
	
	/**
	 * True from the end of buildUI until dismiss.
	 */
	private boolean shown;
	
	/**
	 * @return the shown
	 */
	public boolean isShown() {
		return shown;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * @return the cancelButton
	 */
	public TouchButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return the confirmButton
	 */
	public TouchButton getConfirmButton() {
		return confirmButton;
	}

	public TextDialog(int variant, Stage stage, TextureAtlas atlas) {
		this.variant = variant;
		this.stage = stage;
		this.atlas = atlas;
		this.screenHeight = stage.getHeight();
		this.screenWidth = stage.getWidth();
	}

	public void buildUI() {

		tableImage = new Image(createLabel("table-small"));

		// Scales by the ratio of this stage to TreeGame's reference size: a 400-wide region on a
		// 1080-wide stage with a 720 reference becomes 600.
		setWidth(tableImage.getWidth() * this.screenWidth / TreeGame.screenWidth);
		setHeight(tableImage.getHeight() * this.screenHeight / TreeGame.screenHeight);
		tableImage.setWidth(getWidth());
		tableImage.setHeight(getHeight());
		float tableX = (screenWidth / 2) - (getWidth() / 2);
		float tableY = (screenHeight / 2) - (getHeight() / 2);
		this.setPosition(tableX, tableY);
		this.addActor(tableImage);

		confirmButton = new TouchButton(createLabel("buttons-confirm"), createLabel("selected-buttons-confirm"));
		// Centres each button in its half of the table: with a 400-wide table and 100-wide
		// buttons, confirm sits at (200 - 100) / 2 = 50 and cancel at 200 + 50 = 250.
		float confirmButtonX = (tableImage.getWidth() / 2 - confirmButton.getWidth()) / 2;
		float confirmButtonY = tableImage.getHeight() / 15;
		confirmButton.setPosition(confirmButtonX, confirmButtonY);

		addActor(confirmButton);

		cancelButton = new TouchButton(createLabel("buttons-cancel"), createLabel("selected-buttons-cancel"));
		float cancelButtonX = tableImage.getWidth() / 2 + (tableImage.getWidth() / 2 - cancelButton.getWidth()) / 2;
		float cancelButtonY = tableImage.getHeight() / 15;
		cancelButton.setPosition(cancelButtonX, cancelButtonY);

		addActor(cancelButton);
		
		// The font scale is 2 on high-density screens and 1.5 otherwise.
		float scale = TreeGame.isHighDensity() ? 2 : 1.5f;
		// A new BitmapFont is loaded from internal files on every buildUI call.
		BitmapFont font = new BitmapFont(Gdx.files.internal("lovetree/love-tree-update.fnt"), Gdx.files.internal("lovetree/love-tree-update.png"), false);
		messageLabel = new Label(message,new Label.LabelStyle(font, font.getColor()));
		messageLabel.setFontScale(scale);
		// The label's box grows by the font scale and the stage ratio, and the text is then
		// centred inside it.
		messageLabel.setWidth(messageLabel.getWidth() * scale * this.screenWidth / TreeGame.screenWidth);
		messageLabel.setHeight(messageLabel.getHeight() * scale * this.screenHeight / TreeGame.screenHeight);

		messageLabel.setAlignment(Align.center);
		float messageX = (tableImage.getWidth() - messageLabel.getWidth()) / 2;
		float messageY = tableImage.getHeight() / 2;
		messageLabel.setPosition(messageX, messageY);
		this.addActor(messageLabel);
		
		// Unlike the other dialogs here, this one adds itself straight to the stage instead of
		// registering a layer.
		stage.addActor(this);
		
		shown = true;

	}
	
	private TextureRegionDrawable createLabel(String key){
		// Appends the variant to the key, so variant 2 turns "buttons-confirm" into
		// "buttons-confirm-2".
		return new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(atlas.findRegion(key+"-" + variant)));
	}

	/**
	 * Null checks let this run before buildUI. Only the children are removed; the group itself is
	 * not detached here.
	 */
	public void dismiss(){
		if(confirmButton != null){
			confirmButton.remove();
		}
		
		if(cancelButton != null){
			cancelButton.remove();
		}
		
		if(messageLabel != null){
			messageLabel.remove();
		}
		
		if(tableImage != null){
			tableImage.remove();
		}
	
		
		shown = false;
	}

}
