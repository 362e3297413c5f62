/*
 * Acts as the last link in a chain: it never calls the next handler and always shows a message,
 * even for a null request.
 */
package com.talvotro.welove.network.error;

import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.ResourceUtil;

public class MessagePrefixErrorHandler extends BaseErrorHandler {

    private String  messagePrefix;

    public MessagePrefixErrorHandler(String messagePrefix){
        this.messagePrefix = messagePrefix;
    }


    @Override
    public void handle(RequestInfo requestInfo) {

        if(requestInfo == null){
            ResourceUtil.showMsg("inconceivable error");
            return ;
        }

        // Example: prefix "Failed", code 404 and tag "x" give the text "Failed [404 x]".
        ResourceUtil.showMsg(messagePrefix + " [" + requestInfo.getCode() + " "+ requestInfo.getTag() + "]");

    }
}
