/*
 * This is the second step of the chained tree guide. It shows the guidetree2 text on GuideWindow's
 * backdrop with a single button. Tapping the button closes this step and opens GuideThirdWindow.
 */
package com.talvotro.welove.games.tree.windows.guide;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class GuideSecondWindow extends GuideWindow
{

    
    public GuideSecondWindow(TreeGameScreen treeGame)
    {
        super(treeGame);
    }
    
    public void showSecondGuide(ToggleTouchButton toggleButton){
        
        super.showGuide("guidetree2","guidebuttons21","guidebuttons21");
        
        actionButton.setListener(new TouchButton.TouchListener()
        {
            @Override
            public void onTouch(InputEvent actor,
                                float x,
                                float y,
                                int pointer,
                                int button)
            {
                // This step releases layer 2130 before the third step registers at that layer. The
                // same toggle button is passed along.
                hideGuide();
                GuideThirdWindow guideThirdWindow = new GuideThirdWindow(treeGame);
                guideThirdWindow.showThirdGuide(toggleButton);
            }
        });
        
    }
    
    @Override
    public void hideGuide(){
        super.hideGuide();
    }
}
