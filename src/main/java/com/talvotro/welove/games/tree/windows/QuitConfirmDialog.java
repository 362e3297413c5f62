/*
 * Shows a small confirmation panel asking whether to quit, with confirm and cancel buttons.
 * build() creates the actors, centres the panel on the stage and adds it to the tree data at layer
 * 3050. Confirm closes the panel and exits the application through Gdx.app.exit(); cancel only
 * closes it. The private close() removes the actors and the layer, so it can only run after
 * build().
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.Gdx;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class QuitConfirmDialog extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup {

	private com.badlogic.gdx.scenes.scene2d.ui.Image table;
	private com.badlogic.gdx.scenes.scene2d.ui.Image reminderLabel;
	private TouchButton confirmButton ;
	private TouchButton cancelButton;
	private boolean showing;
	private com.badlogic.gdx.graphics.g2d.TextureAtlas resources;
	private TreeGameScreen context;
	private float screenHeight;
	private float screenWidth;
	
	
	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * The stage size is read once here, and build() centres the panel using these values.
	 */
	public QuitConfirmDialog(TreeGameScreen context) {		
		this.resources = context.getAtlas();		
		this.context = context;	
		screenHeight = context.getStage().getHeight();
		screenWidth = context.getStage().getWidth();
	}
	
	
	/**
	 * Creates new actors on every call, so each call should be paired with a close() reached
	 * through one of the buttons.
	 */
	public void build() {
		table = new com.badlogic.gdx.scenes.scene2d.ui.Image(
				context.createImage("table-small"));
		applyScale(table);
		setPosition((screenWidth - table.getWidth()) / 2, (screenHeight - table.getHeight()) / 2);
		addActor(table);

		reminderLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(
				resources.findRegion("close_reminder_content")));
		applyScale(reminderLabel);
		float reminderImageX = (table.getWidth() - reminderLabel.getWidth()) / 2;
		// The bottom edge of the reminder image sits at the table's vertical midpoint, which
		// leaves the lower half free for the buttons.
		float reminderImageY = table.getHeight() / 2;
		reminderLabel.setPosition(reminderImageX, reminderImageY);		
		addActor(reminderLabel);
		
		 confirmButton = new TouchButton(
				 context.createImage("buttons-confirm"),
				 context.createImage("selected-buttons-confirm"));
        // The confirm button ends 15 scaled units left of the table's centre and the cancel button
        // starts 15 units right of it, leaving a 30-unit gap between them; both sit 10 units above
        // the table's bottom.
        float confirmButtonX = table.getWidth() / 2 - confirmButton.getWidth() - 15 * TreeGameScreen.scaleX;
        float confirmButtonY = 10 * TreeGameScreen.scaleY;
        confirmButton.setPosition(confirmButtonX, confirmButtonY);
        confirmButton.setListener(new TouchButton.TouchListener() {
			@Override
			public void onTouch(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer,
					int button) {
				// The panel is closed before exit is requested; Gdx.app.exit() ends the
				// application instead of returning at once.
				close();
				Gdx.app.exit();
				
			}
		});
        addActor(confirmButton);
        
        
        cancelButton = new TouchButton(
        		context.createImage("buttons-cancel"),
				context.createImage("selected-buttons-cancel"));
		
		float cancelButtonX = table.getWidth() / 2 + 15 * TreeGameScreen.scaleX;
        cancelButton.setPosition(cancelButtonX, confirmButtonY);
        cancelButton.setListener(new TouchButton.TouchListener() {
			@Override
			public void onTouch(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer,
					int button) {
				close();
			}
		});
        addActor(cancelButton);        
        
        context.getTreeData().addActor(this, 3050);
        context.removeActorsByLayer(3050);
        setShowing(true);
	}
	
	/**
	 * Removes the child actors and the panel itself, then drops layer 3050 and clears the showing
	 * flag.
	 */
	private void close() {
	    
	    table.remove();
	    reminderLabel.remove();
	    confirmButton.remove();
	    cancelButton.remove();
	    remove();
	    
	    context.getTreeData().removeLayer(3050);
	    setShowing(false);
	    
	}
	
	private void applyScale(com.badlogic.gdx.scenes.scene2d.Actor actor) {
		actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
		actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);		
	}
	
	
}
