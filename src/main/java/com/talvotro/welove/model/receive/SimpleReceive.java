package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

/**
 * 通用的仅仅包含status信息的message object
 * 
 */
public class SimpleReceive extends BaseReceive {

}
