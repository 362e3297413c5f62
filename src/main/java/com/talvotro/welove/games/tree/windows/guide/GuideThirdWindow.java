/*
 * Third step of the tree guide. showThirdGuide puts up this step's picture and button through
 * GuideWindow, and the button's listener hands over to the water-button step. The button passed in
 * is the one that step frames.
 */
package com.talvotro.welove.games.tree.windows.guide;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

/**
 * Third step of the tree guide; its button hides this step and frames the water button (the
 * guide's last step, GuideWaterWindow).
 */
public class GuideThirdWindow extends GuideWindow
{

    public GuideThirdWindow(TreeGameScreen treeGame)
    {
        super(treeGame);
    }

    public void showThirdGuide(final ToggleTouchButton toggleButton){

        // Uses the same image name for both button states.
        super.showGuide("guidetree3","guidebuttons21","guidebuttons21");

        actionButton.setListener(new TouchButton.TouchListener()
        {
            @Override
            public void onTouch(InputEvent actor,
                                float x,
                                float y,
                                int pointer,
                                int button)
            {
                // Hiding first releases layer 2130 before the water window claims it.
                hideGuide();
                GuideWaterWindow guideWaterWindow = new GuideWaterWindow(treeGame);
                // The water step receives the toggle button given to showThirdGuide and positions
                // itself on it.
                guideWaterWindow.showAt(toggleButton);
            }
        });

    }
}
