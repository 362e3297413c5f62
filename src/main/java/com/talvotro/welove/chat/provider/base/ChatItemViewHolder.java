/*
 * Plain RecyclerView holder that subclasses extend for the content shown inside the chat
 * container.
 */
package com.talvotro.welove.chat.provider.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatItemViewHolder extends RecyclerView.ViewHolder{

    public ChatItemViewHolder(View itemView) {
        super(itemView);
    }
}
