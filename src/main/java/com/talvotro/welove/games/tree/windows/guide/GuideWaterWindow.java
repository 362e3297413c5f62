package com.talvotro.welove.games.tree.windows.guide;

import com.badlogic.gdx.f.a.b.n;
import com.badlogic.gdx.f.a.c.l;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.m;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

/**
 * Overlay that frames the water button in the tree scene; tapping either image ends the tree
 * guide.
 */
public class GuideWaterWindow extends n
{

    private com.badlogic.gdx.f.a.b.e backgroundImage;
    
    
    private com.badlogic.gdx.f.a.b.e waterImage;
    
    private com.badlogic.gdx.f.a.b.e startImage;
    
    protected boolean visible;
    
    protected m atlas;
    
    protected TreeGameScreen treeGame;
    
    protected float screenHeight;
    protected float screenWidth;
    
    public GuideWaterWindow(TreeGameScreen treeGame){
        this.treeGame = treeGame;
        atlas = treeGame.getAtlas();
        screenWidth = f_2.b.a();
        screenHeight = f_2.b.b();
    }
    
    public void showAt(ToggleTouchButton toggleButton){
        
        backgroundImage = new com.badlogic.gdx.f.a.b.e(new l(atlas.a("guide-background")));
        backgroundImage.d(screenWidth);
        backgroundImage.e(screenHeight);
        
        a(0, 0);
        
        b(backgroundImage);
        
        waterImage = new com.badlogic.gdx.f.a.b.e(new l(atlas.a("guidewater")));
        waterImage.d(waterImage.k() * TreeGameScreen.scaleX);
        waterImage.e(waterImage.l() * TreeGameScreen.scaleY);
        
        // Centers the water image on the toggle button, so a larger image spreads evenly around
        // it.
        float waterImageX = toggleButton.i() - (waterImage.k() - toggleButton.k())/2;
        float waterImageY = toggleButton.j() - (waterImage.l() - toggleButton.l())/2;
        waterImage.a(waterImageX,waterImageY);
        b(waterImage);
        
        startImage = new com.badlogic.gdx.f.a.b.e(new l(atlas.a("guidestart")));
        startImage.d(startImage.k() * TreeGameScreen.scaleX);
        startImage.e(startImage.l() * TreeGameScreen.scaleY);
        float startImageX = toggleButton.i() - (startImage.k() - toggleButton.k())/2;
    
        // The start image sits on top of the water image, overlapping it by 5 scaled units.
        float startImageY = waterImageY + waterImage.l() - 5 * TreeGameScreen.scaleY;
        startImage.a(startImageX, startImageY);
        b(startImage);
        

        // The same listener goes on both images, so tapping either runs the same finishing steps.
        waterImage.a(clickListener);
        startImage.a(clickListener);
        
        treeGame.getTreeData().addLayer(this, 2130);
        treeGame.removeActorsByLayer(2130);
        visible = true;
        
    }
    
    private g clickListener = new g()
    {
        @Override
        public boolean a(f event,
                         float x,
                         float y,
                         int pointer,
                         int button)
        {
            // The local flag is cleared before the water action runs and the server is told the
            // guide is done, so the guide is not shown again.
            UserLocalSettings.getInstance().setTreeGuideShown(UserSpaceData.getInstance().getCurUserId(), false);
            treeGame.onWaterClicked();
            recordGuideSeen();
            hideGuide();
            return super.a(event, x, y, pointer, button);
        }
    };
    
    /**
     * Fire-and-forget: no listener is set, so the result is ignored.
     */
    private void recordGuideSeen() {
        ApiClient apiClient = new ApiClient();
        apiClient.completeTreeGuide();
    }
    
    public void hideGuide(){
        backgroundImage.a();
        waterImage.a();
        startImage.a();
        a();
        visible = false;
        treeGame.getTreeData().removeLayer(2130);
    }
}
