/*
 * Read-only bean for one banner: there are no setters, so code holding a GameBanner can read its
 * image and tap target but cannot change them through this class.
 */
package com.talvotro.welove.model.receive;

/**
 * 游戏页的一张 banner：图片，以及点击后打开的目标（opType、gameType、feedId、link）
 */
public class GameBanner {

    private String imgUrl;
    private int opType;
    private int gameType;
    private long feedId;
    private String link;
    private String linkName;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOpType() {
        return opType;
    }

    public int getGameType() {
        return gameType;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getLink() {
        return link;
    }

    public String getLinkName() {
        return linkName;
    }
}
