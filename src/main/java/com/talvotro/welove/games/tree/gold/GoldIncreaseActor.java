/*
 * Builds a floating "+N" gold badge out of texture-atlas images: a background, a plus sign, and
 * one or two digit images picked from the tree's gold increase value. Each piece is scaled by the
 * screen's scale factors and placed left to right inside this group. The group is then put on
 * drawing layer 1560 of the tree data. buildGoldIncrease must run before dispose, because dispose
 * removes the child images that build creates and then drops layer 1560.
 */
package com.talvotro.welove.games.tree.gold;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class GoldIncreaseActor extends WidgetGroup {
	private TreeGameScreen tree;
	
	private Image goldBg;
	private Image goldPlus;
	private Image goldDigitOne;
	private Image goldDigitTwo;
	
	private float baseHeight;
	
	public GoldIncreaseActor(TreeGameScreen tree){
		this.tree = tree;
		this.baseHeight = tree.getStage().getWidth();
		setStage(tree.getStage());
	}
	
	public void buildGoldIncrease(){
		//The gold increase is showed in stage coordinate
		goldBg = new Image(new TextureRegionDrawable(tree.getAtlas().findRegion("gold-bg")));
		// The badge takes the background texture's size, scaled. It is centred across the tree
		// view's width and raised two thirds of the view's height above the tree's y. For example,
		// a view 480 wide with a badge 120 wide gives an x offset of (480 - 120) / 2 = 180.
		setWidth(goldBg.getWidth() * TreeGameScreen.scaleX);
		setHeight(goldBg.getHeight() * TreeGameScreen.scaleY);
		setPosition(tree.getX() + (tree.getTreeView().getWidth() - getWidth()) / 2,
				tree.getY() + tree.getTreeView().getHeight() / 3 * 2);		
		goldBg.setWidth(getWidth());
		goldBg.setHeight(getHeight());
		addActor(goldBg);
		
		goldPlus = new Image(new TextureRegionDrawable(tree.getAtlas().findRegion("gold-plus")));
		goldPlus.setWidth(goldPlus.getWidth() * TreeGameScreen.scaleX);
		goldPlus.setHeight(goldPlus.getHeight() * TreeGameScreen.scaleY);
		// The plus sign is inset by one twenty-fifth of the background width, so a 250-wide
		// background puts it at x = 10. It is centred vertically in the background.
		float plusX = goldBg.getWidth() / 25;
		float plusY = (goldBg.getHeight() - goldPlus.getHeight()) / 2;
		goldPlus.setPosition(plusX, plusY);
		addActor(goldPlus);
		
		/*
		 * If the gold is one digital, then the "+1" length won't be same as "+11".
		 * It is not good to show with a same code.
		 */
		String increase = String.valueOf(tree.getTreeGame().getTreeInfo().getGoldIncrease());
		// The first character picks the atlas region, so an increase of 12 loads "gold-1".
		// substring(1) below takes all remaining characters, so a three-digit value such as 123
		// would look up "gold-23".
		goldDigitOne = new Image(new TextureRegionDrawable(tree.getAtlas().findRegion("gold-"+increase.substring(0, 1))));
		goldDigitOne.setWidth(goldDigitOne.getWidth() * TreeGameScreen.scaleX);
		goldDigitOne.setHeight(goldDigitOne.getHeight() * TreeGameScreen.scaleY);
		if(increase.length() >= 2){
			goldDigitTwo = new Image(new TextureRegionDrawable(tree.getAtlas().findRegion("gold-"+increase.substring(1))));
			goldDigitTwo.setWidth(goldDigitTwo.getWidth() * TreeGameScreen.scaleX);
			goldDigitTwo.setHeight(goldDigitTwo.getHeight() * TreeGameScreen.scaleY);
			
			// The digits start two thirds of the plus sign's width past its left edge, so they
			// overlap it slightly. A 30-wide plus advances x by 20. The second digit then sits
			// directly against the right edge of the first.
			plusX += goldPlus.getWidth() / 1.5f;
			plusY = (goldBg.getHeight() - goldDigitOne.getHeight()) / 2;
			goldDigitOne.setPosition(plusX, plusY);
			addActor(goldDigitOne);
			plusX += goldDigitOne.getWidth();
			goldDigitTwo.setPosition(plusX, plusY);
			addActor(goldDigitTwo);
		}else{
			plusX += goldPlus.getWidth() / 1.5f;
			plusY = (goldBg.getHeight() - goldDigitOne.getHeight()) / 2;
			goldDigitOne.setPosition(plusX, plusY);
			addActor(goldDigitOne);
		}
		// 1560 is the drawing layer of the gold increase
		tree.getTreeData().addActor(this, 1560);
		tree.removeActorsByLayer(1560);
	}

	/**
	 * goldDigitTwo stays null when the increase has only one digit, so only that image is
	 * null-checked. The others exist once buildGoldIncrease has run.
	 */
	public void dispose() {
		goldBg.remove();
		goldPlus.remove();
		goldDigitOne.remove();
		if(goldDigitTwo != null){
			goldDigitTwo.remove();
		}
		tree.getTreeData().removeLayer(1560);
	}
}
