/*
 * Splits a sticker list into pages of up to eight and serves each page to a view pager as a
 * StickerListFragment. The constructor copies the list and builds every page up front, so later
 * changes to the caller's list do not reach the pages. getCount reports the page count, and
 * getItem creates a fragment for one page and hands it the selection listener.
 */
package com.talvotro.videolib.videoeditor.ui.sticker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity;
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerModel;
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerPage;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private List<StickerModel> stickers;
    private List<StickerPage> pages;
    private VideoEditActivity.StickerSelectListener listener;

    public StickerPagerAdapter(FragmentManager fm, List<StickerModel> stickers, VideoEditActivity.StickerSelectListener listener) {
        super(fm);
        this.listener = listener;
        if (this.stickers == null){
            this.stickers = new ArrayList<>();
        }
        this.stickers.addAll(stickers);

        pages = new ArrayList<>();
        paginate(stickers);
    }

    // splits the stickers into pages of 8
    private void paginate(List<StickerModel> stickers){
        // Float division, then rounding up: 17 stickers give 17/8 = 2.125, so 3 pages. An empty
        // list gives 0 pages, and getCount then returns 0.
        int pageCount = (int)Math.ceil(stickers.size()/8.0F);
        // position carries over between pages, so page two starts at index 8 and page three at 16.
        int position = 0;
        for (int i=0; i<pageCount; i++){
            final StickerPage page = new StickerPage();
            final List<StickerModel> stickerList = new ArrayList<>();
            int lastIndex = 0;
            for (int j=0; j<stickers.size(); j++){
                // lastIndex counts this page's slots; after eight, the remaining passes of the
                // inner loop add nothing.
                if (lastIndex < 8){
                    // Stops at the end of the list, so the last page may hold fewer than eight;
                    // with 9 stickers the second page holds one.
                    if (position < stickers.size()){
                        stickerList.add(stickers.get(position));
                    }
                    lastIndex++;
                    position++;
                }
            }

            page.setStickers(stickerList);
            pages.add(page);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from that page's list and attaches the listener to it.
        StickerListFragment fragment = StickerListFragment.StickerListFragmentFactory.newInstance(pages.get(position).getStickers());
        fragment.setSelectListener(listener);
        return  fragment;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

}
