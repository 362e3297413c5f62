/*
 * Opens a text message in a full-screen view when its row is double-tapped. Every touch event goes
 * to a GestureDetector. Its double-tap callback starts FullScreenTextActivity for text models
 * (feed type 7) and does nothing for other types.
 */
package com.talvotro.welove.chat.feedmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.views.activity.FullScreenTextActivity;

public class TextFeedTouchListener implements View.OnTouchListener {

    private Context context;
    private BaseModel model;
    private FeedBasic feedBasic;

    GestureDetector gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener () {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The full-screen view is opened before the default double-tap handling, whose result
            // is returned.
            openFullScreenText();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    });

    public TextFeedTouchListener(Context context, BaseModel baseModel, FeedBasic feedBasic){
        this.context = context;
        this.model = baseModel;
        this.feedBasic = feedBasic;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns the detector's result, so whether the touch counts as consumed is up to the
        // detector.
        return gestureDetector.onTouchEvent(event);
    }

    private void openFullScreenText(){

        // Only type 7 reaches the Text cast below. The background is passed as a color resource
        // id, not a resolved color value.
        if(this.model.feedType == 7){
            Text textModel = (Text)this.model;

            Intent textFullIntent = new Intent(this.context, FullScreenTextActivity.class);
            Bundle textBundle = new Bundle();
            textBundle.putString("textContent", textModel.text);
            textBundle.putInt("backgroundColor", R.color.white);
            textFullIntent.putExtras(textBundle);

            // Started from the stored context with no new-task flag, so that context is expected
            // to be an Activity.
            context.startActivity(textFullIntent);
        }
    }
}
