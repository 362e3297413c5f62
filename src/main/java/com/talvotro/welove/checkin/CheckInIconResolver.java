/*
 * Maps an icon number kept with a check-in to an Android drawable through a fixed array indexed by
 * that number; getIcons lists every valid number for a picker. One shared instance is exposed.
 */
package com.talvotro.welove.checkin;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡图标：服务端保存图标编号（iconFlag），这里把编号换成图片资源；未知编号用第一个图标
 */
public class CheckInIconResolver {

    private static final int[] ICONS = {
            android.R.drawable.ic_menu_edit,
            android.R.drawable.ic_menu_day,
            android.R.drawable.ic_menu_week,
            android.R.drawable.ic_menu_recent_history,
            android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_menu_gallery,
            android.R.drawable.ic_menu_compass,
            android.R.drawable.ic_menu_mylocation,
            android.R.drawable.ic_menu_call,
            android.R.drawable.ic_menu_send,
            android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_today,
    };

    private static final CheckInIconResolver INSTANCE = new CheckInIconResolver();

    public static CheckInIconResolver getInstance() {
        return INSTANCE;
    }

    public int getIconRes(int iconFlag) {
        // Example: iconFlag -1 and iconFlag 12 both give ICONS[0]; the valid range is 0 to
        // ICONS.length - 1.
        if (iconFlag < 0 || iconFlag >= ICONS.length) {
            return ICONS[0];
        }
        return ICONS[iconFlag];
    }

    /**
     * 可选的图标编号
     */
    public List<Integer> getIcons() {
        // Returns positions 0 to 11, not resource ids; getIconRes turns each one into its
        // drawable.
        List<Integer> icons = new ArrayList<>(ICONS.length);
        for (int i = 0; i < ICONS.length; i++) {
            icons.add(i);
        }
        return icons;
    }
}
