/*
 * Shows one gallery entry as full-screen text on a colored background. The text can come from
 * setTextData, from saved instance state, or from the arguments' feed list at the given position.
 * When the position is valid, onCreateView lets the arguments win. The owner value is set only by
 * setTextData or saved state and is 0 by default; it picks whose gender decides the background
 * color. Taps on the text and on its container are both passed to tapListener when one is set.
 */
package com.talvotro.welove.views.gallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.timeline.gallery.model.GalleryTextInfo;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.gallery.GalleryPage;

import java.io.Serializable;
import java.util.List;

public class GalleryDefaultFragment extends GalleryPage {


    private int owner;
    private String text;

    public static GalleryDefaultFragment newInstance(Bundle bundle) {
        GalleryDefaultFragment fragment = new GalleryDefaultFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }
    /**
     * Copies text and owner from a GalleryTextInfo. Null leaves both fields unchanged, and any
     * other type fails the cast with a ClassCastException.
     */
    public void setTextData(Serializable data) {
        if (data != null) {
            GalleryTextInfo feedExtra = (GalleryTextInfo) data;
            this.text = feedExtra.getText();
            this.owner=feedExtra.getOwner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two values written by onSaveInstanceState under the same keys. Each key is
        // read only if present, so a missing one keeps the current value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("GalleryTextFragment:content")) {
                text = savedInstanceState.getString("GalleryTextFragment:content");
            }
            if (savedInstanceState.containsKey("GalleryTextFragment:owner")){
                owner=savedInstanceState.getInt("GalleryTextFragment:owner");
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("GalleryTextFragment:content", text);
        outState.putInt("GalleryTextFragment:owner", owner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            List<TimelineFeedListV5.GalleryFeed> imageFeeds = (List<TimelineFeedListV5.GalleryFeed>) bundle.getSerializable("key_extra_gallery_feeds");
            int position = bundle.getInt("key_extra_gallery_position");
            // The feed replaces the text only when position lies in 0 to size minus one and that
            // entry is non-null; otherwise the text from setTextData or saved state is shown.
            // Example: with 3 feeds, position 3 is skipped.
            if(imageFeeds!=null && position>=0 && position<imageFeeds.size() && imageFeeds.get(position)!=null){
                text = imageFeeds.get(position).getFeed().getText();
            }
        }
        View view = inflater.inflate(R.layout.full_screen_text, null);
        TextView textView = (TextView) view.findViewById(R.id.text_content);
        textView.setText(text);
        // The text view consumes its own clicks, so it needs the same tap forwarding as the
        // container below.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null){
                    tapListener.onGalleryViewSingleTap();
                }

            }
        });

        RelativeLayout rlContainer= (RelativeLayout) view.findViewById(R.id.full_screen_text_container);
        applyBackground(rlContainer,owner);

        //add listener
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null){
                    tapListener.onGalleryViewSingleTap();
                }
            }
        });

        return view;
    }


    // owner 1 uses the current user's gender, anything else the peer's
    private void applyBackground(View view,int owner){
        if (owner==1){
            // Current user: gender 1 gives the male color and any other value the female color.
            if (UserSpaceData.getInstance().getCurUser().getGender() == 1) {
                view.setBackgroundResource(R.color.timeline_text_bg_male);
            } else {
                view.setBackgroundResource(R.color.timeline_text_bg_female);
            }
        }else{
            // Peer: gender 0 gives the female color and any other value the male color. A gender
            // value other than 0 or 1 therefore gets the female color for the current user but the
            // male color for the peer.
            if (UserSpaceData.getInstance().getPeerUser().getGender() == 0) {
                view.setBackgroundResource(R.color.timeline_text_bg_female);
            } else {
                view.setBackgroundResource(R.color.timeline_text_bg_male);
            }
        }
    }
}
