// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. The settings of the running picker, filled by SelectionCreator.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean hasInited;
    public OnSelectedListener onSelectedListener;
    public boolean originalable;
    public boolean autoHideToobar;
    public int originalMaxSize;
    public OnCheckedListener onCheckedListener;
    /** Tabs of the picker: 0 all, 1 photos, 2 videos, 3 photos and videos (MatisseSplitActivity.EXTRA_MODE). */
    public int mode;
    /** Open on the last tab (the videos) when both are shown. */
    public boolean showVideoFirst;
    /** Video length bounds in milliseconds, checked when the limit is enabled. */
    public int minVideoDuration;
    public int maxVideoDuration;
    public boolean videoDurationLimitEnabled;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    /**
     * Unlike Matisse's reset, this leaves theme 0 and no image engine, where Matisse sets its own
     * Zhihu theme and a GlideEngine, so a picker whose caller sets neither has no engine.
     */
    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        themeId = 0;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        capture = false;
        captureStrategy = null;
        spanCount = 3;
        thumbnailScale = 0.5f;
        imageEngine = null;
        hasInited = true;
        onSelectedListener = null;
        originalable = false;
        autoHideToobar = false;
        originalMaxSize = Integer.MAX_VALUE;
        onCheckedListener = null;
        mode = 1;
        showVideoFirst = false;
        minVideoDuration = 0;
        maxVideoDuration = Integer.MAX_VALUE;
        videoDurationLimitEnabled = false;
    }

    /** One item at most: picking replaces, and the apply button shows no count. */
    public boolean singleSelectionModeEnabled() {
        return !countable && maxSelectable == 1;
    }

    public boolean needOrientationRestriction() {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
