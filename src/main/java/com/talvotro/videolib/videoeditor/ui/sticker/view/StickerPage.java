/*
 * Serializable holder for one pager page's stickers; the list is kept by reference, not copied.
 */
package com.talvotro.videolib.videoeditor.ui.sticker.view;

import java.io.Serializable;
import java.util.List;

public class StickerPage implements Serializable {
    private List<StickerModel> stickers;

    public List<StickerModel> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerModel> stickers) {
        this.stickers = stickers;
    }
}
