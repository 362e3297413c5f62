/*
 * Declares a chat list type for MultiType items that adds nothing of its own.
 */
package com.talvotro.welove.chat.adapter;

import me.drakeet.multitype.Items;

public class ChatItemBinder extends Items {

}
