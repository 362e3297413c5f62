/*
 * Inflates the shared sticker layout with no parent and casts its root to the sticker type the
 * caller asks for; the caller attaches and positions the returned view.
 */
package com.talvotro.videolib.videoeditor.ui.sticker;

import android.content.Context;
import android.view.View;

import com.talvotro.videolib.R;
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerView;
import com.talvotro.videolib.videoeditor.ui.sticker.view.WordStickerView;

public class StickerViewFactory {

    public static StickerView createStickerView(Context context){
        return (StickerView)View.inflate(context, R.layout.layout_sticker_view, null);
    }

    public static WordStickerView createWordStickerView(Context context){
        return (WordStickerView)View.inflate(context, R.layout.layout_sticker_view, null);
    }

}
