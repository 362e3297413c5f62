/*
 * Builds a fixed catalogue of video decorations once and serves lookups by id. The static init
 * creates the single shared instance and getInstance returns it, so init must run before any
 * getInstance call, and a second init throws. The constructor fills a list, kept in insertion
 * order, and a map keyed by id, and resolves description and content strings through the stored
 * Context's resources. Each entry carries a type code: 0 for the lone plain entry, 1 for animation
 * entries and 2 for text entries.
 */
package com.talvotro.welove.videoCompo.videoDecoration;

import android.content.Context;

import com.talvotro.qqsweet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDecoInfoManager {

    private Context context;

    private List<VideoDecoInfo> decoInfoList;
    private Map<Integer, VideoDecoInfo> decoInfoMap;

    /**
     * Null until init runs; isInitialized lets callers check before calling getInstance, which
     * throws while it is still null.
     */
    private static VideoDecoInfoManager instance = null;

    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException(VideoDecoInfoManager.class.getSimpleName()
                + " can not be initialized multiple times!");
        }
        instance = new VideoDecoInfoManager(context);
    }

    public static VideoDecoInfoManager getInstance() {
        if (instance != null) {
            return instance;
        }

        throw new RuntimeException(VideoDecoInfoManager.class.getSimpleName()
            + " has not been initialized!");
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Public, so instances can also be built apart from the shared one. All entries are built
     * here, so the Context must already be able to resolve resources.
     */
    public VideoDecoInfoManager(Context context) {
        this.context = context;
        initDecoInfos();
    }

    private void initDecoInfos() {
        if (decoInfoList == null) {
            decoInfoList = new ArrayList<>();
        }

        if (decoInfoMap == null) {
            decoInfoMap = new HashMap<>();
        }

        // Entry with id 0 and preview resource 0, built directly instead of through fillDecoInfo
        // because it has no animation or drawable.
        VideoDecoInfo decoInfo0 = new VideoDecoInfo();
        decoInfo0.setType(0);
        decoInfo0.setId(0);
        decoInfo0.setPreviewRes(0);
        decoInfo0.setDesc(context.getResources().getString(R.string.video_deco_desc_0));
        decoInfoList.add(decoInfo0);
        decoInfoMap.put(0, decoInfo0);

        // List order follows these calls, not id order: id 100002 is eighth in the list though it
        // is the smallest id. A repeated id would add a second list item but replace the earlier
        // map entry.
        addAnimDecoInfo(100003, R.drawable.video_deco_1_pre, R.string.video_deco_desc_1, R.anim.video_deco_anim_1);
        addAnimDecoInfo(100004, R.drawable.video_deco_2_pre, R.string.video_deco_desc_2, R.anim.video_deco_anim_2);
        addAnimDecoInfo(100009, R.drawable.video_deco_3_pre, R.string.video_deco_desc_3, R.anim.video_deco_anim_3);
        addTextDecoInfo(100005, R.drawable.video_deco_4_pre, R.string.video_deco_desc_4, R.drawable.video_deco_4, context.getResources().getString(R.string.video_deco_content_morning));
        addTextDecoInfo(100006, R.drawable.video_deco_5_pre, R.string.video_deco_desc_5, R.drawable.video_deco_5, context.getResources().getString(R.string.video_deco_content_night));
        addAnimDecoInfo(100007, R.drawable.video_deco_6_pre, R.string.video_deco_desc_6, R.anim.video_deco_anim_6);
        // This text entry gets null content, unlike the two text entries above.
        addTextDecoInfo(100008, R.drawable.video_deco_7_pre, R.string.video_deco_desc_7, R.drawable.video_deco_7, null);
        addAnimDecoInfo(100002, R.drawable.video_deco_8_pre, R.string.video_deco_desc_8, R.anim.video_deco_anim_8);
        addAnimDecoInfo(100010, R.drawable.video_deco_9_pre, R.string.video_deco_desc_9, R.anim.video_deco_anim_9);
    }

    /**
     * Shared setup for both subclasses; a null decoInfo is ignored.
     */
    private void fillDecoInfo(VideoDecoInfo decoInfo, int type, int id, int previewRes, int descRes) {
        if (decoInfo != null) {
            decoInfo.setType(type);
            decoInfo.setId(id);
            decoInfo.setPreviewRes(previewRes);
            decoInfo.setDesc(context.getResources().getString(descRes));
        }
    }

    private void addAnimDecoInfo(int id, int previewRes, int descRes, int animRes) {
        VideoDecoAnimInfo animInfo = new VideoDecoAnimInfo();
        fillDecoInfo(animInfo, 1, id, previewRes, descRes);
        animInfo.setAnimRes(animRes);
        decoInfoList.add(animInfo);
        decoInfoMap.put(id, animInfo);
    }

    private void addTextDecoInfo(int id, int previewRes, int descRes, int drawableRes, String content) {
        VideoDecoTextInfo textInfo = new VideoDecoTextInfo();
        fillDecoInfo(textInfo, 2, id, previewRes, descRes);
        textInfo.setDrawableRes(drawableRes);
        textInfo.setContent(content);
        decoInfoList.add(textInfo);
        decoInfoMap.put(id, textInfo);
    }

    /**
     * Returns null for any id not added during construction, for example 100001.
     */
    public VideoDecoInfo getDecoInfo(int id) {
        if (decoInfoMap.containsKey(id)) {
            return decoInfoMap.get(id);
        }

        return null;
    }

}
