/*
 * Builds a one-off text dialog about the fertilizer on the tree screen, using the screen's stage
 * and atlas. The message is fixed at construction by the renewed flag and the end date. Both
 * buttons share one listener that only closes the dialog, so neither has any other effect.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

/**
 * Says the fertilizer was applied (or renewed) and until when it works; either button closes it.
 */
public class FertilizerDialog {

    private final TreeGameScreen screen;
    private final boolean renewed;
    private final String endDate;

    public FertilizerDialog(TreeGameScreen screen, boolean renewed, String endDate) {
        this.screen = screen;
        this.renewed = renewed;
        this.endDate = endDate;
    }

    public void buildUi() {
        final TextDialog dialog = new TextDialog(TreeGame.getScaleLevel(), screen.getStage(), screen.getAtlas());
        // Chooses one of two headline texts by renewed, then adds a second line that ends with
        // endDate as given.
        dialog.setMessage((renewed ? "\u80a5\u6599\u5df2\u7eed\u671f" : "\u65bd\u80a5\u6210\u529f")
                + "\n\u6709\u6548\u671f\u81f3 " + endDate);
        dialog.buildUI();
        TouchButton.TouchListener close = new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
                // Both buttons share this listener, so the check keeps a second tap from
                // dismissing an already closed dialog.
                if (dialog.isShown()) {
                    dialog.dismiss();
                }
            }
        };
        dialog.getConfirmButton().setListener(close);
        dialog.getCancelButton().setListener(close);
        // Placed on layer 2050 of the screen's tree data.
        screen.getTreeData().addActor(dialog, 2050);
        screen.removeActorsByLayer(2050);
    }
}
