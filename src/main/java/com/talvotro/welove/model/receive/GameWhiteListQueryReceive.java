/*
 * Response holding one int flag, inDownloadWhiteList, with a toString that prints only that flag,
 * for example GameWhiteListQueryReceive{inDownloadWhiteList=0}.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

public class GameWhiteListQueryReceive extends BaseReceive {

    /**
     * Only the value 0 is named here; any nonzero flag differs from this constant.
     */
    public static final int NOT_IN_WHITE = 0;

    private int inDownloadWhiteList;

    public int getInDownloadWhiteList() {
        return inDownloadWhiteList;
    }

    public void setInDownloadWhiteList(int inDownloadWhiteList) {
        this.inDownloadWhiteList = inDownloadWhiteList;
    }

    @Override
    public String toString() {
        return "GameWhiteListQueryReceive{" +
                "inDownloadWhiteList=" + inDownloadWhiteList +
                '}';
    }
}
