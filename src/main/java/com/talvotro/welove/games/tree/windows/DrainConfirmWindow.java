/*
 * Builds a centred confirmation panel that offers a move to one of two destinations and reports
 * the choice through a ConfirmListener. The constructor captures the stage size and the shared
 * atlas. buildLayout creates the panel, attaches the group to the tree data under layer 2050 and
 * sets answered. Confirm passes the destination and a flag derived from the checkbox to the
 * listener and then calls dismiss; cancel only calls dismiss. dismiss detaches the group, drops
 * the layer, frees the panel texture and clears answered.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.actors.TouchButton;

public class DrainConfirmWindow extends WidgetGroup{
	private float screenWidth;
	private float screenHeight;
	private Image tableImage;
	private TouchButton confirmButton;
	private TouchButton cancelButton;
	private Image goLabel;
	private Image noRecommendLabel;
	private CheckBox checkBox;

	private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
	private TreeGameScreen game;
	private int amount;
	/**
	 * True from the end of buildLayout until dismiss runs, so getAnswered tells callers whether
	 * the panel is currently up.
	 */
	private boolean answered;

	/**
	 * Must be set through setListener before confirm is tapped, because the confirm callback calls
	 * it without a null check.
	 */
	private ConfirmListener listener;

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Stage size is read once here; buildLayout centres against these stored values, so a later
	 * stage resize is not picked up.
	 */
	public DrainConfirmWindow(TreeGameScreen game, int amount){
		this.atlas = game.getAtlas();
		this.game = game;
		this.screenHeight = game.getStage().getHeight();
		this.screenWidth = game.getStage().getWidth();
		this.amount = amount;
	}
	/**
	 * builds the confirmation layout for the given destination
	 */
	public void buildLayout(final int destination){
		// The panel background is loaded as its own Texture from a file rather than from the
		// shared atlas, which is why dismiss disposes it separately.
		tableImage = new Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(game.getTreeGame().getTreeImageDir("drain-table"))));
		scaleToDesign(tableImage);
		// Centres the group using the table's scaled size; e.g. a stage of 800x480 and a table of
		// 400x240 give a position of (200, 120).
		setPosition((screenWidth - tableImage.getWidth()) / 2, (screenHeight - tableImage.getHeight()) / 2);
		addActor(tableImage);
		goLabel = new Image(new TextureRegionDrawable(atlas.findRegion("drain-go-farm")));
		// Destination 1 swaps in the house label; every other value keeps the farm label built
		// just above.
		if(destination == 1){
			goLabel = new Image(new TextureRegionDrawable(atlas.findRegion("drain-go-house")));
		}
		scaleToDesign(goLabel);
		float goX = (tableImage.getWidth() - goLabel.getWidth()) / 2;
		// Puts the label's top edge at three quarters of the table height; e.g. a table 240 high
		// and a label 30 high give y = 180 - 30 = 150.
		float goY = tableImage.getHeight() * 3/4 - goLabel.getHeight();
		goLabel.setPosition(goX, goY);
		addActor(goLabel);

		confirmButton = new TouchButton(game.createImage("buttons-confirm"), game.createImage("selected-buttons-confirm"));
		// Confirm sits left of the table's centre line and cancel sits right of it, each 15*scaleX
		// away, and both use confirmY.
		float confirmX = tableImage.getWidth() / 2 - confirmButton.getWidth() - TreeGameScreen.scaleX * 15;
		float confirmY = 70 * TreeGameScreen.scaleY;
		confirmButton.setPosition(confirmX, confirmY);
		confirmButton.setListener(new TouchButton.TouchListener() {
			@Override
			public void onTouch(InputEvent actor, float x, float y, int pointer, int button) {
				// remember is the inverse of the checkbox. Because the box starts checked,
				// confirming without touching it reports false, and only an unchecked box reports
				// true.
				listener.onResult(destination, !checkBox.isChecked());
				dismiss();
			}
		});
		addActor(confirmButton);

		cancelButton = new TouchButton(game.createImage("buttons-cancel"), game.createImage("selected-buttons-cancel"));
		float cancelX = tableImage.getWidth() / 2 + TreeGameScreen.scaleX * 15;
		cancelButton.setPosition(cancelX, confirmY);
		cancelButton.setListener(new TouchButton.TouchListener() {
			@Override
			public void onTouch(InputEvent actor, float x, float y,
					int pointer, int button) {
				DrainConfirmWindow.this.dismiss();
			}
		});
		addActor(cancelButton);

		CheckBox.CheckBoxStyle checkStyle = new CheckBox.CheckBoxStyle();
		checkStyle.checkboxOn = new TextureRegionDrawable(atlas.findRegion("drain-check-choose"));
		checkStyle.checkboxOff = new TextureRegionDrawable(atlas.findRegion("drain-check"));
		checkStyle.font = new com.badlogic.gdx.graphics.g2d.BitmapFont();
		checkBox = new CheckBox("", checkStyle);
		float checkX = checkBox.getWidth() * 2;
		// The checkbox is offset from the left edge by twice its own width and sits a third of the
		// way up the table plus 23*scaleY.
		float checkY = tableImage.getHeight() / 3 + TreeGameScreen.scaleY * 23;
		checkBox.setPosition(checkX, checkY);
		checkBox.setChecked(true);
		checkBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
				// the checked state is read when confirming
			}
		});
		addActor(checkBox);
		noRecommendLabel = new Image(new TextureRegionDrawable(atlas.findRegion("drain-no-recommend")));
		scaleToDesign(noRecommendLabel);
		float noRecommendX = checkX + checkBox.getWidth() + TreeGameScreen.scaleX * 10;
		// Vertically centres the label on the checkbox row, just right of the box with a 10*scaleX
		// gap.
		float noRecommendY = checkY + (checkBox.getHeight() - noRecommendLabel.getHeight()) / 2;
		noRecommendLabel.setPosition(noRecommendX, noRecommendY);
		addActor(noRecommendLabel);

		// Layer 2050 must match the value dismiss passes to removeLayer.
		game.getTreeData().addActor(this, 2050);
		game.removeActorsByLayer(2050);
		setAnswered(true);
	}

	/**
	 * close window
	 */
	private void dismiss(){
		tableImage.remove();
		goLabel.remove();
		confirmButton.remove();
		remove();
		game.getTreeData().removeLayer(2050);
		((TextureRegionDrawable) tableImage.getDrawable()).getRegion().getTexture().dispose();
		setAnswered(false);
	}
	/**
	 * scales an actor by the design scale factors
	 * @param actor the actor to resize
	 */
	private void scaleToDesign(Actor actor){
		// Multiplies the current size by the design factors; e.g. 200x100 with scaleX 1.5 and
		// scaleY 2 becomes 300x200.
		actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
		actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
	}

	public boolean getAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public interface ConfirmListener{
		/**
		 * destination is the value given to buildLayout; remember is true only when the checkbox
		 * was unchecked at confirm.
		 */
		void onResult(int destination, boolean remember);
	}
}
