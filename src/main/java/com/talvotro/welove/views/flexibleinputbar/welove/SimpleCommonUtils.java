/*
 * Adds the built-in and downloaded emoticon sets to a PageSetAdapter, and removes them again. A
 * uuid check on each add keeps a set from being added twice. Downloaded sets are also listed in a
 * static set shared by every adapter, which removeCustomPageSetEntity scans to drop the packs
 * missing from the list it is given. Only the downloaded sets are also added to the toolbar and
 * trigger notifyDataSetChanged. After the three built-in adders, the caller must notify the
 * adapter itself.
 */
package com.talvotro.welove.views.flexibleinputbar.welove;

import android.view.KeyEvent;
import android.widget.EditText;

import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.DefEmoticons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 往表情面板里加各组表情，以及输入框的删除键。
 */
public class SimpleCommonUtils {

    /**
     * These fixed uuids are the keys behind the contains checks, so each built-in set appears at
     * most once per adapter.
     */
    public static final String UUID_EMOJI = "emoji";
    public static final String UUID_KAOMOJI = "kaomoji";
    public static final String UUID_REPORT = "report";

    /** 自定义（下载的）表情组，uuid 为表情包的分类 id */
    private static final Set<String> customUuids = new HashSet<>();

    private SimpleCommonUtils() {
    }

    /** 小表情：每页 7 列 3 行，最后一格是删除键。 */
    public static void addEmojiPageSetEntity(PageSetAdapter pageSetAdapter, EmoticonClickListener listener) {
        if (pageSetAdapter == null || pageSetAdapter.contains(UUID_EMOJI)) {
            return;
        }
        // 7×3 with a delete key gives 20 emoji per page. The first emoji's icon is the tab icon.
        pageSetAdapter.add(new PageSetEntity(UUID_EMOJI, DefEmoticons.sEmojiArray[0].icon,
                Arrays.asList(DefEmoticons.sEmojiArray), 7, 3, true, Constants.EMOTICON_CLICK_EMOJI, listener));
    }

    /** 颜文字：每页 3 列 4 行，最后一格是删除键。 */
    public static void addKaomojiPageSetEntity(PageSetAdapter pageSetAdapter, EmoticonClickListener listener) {
        if (pageSetAdapter == null || pageSetAdapter.contains(UUID_KAOMOJI)) {
            return;
        }
        // The kaomoji tab uses the second emoji's icon. 3×4 with a delete key gives 11 per page.
        pageSetAdapter.add(new PageSetEntity(UUID_KAOMOJI, DefEmoticons.sEmojiArray[1].icon,
                Arrays.asList(DefEmoticons.sKaomojiArray), 3, 4, true, Constants.EMOTICON_CLICK_KAOMOJI, listener));
    }

    /** 报备（在做什么）：每页 4 列 2 行，点了直接发送。 */
    public static void addReportPageSetEntity(PageSetAdapter pageSetAdapter, EmoticonClickListener listener) {
        if (pageSetAdapter == null || pageSetAdapter.contains(UUID_REPORT)) {
            return;
        }
        // There's no delete key, so 4×2 gives 8 per page. The tab icon is the first entry's
        // resource.
        pageSetAdapter.add(new PageSetEntity(UUID_REPORT, DefEmoticons.sReportArray[0].getIconRes(),
                Arrays.asList(DefEmoticons.sReportArray), 4, 2, false, Constants.EMOTICON_CLICK_REPORT, listener));
    }

    /**
     * 下载的表情包：每页 4 列 2 行，页签图标为表情包的图标，加到面板和页签条上。
     */
    public static void addCustomPageSetEntity(EmotionXmlParser.EmotionPreview preview,
                                              List<EmotionPacketUtil.SingleEmotion> emotions,
                                              XhsEmoticonsKeyBoard ekBar, PageSetAdapter pageSetAdapter,
                                              EmoticonClickListener listener) {
        if (preview == null || pageSetAdapter == null) {
            return;
        }
        // The uuid is the category id as a string; removeCustomPageSetEntity compares ids in this
        // form.
        String uuid = String.valueOf(preview.getCategoryId());
        if (pageSetAdapter.contains(uuid)) {
            return;
        }
        List<EmoticonEntity> items = new ArrayList<>();
        if (emotions != null) {
            for (EmotionPacketUtil.SingleEmotion emotion : emotions) {
                // Each emotion's preview path becomes the iconUri, its name becomes the content,
                // and its frame paths go on the entity. If emotions is null, the set is empty and
                // shows one blank page.
                EmoticonEntity entity = new EmoticonEntity(emotion.getPreviewPath(), emotion.getEmotionName(), emotion.getSubType());
                entity.setFrameUrl(emotion.getFramePath());
                entity.setFrameUrl2(emotion.getFramePath2());
                items.add(entity);
            }
        }
        PageSetEntity pageSetEntity = new PageSetEntity(uuid, preview.getIconUrl(), items, 4, 2, false,
                Constants.EMOTICON_CLICK_CUSTOM_EMOITON, listener);
        pageSetAdapter.add(pageSetEntity);
        // The uuid is recorded here, so removeCustomPageSetEntity can find the set later.
        customUuids.add(uuid);
        if (ekBar != null) {
            ekBar.getEmoticonsToolBarView().addToolItemView(pageSetEntity);
        }
        // PageSetAdapter answers POSITION_NONE, so this rebuilds every page, including the new
        // ones.
        pageSetAdapter.notifyDataSetChanged();
    }

    /**
     * 去掉用户已不再拥有的表情包：ids 是用户现有的表情包分类 id。
     */
    public static void removeCustomPageSetEntity(List<String> ids, XhsEmoticonsKeyBoard ekBar, PageSetAdapter pageSetAdapter) {
        if (pageSetAdapter == null) {
            return;
        }
        boolean changed = false;
        Iterator<String> iterator = customUuids.iterator();
        while (iterator.hasNext()) {
            String uuid = iterator.next();
            // A null ids list removes every downloaded set. Built-in sets are never in
            // customUuids, so they are never touched.
            if (ids == null || !ids.contains(uuid)) {
                pageSetAdapter.remove(uuid);
                if (ekBar != null) {
                    ekBar.getEmoticonsToolBarView().removeToolItemView(uuid);
                }
                // The iterator's remove lets the shared set shrink while it is being scanned.
                iterator.remove();
                changed = true;
            }
        }
        // The adapter is notified only when something was removed.
        if (changed) {
            pageSetAdapter.notifyDataSetChanged();
        }
    }

    /** 输入框里删去光标前的一个字符（与按删除键相同）。 */
    public static void delClick(EditText editText) {
        if (editText == null) {
            return;
        }
        // A down and an up event are sent straight to the field, so it reacts the same way a
        // pressed delete key would.
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
