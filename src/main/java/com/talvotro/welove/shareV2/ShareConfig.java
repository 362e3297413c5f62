/*
 * Maps each share drawable resource id to a remote image address (imageUrls) and to a share text
 * (shareTexts), both filled once in the static initializer when the class loads. The texts are
 * fetched through ResourceUtil at that moment and stored as plain strings, so the resource lookup
 * must work at first class access. The four URL helpers each build the same wap host and path,
 * differing only in the platform query value.
 */
package com.talvotro.welove.shareV2;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareConfig {

    /**
     * Keyed by the same drawable ids as imageUrls; the value is the already resolved string, not a
     * resource id. Any id without an entry gives null from get.
     */
    public static final Map<Integer, String> shareTexts = new HashMap<>(6);

    /**
     * Holds remote image addresses for the same eight drawable keys; both maps are public and
     * mutable, so callers read them directly.
     */
    public static final Map<Integer, String> imageUrls = new HashMap<>(6);

    static {
        imageUrls.put(R.drawable.share_weixin_audio_monkey, "http://static.share.example/static/images/app/weixin_share_houzi.png");
        imageUrls.put(R.drawable.share_weixin_audio_pig, "http://static.share.example/static/images/app/weixin_share_zhu.png");
        imageUrls.put(R.drawable.share_weixin_audio_uncle, "http://static.share.example/static/images/app/weixin_share_shengdan.png");
        imageUrls.put(R.drawable.share_weixin_audio_santa, "http://static.share.example/static/images/app/weixin_share_santa.png");
        imageUrls.put(R.drawable.share_weixin_audio_panda, "http://static.share.example/static/images/app/weixin_share_xiongmao.png");
        imageUrls.put(R.drawable.share_weixin_audio_cat, "http://static.share.example/static/images/app/weixin_share_mao.png");
        imageUrls.put(R.drawable.share_weixin_audio_loli, "http://static.share.example/static/images/app/weixin_share_lu.png");
        imageUrls.put(R.drawable.share_weixin_audio_reindeer, "http://static.share.example/static/images/app/weixin_share_reindeer.png");

        // Some drawables reuse another entry's string resource, so two keys can yield identical
        // text.
        shareTexts.put(R.drawable.share_weixin_audio_monkey, ResourceUtil.getStr(R.string.share_v2_audio_monkey));
        shareTexts.put(R.drawable.share_weixin_audio_pig, ResourceUtil.getStr(R.string.share_v2_audio_pig));
        shareTexts.put(R.drawable.share_weixin_audio_uncle, ResourceUtil.getStr(R.string.share_v2_audio_santa));
        shareTexts.put(R.drawable.share_weixin_audio_santa, ResourceUtil.getStr(R.string.share_v2_audio_santa));
        shareTexts.put(R.drawable.share_weixin_audio_panda, ResourceUtil.getStr(R.string.share_v2_audio_panda));
        shareTexts.put(R.drawable.share_weixin_audio_cat, ResourceUtil.getStr(R.string.share_v2_audio_cat));
        shareTexts.put(R.drawable.share_weixin_audio_loli, ResourceUtil.getStr(R.string.share_v2_audio_loli));
        shareTexts.put(R.drawable.share_weixin_audio_reindeer, ResourceUtil.getStr(R.string.share_v2_audio_loli));

    }

    /**
     * Each helper returns the wap base joined with "/wap?platform=" and a fixed value, so the
     * wechat variant ends in "platform=wechat". The platform is the only part that changes between
     * helpers.
     */
    public static String  getWechatWapUrl(){
        String baseUrl = "http://wap.share.example";
        String platform = "wechat";
        return baseUrl + "/wap?platform=" + platform;
    }

    public static String getFriendWapUrl(){
        String baseUrl = "http://wap.share.example";
        String platform = "friend";
        return baseUrl + "/wap?platform=" + platform;
    }

    public static String getWeiboWapUrl(){
        String baseUrl = "http://wap.share.example";
        String platform = "weibo";
        return baseUrl + "/wap?platform=" + platform;
    }

    public static String getQzoneWapUrl(){
        String baseUrl = "http://wap.share.example";
        String platform = "qzone";
        return baseUrl + "/wap?platform=" + platform;
    }

}
