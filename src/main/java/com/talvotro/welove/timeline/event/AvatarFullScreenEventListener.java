/*
 * Click listener for an avatar that keeps a Context and an optional FullScreenCallback. Its click
 * handler and the callback interface both have empty bodies.
 */
package com.talvotro.welove.timeline.event;

import android.content.Context;
import android.view.View;

public class AvatarFullScreenEventListener implements View.OnClickListener {

    private Context context;
    private FullScreenCallback callback;
    public AvatarFullScreenEventListener(Context context){
        this.context = context;
    }

    public void setCallback(FullScreenCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

    }

    public interface FullScreenCallback{

    }
}
