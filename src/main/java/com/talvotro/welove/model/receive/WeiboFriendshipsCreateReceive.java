package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

/**
 * sina微博关注 
 */
public class WeiboFriendshipsCreateReceive extends BaseReceive {

}
