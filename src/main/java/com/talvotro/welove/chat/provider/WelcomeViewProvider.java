/*
 * Renders the welcome item, which shows both avatars above a heading and a body taken from one
 * string. Each bind loads the avatars through the welcome component's ImageLoader, then splits
 * Welcome.text at its first fullwidth exclamation mark.
 */
package com.talvotro.welove.chat.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.component.image.loader.ImageLoader;

/**
 * {@link BaseProvider} for {@link Welcome}
 */

public class WelcomeViewProvider extends BaseProvider<Welcome, WelcomeViewProvider.ViewHolder> {


    public WelcomeViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_welcome, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Welcome welcome, int position, FeedBasic feedBasic) {

        // The avatar requests take no input from the Welcome item or the feed.
        loadAvatars(holder);

        String text = welcome.text;
        // Empty or null text leaves both text views unchanged.
        if (!TextUtils.isEmpty(text)) {
            // The title keeps everything up to and including the first '！', and details get the
            // rest: Hi！Welcome gives Hi！ and Welcome. Without the mark indexOf returns -1, so the
            // title is empty and details get the whole text.
            holder.title.setText(text.substring(0, text.indexOf("！", 0) + 1));
            holder.details.setText(text.substring(text.indexOf("！", 0) + 1));
        }
    }


    private void loadAvatars(ViewHolder holder) {
        // load avatar
        ImageLoader.getInstance().leftAvatar().into(holder.leftAvatar);

        ImageLoader.getInstance().rightAvatar().into(holder.rightAvatar);
    }

    static class ViewHolder extends ChatItemViewHolder {

        @BindView(R.id.left_avatar)
        ImageView leftAvatar;
        @BindView(R.id.right_avatar)
        ImageView rightAvatar;
        @BindView(R.id.welcome_title)
        TextView title;
        @BindView(R.id.welcome_details)
        TextView details;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
