/*
 * Shows a small centred prompt that there are not enough resign cards, offering to buy more or
 * cancel. The constructor stores the screen, a tree id and a position, which are only passed on to
 * the ResignCardWindow that buildUI creates, plus the SignCalendarWindow to notify. buildUI adds a
 * background, a hint and two buttons, registers the group under layer 2050 and marks it active.
 * Either button dismisses the dialog and calls the callback's onResignCardDialogClosed; the buy
 * button then opens the purchase window unless that window is already shown.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton.TouchListener;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class ResignCardDialog extends WidgetGroup {

	private boolean locked = false;
	private float screenWidth;
	private float screenHeight;
	
	private TreeGameScreen game;
	private TouchButton buyButton;
	private TouchButton cancelButton;
	
	private int treeId;
	private int posX;
	private int posY;
	private Image background;
	private Image noCardHint;
	
	private TextureAtlas atlas;
	private boolean active;
	private SignCalendarWindow callback;
	
	private int cardCount;
	
	/**
	 * @param cardCount the cardCount to set
	 */
	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}

	public ResignCardDialog(TreeGameScreen game, int treeId, int posX, int posY, SignCalendarWindow callback) {
		this.atlas = game.getAtlas();
		this.game = game;
		this.callback = callback;

		this.screenHeight = game.getStage().getHeight();
		this.screenWidth = game.getStage().getWidth();
		this.treeId = treeId;
		this.posX = posX;
		this.posY = posY;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void buildUI() {
		// The background drawable comes from the screen's createImage instead of straight from the
		// atlas; applyScale then multiplies its size by scaleX and scaleY.
		background = new Image(game.createImage("table-small"));
		applyScale(background);
		float backgroundX = (screenWidth - background.getWidth()) / 2;
		float backgroundY = (screenHeight - background.getHeight()) / 2;
		setPosition(backgroundX, backgroundY);
		addActor(background);
		
		noCardHint = new Image(new TextureRegionDrawable(atlas.findRegion("no-enough-resign-card")));
		applyScale(noCardHint);
		float noCardHintX = (background.getWidth() - noCardHint.getWidth()) / 2;
		float noCardHintY = background.getHeight() / 2;
		noCardHint.setPosition(noCardHintX, noCardHintY);
		addActor(noCardHint);
		
		buyButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("buy-resign-card-btn-nor")), new TextureRegionDrawable(atlas.findRegion("buy-resign-card-btn-pre")));
		// Splits the leftover width into three equal gaps: a 300-wide background and 80-wide
		// buttons give a gap of (300 - 160) / 3 = 46.67, so buy sits at 46.67 and cancel at 80 + 2
		// × 46.67 = 173.33, leaving the same gap on the right.
		float buyButtonX = (background.getWidth() - buyButton.getWidth() * 2) / 3;
		float buyButtonY = TreeGameScreen.scaleY * 10;
		buyButton.setPosition(buyButtonX, buyButtonY);
		
		// Created during buildUI with the stored tree id and position; the buy handler captures
		// it, so it must be final.
		final ResignCardWindow window = new ResignCardWindow(game, treeId, posX, posY);
		buyButton.setListener(new TouchListener() {

			@Override
			public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
				
				dismiss();
				// The callback hears that the dialog closed before the purchase window opens.
				callback.onResignCardDialogClosed();
				
				if(!window.isShown()){
					
					window.openWindow();
					
					dismiss();
					
				}
				
			}
		});
		addActor(buyButton);
		

		cancelButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("buy-resign-card-cancel-nor")), new TextureRegionDrawable(atlas.findRegion("buy-resign-card-cancel-pre")));
		float cancelButtonX = buyButton.getWidth() + buyButtonX * 2;
		float cancelButtonY = TreeGameScreen.scaleY * 10;
		cancelButton.setPosition(cancelButtonX, cancelButtonY);
		cancelButton.setListener(new TouchListener() {

			@Override
			public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
				dismiss();
				callback.onResignCardDialogClosed();
			}
		});
		addActor(cancelButton);
		
		// 2050: layer id of this dialog
		game.getTreeData().addActor(this, 2050);
		
		// Puts the layer's actors, this dialog with them, on the stage.
		game.removeActorsByLayer(2050);
		
		setActive(true);
	}
	
	/**
	 * Undoes buildUI: removes the children and the group, drops layer 2050 and clears active. It
	 * does not notify the callback; each button does that itself.
	 */
	private void dismiss(){
		background.remove();
		noCardHint.remove();
		buyButton.remove();
		cancelButton.remove();
		
		remove();
		
		game.getTreeData().removeLayer(2050);
		
		setActive(false);
	}

	/**
	 * Multiplies the actor's current size in place by the screen-wide factors, so applying it
	 * twice to one actor would scale it twice.
	 */
	private void applyScale(Actor actor) {
		actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
		actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
}
