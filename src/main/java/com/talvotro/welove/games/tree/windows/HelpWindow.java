/*
 * Shows a centred help panel on the tree game stage and closes it again from its exit button. The
 * constructor binds the group to the stage and records the stage size. open builds the panel, a
 * heading image, the help image and the exit button, registers the group with the tree data under
 * layer 2030 and sets active. close detaches everything, clears active and removes the same layer.
 * The active flag gates the exit button, so a toggle after closing does nothing.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;

/**
 * help dialog
 *
 */
public class HelpWindow extends WidgetGroup{
	private Image tableImage;
	private Image wordLabel;
	private Image helpLabel;
	private TreeGameScreen game;
	private ToggleTouchButton exitButton;
	private int screenWidth;
	private int screenHeight;
	private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
	private boolean active;

	/**
	 * @return whether the help dialog is showing
	 */
	public boolean getActive() {
		return active;
	}
	public HelpWindow(TreeGameScreen game){
		this.game = game;
		atlas = game.getAtlas();
		setStage(game.getStage());
		screenHeight = (int) game.getStage().getHeight();
		screenWidth = (int) game.getStage().getWidth();
		active = false;
	}
	/**
	 * show ui of help dialog
	 */
	public void open(){
		tableImage = new Image(new com.badlogic.gdx.graphics.Texture(new FileHandle(game.getTreeGame().getTreeImageDir("table-large"))));
		// The group takes the table texture's scaled size, and the table is then stretched to fill
		// the group, so child positions can be measured against either.
		setWidth(tableImage.getWidth() * TreeGameScreen.scaleX);
		setHeight(tableImage.getHeight() * TreeGameScreen.scaleY);
		tableImage.setWidth(getWidth());
		tableImage.setHeight(getHeight());

		// The int cast applies to the difference before dividing, so this is integer division;
		// e.g. a screen 800 wide and a group 501 wide give x = 299 / 2 = 149.
		setPosition((int) (screenWidth - getWidth()) / 2, (int) (screenHeight - getHeight()) / 2);
		addActor(tableImage);
		Image wordImage = new Image(new TextureRegionDrawable(atlas.findRegion("word2")));
		wordLabel = wordImage;
		wordImage.setWidth(wordImage.getWidth() * TreeGameScreen.scaleX);
		wordLabel.setHeight(wordLabel.getHeight() * TreeGameScreen.scaleY);
		int wordX = (int) ((tableImage.getWidth() - wordLabel.getWidth()) / 2);
		// Places the heading's bottom half a label height below the table top, so the heading
		// straddles the top edge.
		int wordY = (int) (tableImage.getHeight() - (wordLabel.getHeight() / 2));
		wordLabel.setPosition(wordX, wordY);

		Image helpImage = new Image(new TextureRegionDrawable(atlas.findRegion("help")));
		helpLabel = helpImage;
		helpLabel.setWidth(helpImage.getWidth() * TreeGameScreen.scaleX);
		helpLabel.setHeight(helpLabel.getHeight() * TreeGameScreen.scaleY);
		// Centres the help image within the group in both directions.
		int helpX = (int) ((getWidth() - helpLabel.getWidth()) / 2);
		int helpY = (int) ((getHeight() - helpLabel.getHeight()) / 2);
		helpLabel.setPosition(helpX, helpY);

		exitButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")),
				new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
		// Leaves a quarter of the exit button hanging past the table's top-right corner in each
		// direction.
		exitButton.setPosition(tableImage.getWidth() - exitButton.getWidth() / 4 * 3,
				tableImage.getHeight() - exitButton.getHeight() / 4 * 3);
		exitButton.setListener(new ToggleTouchButton.ToggleListener() {
			@Override
			public void onToggle(InputEvent actor, float x, float y,
					int pointer, int button, int index) {
				// Guards against closing twice, since close detaches actors and drops the layer
				// unconditionally.
				if(active){
					close();
				}
			}
		});
		addActor(wordLabel);
		addActor(exitButton);
		addActor(helpLabel);
		// Layer 2030 must match the value close passes to removeLayer.
		game.getTreeData().addActor(this, 2030);
		game.removeActorsByLayer(2030);
		active = true;
	}
	/**
	 * close dialog
	 */
	public void close(){
		tableImage.remove();
		wordLabel.remove();
		helpLabel.remove();
		exitButton.remove();
		remove();
		active = false;
		game.getTreeData().removeLayer(2030);
	}

}
