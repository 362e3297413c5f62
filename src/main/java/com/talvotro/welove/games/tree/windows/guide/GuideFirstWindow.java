/*
 * This is the first step of the chained tree guide. It shows the guidetree1 text on GuideWindow's
 * backdrop with a button that uses one region for both drawables. Tapping the button closes this
 * step and opens the second.
 */
package com.talvotro.welove.games.tree.windows.guide;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class GuideFirstWindow extends GuideWindow
{

    
    public GuideFirstWindow(TreeGameScreen treeGame)
    {
        super(treeGame);
    }
    
    public void showFirstGuide(ToggleTouchButton toggleButton){
        
        super.showGuide("guidetree1","guidebuttons21","guidebuttons21");

        actionButton.setListener(new TouchButton.TouchListener()
        {
            @Override
            public void onTouch(InputEvent actor,
                                float x,
                                float y,
                                int pointer,
                                int button)
            {
                // hideGuide releases layer 2130 before the next step's showGuide adds itself to
                // that layer. The toggle button is handed on to the next step unchanged.
                hideGuide();
                GuideSecondWindow guideSecondWindow = new GuideSecondWindow(treeGame);
                guideSecondWindow.showSecondGuide(toggleButton);
            }
        });
        
    }
    
    @Override
    public void hideGuide(){
        super.hideGuide();
    }
}
