package com.talvotro.welove.chat.adapter;

import me.drakeet.multitype.c_2;

/**
 * Empty subclass giving chat binders a common base type.
 */
public class ChatItemBinder extends c_2 {

}
