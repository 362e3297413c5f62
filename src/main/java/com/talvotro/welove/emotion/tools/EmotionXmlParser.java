/*
 * Loads an emotion pack's XML config and turns it into an EmotionPreview holding its Emotion
 * entries, each with its own Frame list. start looks for the config at a per-pack path on disk. A
 * non-empty file there is parsed at once. Otherwise the file is fetched through ResDownloader,
 * with this object as the download listener, and parsed in resDownloadSuccess. parser walks the
 * XML with a pull parser and keeps the current preview, emotion list, emotion and frame list in
 * locals, so elements must arrive in the nesting order it expects. Results go both to the return
 * value and to the single ReadConfigListener, which is also told of parse and download failures.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.emotion.service.EmotionDownloadService;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 表情解析 实现原理：通过xml解析，把表情类，帧类，预览等得解析出来，最终设置到预览对象中；
 */
public class EmotionXmlParser implements ResDownloader.ResDownloaderListener {

    private static final String TAG = "EmotionXmlParser";

    /**
     * Receives the results of every parse run by this instance, including those started by a
     * finished download; when null, parser only returns its result and failures are only logged.
     */
    private ReadConfigListener readConfigListener;
    /**
     * Folder prefix for pack files and also the prefix of the settings key written in start; for
     * pack id 7 both become "emotions/7".
     */
    public static final String EMOTION_PACKET_PATH_SUFFIX = "emotions/";

    public void setReadConfigListener(ReadConfigListener readConfigListener){
        this.readConfigListener = readConfigListener;
    }

    /**
     * 抽取属性如md5，size，backUpUrl
     */
    private void parseAttribute(XmlPullParser parser, EmotionPreview emotionPreview, String md5Method, String sizeMethod, String backUpUrlMethod){
        // Reads the attributes of the current START_TAG and routes three known names to setters
        // named by the caller, so one method serves the logo, icon, gray icon, compression and
        // emotion preview elements; any other attribute is ignored.
        for(int i = 0; i < parser.getAttributeCount(); i++) {
            final String name = parser.getAttributeName(i);
            final String value = parser.getAttributeValue(i);
            if (name.equals("md5")) {
                setter(emotionPreview, md5Method, value, String.class);
            } else if (name.equals("size")) {
                // Integer.parseInt runs before setter's try, so a non-numeric size throws
                // NumberFormatException out to parser's catch and fails the whole parse, unlike a
                // missing setter, which is only printed.
                setter(emotionPreview, sizeMethod, Integer.parseInt(value), int.class);
            } else if(name.equals(("back_up_urls"))) {
                setter(emotionPreview, backUpUrlMethod, value, String.class);
            }
        }
    }

    /**
     * 反射设置属性值
     * @param field 属性
     * @param value 属性值
     * @param type 类型
     */
    private void setter(Object obj, String field, Object value, Class<?> type){
        String name;
        try {
            // Builds the setter name by capitalizing the first letter: "logoUrlMd5" becomes
            // "LogoUrlMd5", and the method looked up is setLogoUrlMd5.
            name = field.substring(0, 1).toUpperCase() + field.substring(1, field.length()) ;

            // getMethod needs the exact public parameter type, so size setters must take primitive
            // int to match int.class; a setter taking Integer would not be found.
            Method method = obj.getClass().getMethod("set" + name, type);
            method.invoke(obj, value);
        } catch (Exception e) {
            // Any reflection failure, such as a renamed setter, is printed and ignored, so the
            // field keeps its default and parsing goes on.
            e.printStackTrace();
        }
    }

    /**
     * Parses one config file into an EmotionPreview and reports it twice: it returns the preview,
     * and it calls readConfigSucceed when at least one emotion was read or readConfigFailed
     * otherwise. Parse errors are caught inside, so callers get null rather than an exception;
     * only closing the stream can throw IOException out.
     */
    public EmotionPreview parser(final Context context, File xmlFile, EmotionDownloadService.SingleEmotionCookie cookie) throws XmlPullParserException,
            IOException {
        // A null or empty file is rejected without touching the listener; only a warning is logged
        // and null returned.
        if (xmlFile != null && xmlFile.length() > 0) {
            EmotionPreview emotionPreview = null;
            List<Emotion> emotions = null;
            Emotion emotion = null;
            List<Frame> frames = null;
            Frame frame = null;
            FileInputStream in = null;
            try {
                XmlPullParser pullParser = Xml.newPullParser();
                in = new FileInputStream(xmlFile);
                // The stream is read as UTF-8 whatever encoding the file declares.
                pullParser.setInput(in, "UTF-8");// 为Pull解析器设置要解析的XML数据
                int event = pullParser.getEventType();
                // Each pass handles the current event and then advances. Elements read with
                // nextText are consumed up to their END_TAG, so only the end tags of container
                // elements reach the END_TAG case.
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // emotion_config must open before any preview field element, since those
                        // write to emotionPreview directly; a field met earlier throws
                        // NullPointerException and the parse fails. Every "name" element, at any
                        // depth, is written to the preview, so the last one wins.
                        if (pullParser.getName().equals("emotion_config")) {
                            // 预览
                            emotionPreview = new EmotionPreview();
                        } else if (pullParser.getName().equals("category_id")) {
                            // 分类ID
                            int categoryId = Integer.parseInt(pullParser.nextText());
                            emotionPreview.setCategoryId(categoryId);
                        } else if (pullParser.getName().equals("category_name")) {
                            // 分类名称
                            emotionPreview.setCategoryName(pullParser.nextText());
                        } else if (pullParser.getName().equals("emotion_id")) {
                            // 设置ID
                            emotionPreview.setEmotionId(Integer.parseInt(pullParser.nextText()));
                        } else if (pullParser.getName().equals("name")) {
                            // 名称
                            emotionPreview.setName(pullParser.nextText());
                        } else if (pullParser.getName().equals("logo_url")) {
                            // Attributes can only be read while the parser sits on the START_TAG,
                            // so parseAttribute must run before nextText, which moves the parser
                            // on to the END_TAG.
                            parseAttribute(pullParser, emotionPreview, "logoUrlMd5", "logoUrlSize", "logoUrlBackup");
                            emotionPreview.setLogoUrl(pullParser.nextText());
                        } else if (pullParser.getName().equals("icon_url")) {
                            // 图标
                            parseAttribute(pullParser, emotionPreview, "iconUrlMd5", "iconUrlSize", "iconUrlBackup");

                            emotionPreview.setIconUrl(pullParser.nextText());
                        } else if (pullParser.getName().equals("icon_gray_url")){
                            //灰色图标
                            parseAttribute(pullParser, emotionPreview, "iconGrayUrlMd5", "iconGrayUrlSize", "iconGrayUrlBackup");

                            emotionPreview.setIconGrayUrl(pullParser.nextText());
                        } else if (pullParser.getName().equals("price")) {
                            // 价格
                            emotionPreview.setPrice(Float.parseFloat(pullParser.nextText()));
                        } else if (pullParser.getName().equals("description")) {
                            // 介绍
                            emotionPreview.setDescription(pullParser.nextText());
                        } else if (pullParser.getName().equals("compression_url")) {
                            // 大包
                            parseAttribute(pullParser, emotionPreview, "compressionUrlMd5", "compressionUrlSize", "compressionUrlBackup");
                            // The size can be given twice: by the size attribute here and by a
                            // separate compression_size element. Both call setCompressionUrlSize,
                            // so whichever appears later in the file is kept.
                            emotionPreview.setCompressionUrl(pullParser.nextText());
                        } else if (pullParser.getName().equals("compression_size")) {
                            // 大包大小
                            emotionPreview.setCompressionUrlSize(Integer.parseInt(pullParser.nextText()));
                        } else if (pullParser.getName().equals("emotion_count")) {
                            // 表情数量
                            emotionPreview.setEmotionCount(Integer.parseInt(pullParser.nextText()));
                        } else if (pullParser.getName().equals("emotion_preview_url")) {
                            // 分类预览
                            parseAttribute(pullParser, emotionPreview, "emotionPreviewUrlMd5", "emotionPreviewUrlSize", "emotionPreviewUrlBackup");

                            emotionPreview.setEmotionPreviewUrl(pullParser.nextText());
                        } else if (pullParser.getName().equals("copyright")){
                            //版权
                            emotionPreview.setCopyright(pullParser.nextText());
                        } else if (pullParser.getName().equals("emotions")) {
                            // A new list per emotions element. Each emotion is appended only at
                            // its END_TAG, so an emotion element outside an emotions element
                            // throws NullPointerException there. A second emotions element starts
                            // a fresh list, and the earlier entries are no longer referenced.
                            emotions = new ArrayList<Emotion>();
                        } else if (pullParser.getName().equals("emotion")) {
                            // The current emotion stays in this local until its END_TAG. sub_type,
                            // preview_url, image_type, frame_count and gif_url all write to it, so
                            // they need an open emotion.
                            emotion = new Emotion();
                        } else if (pullParser.getName().equals("sub_type")) {
                            emotion.setSubType(Integer.parseInt(pullParser.nextText()));
                        } else if (pullParser.getName().equals("preview_url")) {
                            // 预览图
                            for(int i = 0; i < pullParser.getAttributeCount(); i++) {
                                // Same md5, size and back_up_urls mapping as parseAttribute, but
                                // with direct setter calls; a non-numeric size fails the parse
                                // through parseInt.
                                final String name = pullParser.getAttributeName(i);
                                final String value = pullParser.getAttributeValue(i);
                                if ("md5".equals(name)) {
                                    emotion.setPreviewUrlMd5(value);
                                } else if ("size".equals(name)) {
                                    emotion.setPreviewUrlSize(Integer.parseInt(value));
                                } else if(("back_up_urls").equals(name)){
                                    emotion.setPreviewUrlBackup(value);
                                }
                            }

                            emotion.setPreviewUrl(pullParser.nextText());
                        } else if (pullParser.getName().equals("image_type")) {
                            // 图形格式
                            emotion.setImageType(pullParser.nextText());
                        } else if (pullParser.getName().equals("frame_count")) {
                            // 帧数
                            emotion.setFrameCount(Integer.parseInt(pullParser.nextText()));
                        } else if (pullParser.getName().equals("frames")) {
                            // 帧
                            frames = new ArrayList<Frame>();
                        } else if (pullParser.getName().equals("frame")) {
                            // 帧
                            frame = new Frame();
                            // Frame attributes are copied before nextText reads the frame's URL
                            // text, for the same reason as in parseAttribute.
                            for(int i = 0; i < pullParser.getAttributeCount(); i++) {
                                final String name = pullParser.getAttributeName(i);
                                final String value = pullParser.getAttributeValue(i);
                                if ("md5".equals(name)) {
                                    frame.setFrameUrlMd5(value);
                                } else if ("size".equals(name)) {
                                    frame.setFrameUrlSize(Integer.parseInt(value));
                                } else if(("back_up_urls").equals(name)){
                                    frame.setFrameUrlBackup(value);
                                }
                            }

                            frame.setFrameUrl(pullParser.nextText());
                            // Frames are collected into the list opened by the nearest frames
                            // element; a frame outside one meets a null list and the parse fails.
                            frames.add(frame);

                        } else if (pullParser.getName().equals("gif_url")) {
                            // GIF图
                            for(int i = 0; i < pullParser.getAttributeCount(); i++) {
                                // GIF attributes follow the same three-name mapping and are stored
                                // on the current emotion.
                                final String name = pullParser.getAttributeName(i);
                                final String value = pullParser.getAttributeValue(i);
                                if ("md5".equals(name)) {
                                    emotion.setGifUrlMd5(value);
                                } else if ("size".equals(name)) {
                                    emotion.setGifUrlSize(Integer.parseInt(value));
                                } else if(("back_up_urls").equals(name)){
                                    emotion.setGifUrlBackup(value);
                                }
                            }

                            emotion.setGifUrl(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the end of an emotion needs work here; the preview, the emotion
                        // list and the frame list stay in their locals until used.
                        if (pullParser.getName().equals("emotion")) {
                            // frames is cleared after each emotion, so an emotion with no
                            // <frames> of its own gets null.
                            emotion.setFrames(frames);
                            // Appends to the list created by the enclosing emotions element.
                            emotions.add(emotion);
                            // The list object now belongs to the finished emotion; the next frames
                            // element creates a new one.
                            frames = null;

                        }
                        break;
                    }
                    event = pullParser.next();// 继续下一个节点
                }

                // emotions stays null when the file has no emotions element, and the preview then
                // carries null.
                if (emotionPreview != null) {
                    emotionPreview.setEmotions(emotions);
                }

                if (null != readConfigListener) {
                    // Success needs a preview and at least one emotion. A well-formed file without
                    // emotions still reports readConfigFailed, even though the preview is
                    // returned.
                    if (null != emotions && emotions.size() > 0 && null != emotionPreview) {
                        // The listener runs on the calling thread before parser returns; if it
                        // throws, the catch below also calls readConfigFailed and null is
                        // returned.
                        readConfigListener.readConfigSucceed(context, emotionPreview, xmlFile, cookie);

                    } else {
                        readConfigListener.readConfigFailed();
                    }
                }

            } catch (Exception e) {
                // XML syntax errors, number format errors and the NullPointerExceptions from
                // out-of-order elements are all handled alike: logged, turned into
                // readConfigFailed and a null result.
                Log.e(TAG, "", e);
                if (readConfigListener != null) {
                    readConfigListener.readConfigFailed();
                }
                return null;
            } finally {
                // Closing runs on every path once the stream is open; an IOException from close is
                // the only exception that leaves this method.
                if (in != null) {
                    in.close();
                }
            }
            return emotionPreview;
        } else {
            Log.w(TAG, "inputstream is null");
        }
        return null;
    }

    /**
     * Convenience form with no cookie; listener callbacks then receive null as the cookie.
     */
    public void start(final Context context, com.talvotro.welove.model.receive.emotion.EmotionPreview emotionPreviewRsp) {
        start(context, emotionPreviewRsp, null);
    }

    public void start(final Context context, com.talvotro.welove.model.receive.emotion.EmotionPreview emotionPreviewRsp, EmotionDownloadService.SingleEmotionCookie cookie) {
        // DiskUtil is given the folder "emotions/" plus the pack id, the id as file name and
        // ".xml"; for id 7 that is "emotions/7", "7" and ".xml".
        File xmlFile = DiskUtil.getImageDataFileStoreDir(context, EMOTION_PACKET_PATH_SUFFIX + String.valueOf(emotionPreviewRsp.getEmotionId()), String.valueOf(emotionPreviewRsp.getEmotionId()), ".xml");

        // When DiskUtil yields no file, nothing is parsed or downloaded and the listener is not
        // called.
        if (null != xmlFile) {
            // A present, non-empty config is parsed synchronously; the return value is dropped, so
            // the result reaches callers only through readConfigListener.
            if (xmlFile.isFile() && xmlFile.length() > 0) {
                try {
                    parser(context, xmlFile, cookie);
                } catch (XmlPullParserException e) {
                    Log.e(TAG, "", e);
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }

            } else {
                // Each download uses a new ResDownloader with this parser as its listener, so the
                // outcome comes back to resDownloadSuccess or resDownloadFailed below.
                ResDownloader resDownloader = new ResDownloader();
                resDownloader.setListener(this);

                ResInfo resInfo = new ResInfo();
                resInfo.setResId(String.valueOf(emotionPreviewRsp.getEmotionId()));
                List<String> urls = new ArrayList<String>();
                // The primary config URL goes first, followed by the backups in their given order.
                urls.add(emotionPreviewRsp.getConfigUrl());
                String configBackupUrls = emotionPreviewRsp.getConfigBackupUrls();
                if (!TextUtils.isEmpty(configBackupUrls)){
                    // Backups arrive as one comma-separated string; "a, b" yields "a" and "b"
                    // after trimming.
                    String[] backups = configBackupUrls.split(",");
                    for (String str:backups){
                        urls.add(str.trim());
                    }
                }

                resInfo.setUrls(urls);
                resInfo.setSize(emotionPreviewRsp.getConfigSize());
                resInfo.setMd5(emotionPreviewRsp.getConfigMd5());
                // The download target is the path of xmlFile itself, the same file the isFile
                // check above looks at.
                resInfo.setLocalPath(xmlFile.getAbsolutePath());
                // The cookie travels as the download's data object and is cast back in
                // resDownloadSuccess.
                resDownloader.startDownload(resInfo, cookie);

                String key = EMOTION_PACKET_PATH_SUFFIX + String.valueOf(emotionPreviewRsp.getEmotionId());
                // The expected config size is stored under "emotions/" plus the pack id, for
                // example "emotions/7". This happens whenever the download branch is taken,
                // without regard to how the download ends.
                UserLocalSettings.getInstance().setIntByKey(key, emotionPreviewRsp.getConfigSize());
            }
        }
    }

    /**
     * Parses the downloaded file with the application context, since the caller's context is not
     * kept; parser itself reports the result to the listener.
     */
    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object data) {
        try {
            // data must be the SingleEmotionCookie passed to startDownload, or null; any other
            // object fails the cast and is reported as readConfigFailed.
            parser(AppContextHolder.getInstance().getContext(), new File(resInfo.getLocalPath()), (EmotionDownloadService.SingleEmotionCookie) data);
        } catch (Exception e) {
            // Reached only by a failed cast or a failure while closing the file; parse errors were
            // already reported inside parser.
            Log.e(TAG, "", e);
            if (readConfigListener != null) {
                readConfigListener.readConfigFailed();
            }
        }
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int code, String errMsg, Object data) {
        // Forwards only the downloader's message to the String overload; the error code is not
        // passed on.
        if (readConfigListener != null) {
            readConfigListener.readConfigFailed(errMsg);
        }
    }

    /**
     * Progress is not reported to the listener.
     */
    @Override
    public void resDownloadProgress(ResInfo resInfo, long progress, long size, Object data) {

    }

    /**
     * 本地表情的解析
     */
    public EmotionPreview getLocalPreview(Context context, File file) {
        // Parses a file already on disk without a cookie. A set listener is still notified, and
        // any exception leaving parser becomes a null result.
        try {
            return parser(context, file, null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Interface for reading configFile result callback
     */
    public static interface ReadConfigListener {

        /**
         * Receives the parsed preview, the file it came from and the cookie given to start, which
         * is null for the two-argument start and for getLocalPreview.
         */
        public void readConfigSucceed(Context context, EmotionPreview emotionPreview, File xmlFile, EmotionDownloadService.SingleEmotionCookie cookie);

        /**
         * Called when a parse fails or yields no emotions.
         */
        public void readConfigFailed();

        /**
         * Called with the downloader's message when fetching the config fails.
         */
        public void readConfigFailed(String error);
    }

    /**
     * clzz name:Emotion <br/>
     * description: 表情，包含多张图片<br>
     */
    public static class Emotion {

        /**
         * 名称
         */
        private String name;

        /**
         * Filled from the sub_type element as an integer.
         */
        private int subType;

        /**
         * Filled from the md5, size and back_up_urls attributes of preview_url.
         */
        private String previewUrlMd5;
        private int previewUrlSize;
        private String previewUrlBackup;
        /**
         * 预览图
         */
        private String previewUrl;

        /**
         * Filled from the same three attributes of gif_url.
         */
        private String gifUrlMd5;
        private int gifUrlSize;
        private String gifUrlBackup;
        /**
         * GIF图
         */
        private String gifUrl;
        /**
         * 图片类型
         */
        private String imageType;
        /**
         * 帧数
         */
        private int frameCount;

        /**
         * 图形地址
         */
        private List<Frame> frames;


        /**
         * parser maps no element to this field, because every name element goes to the
         * EmotionPreview; it stays null after parsing unless other code sets it.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getPreviewUrlMd5() {
            return previewUrlMd5;
        }

        public void setPreviewUrlMd5(String previewUrlMd5) {
            this.previewUrlMd5 = previewUrlMd5;
        }

        public int getPreviewUrlSize() {
            return previewUrlSize;
        }

        public void setPreviewUrlSize(int previewUrlSize) {
            this.previewUrlSize = previewUrlSize;
        }

        public String getPreviewUrlBackup() {
            return previewUrlBackup;
        }

        public void setPreviewUrlBackup(String previewUrlBackup) {
            this.previewUrlBackup = previewUrlBackup;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public String getImageType() {
            return imageType;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        /**
         * Holds frame_count as written in the file; parser does not compare it with the number of
         * frame elements read.
         */
        public int getFrameCount() {
            return frameCount;
        }

        public void setFrameCount(int frameCount) {
            this.frameCount = frameCount;
        }

        /**
         * Null when the emotion had no frames element of its own.
         */
        public List<Frame> getFrames() {
            return frames;
        }

        public void setFrames(List<Frame> frames) {
            this.frames = frames;
        }

        public String getGifUrl() {
            return gifUrl;
        }

        public void setGifUrl(String gifUrl) {
            this.gifUrl = gifUrl;
        }

        public String getGifUrlMd5() {
            return gifUrlMd5;
        }

        public void setGifUrlMd5(String gifUrlMd5) {
            this.gifUrlMd5 = gifUrlMd5;
        }

        public int getGifUrlSize() {
            return gifUrlSize;
        }

        public void setGifUrlSize(int gifUrlSize) {
            this.gifUrlSize = gifUrlSize;
        }

        public String getGifUrlBackup() {
            return gifUrlBackup;
        }

        public void setGifUrlBackup(String gifUrlBackup) {
            this.gifUrlBackup = gifUrlBackup;
        }
    }

    /**
     * clzz name:Frame <br/>
     * description: 帧<br>
     */
    public static class Frame {

        /**
         * Filled from the frame element's md5, size and back_up_urls attributes.
         */
        private String frameUrlMd5;
        private int frameUrlSize;
        private String frameUrlBackup;
        /**
         * 图片地址
         */
        private String frameUrl;

        public String getFrameUrlMd5() {
            return frameUrlMd5;
        }

        public void setFrameUrlMd5(String frameUrlMd5) {
            this.frameUrlMd5 = frameUrlMd5;
        }

        public int getFrameUrlSize() {
            return frameUrlSize;
        }

        public void setFrameUrlSize(int frameUrlSize) {
            this.frameUrlSize = frameUrlSize;
        }

        public String getFrameUrlBackup() {
            return frameUrlBackup;
        }

        public void setFrameUrlBackup(String frameUrlBackup) {
            this.frameUrlBackup = frameUrlBackup;
        }

        public String getFrameUrl() {
            return frameUrl;
        }

        public void setFrameUrl(String frameUrl) {
            this.frameUrl = frameUrl;
        }
    }


    /**
     * clzz name:EmotionPreview <br/>
     * description: 表情预览<br>
     */
    public static class EmotionPreview {
        /**
         * 分类ID
         */
        private int categoryId;

        /**
         * 分类名称
         */
        private String categoryName;

        /**
         * 表情ID
         */
        private int emotionId;
        /**
         * 表情名称
         */
        private String name;

        /**
         * 首页logo的MD5
         */
        private String logoUrlMd5;
        /**
         * 首页logo的大小
         */
        private int logoUrlSize;

        /**
         * Set by reflection from the back_up_urls attribute of logo_url, so the name
         * setLogoUrlBackup must match the string "logoUrlBackup" passed in parser.
         */
        private String logoUrlBackup;
        /**
         * 图片地址
         */
        private String logoUrl;

        /**
         * 图片icon地址
         */
        private String iconUrl;

        /**
         * Not set by parser; left for other code to fill.
         */
        private Bitmap icon;

        /**
         * Filled by reflection from icon_url's attributes through the names "iconUrlMd5",
         * "iconUrlSize" and "iconUrlBackup".
         */
        private String iconUrlMd5;
        private int iconUrlSize;
        private String iconUrlBackup;

        private String iconGrayUrl;

        /**
         * Like icon, never set by parser.
         */
        private Bitmap iconGray;

        /**
         * Filled by reflection from icon_gray_url's attributes.
         */
        private String iconGrayUrlMd5;
        private int iconGrayUrlSize;
        private String iconGrayUrlBackup;

        /**
         * 图片价格
         */
        private float price;

        /**
         * 图片描述
         */
        private String description;
        /**
         * 大包MD5
         */
        private String compressionUrlMd5;

        /**
         * 大包大小
         */
        private int compressionUrlSize;

        /**
         * Set by reflection from compression_url's back_up_urls attribute.
         */
        private String compressionUrlBackup;

        /**
         * 下载URL
         */
        private String compressionUrl;
        /**
         * 表情数量
         */
        private int emotionCount;

        /**
         * 表情预览图MD5
         */
        private String emotionPreviewUrlMd5;
        /**
         * 表情预览图大小
         */
        private int emotionPreviewUrlSize;
        /**
         * 表情预览图备用地址
         */
        private String emotionPreviewUrlBackup;
        /**
         * 表情预览图地址
         */
        private String emotionPreviewUrl;
        /**
         * 版权
         */
        private String copyright;


        /**
         * Null when the config has no emotions element; otherwise holds the emotions in file
         * order.
         */
        private List<Emotion> emotions;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getEmotionId() {
            return emotionId;
        }

        public void setEmotionId(int emotionId) {
            this.emotionId = emotionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogoUrlMd5() {
            return logoUrlMd5;
        }

        /**
         * Like the other Md5, Size and Backup setters of this class, this is found by reflection
         * from a name built in parser; renaming it leaves the value unset with only a printed
         * stack trace.
         */
        public void setLogoUrlMd5(String logoUrlMd5) {
            this.logoUrlMd5 = logoUrlMd5;
        }

        public int getLogoUrlSize() {
            return logoUrlSize;
        }

        public void setLogoUrlSize(int logoUrlSize) {
            this.logoUrlSize = logoUrlSize;
        }

        public String getLogoUrlBackup() {
            return logoUrlBackup;
        }

        public void setLogoUrlBackup(String logoUrlBackup) {
            this.logoUrlBackup = logoUrlBackup;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getIconUrlMd5() {
            return iconUrlMd5;
        }

        public void setIconUrlMd5(String iconUrlMd5) {
            this.iconUrlMd5 = iconUrlMd5;
        }

        public int getIconUrlSize() {
            return iconUrlSize;
        }

        public void setIconUrlSize(int iconUrlSize) {
            this.iconUrlSize = iconUrlSize;
        }

        public String getIconUrlBackup() {
            return iconUrlBackup;
        }

        public void setIconUrlBackup(String iconUrlBackup) {
            this.iconUrlBackup = iconUrlBackup;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconGrayUrlMd5() {
            return iconGrayUrlMd5;
        }

        public void setIconGrayUrlMd5(String iconGrayUrlMd5) {
            this.iconGrayUrlMd5 = iconGrayUrlMd5;
        }

        public int getIconGrayUrlSize() {
            return iconGrayUrlSize;
        }

        public void setIconGrayUrlSize(int iconGrayUrlSize) {
            this.iconGrayUrlSize = iconGrayUrlSize;
        }

        public String getIconGrayUrlBackup() {
            return iconGrayUrlBackup;
        }

        public void setIconGrayUrlBackup(String iconGrayUrlBackup) {
            this.iconGrayUrlBackup = iconGrayUrlBackup;
        }

        public String getIconGrayUrl() {
            return iconGrayUrl;
        }

        public void setIconGrayUrl(String iconGrayUrl) {
            this.iconGrayUrl = iconGrayUrl;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCompressionUrlMd5() {
            return compressionUrlMd5;
        }

        public void setCompressionUrlMd5(String compressionUrlMd5) {
            this.compressionUrlMd5 = compressionUrlMd5;
        }

        public int getCompressionUrlSize() {
            return compressionUrlSize;
        }

        public void setCompressionUrlSize(int compressionUrlSize) {
            this.compressionUrlSize = compressionUrlSize;
        }

        public String getCompressionUrlBackup() {
            return compressionUrlBackup;
        }

        public void setCompressionUrlBackup(String compressionUrlBackup) {
            this.compressionUrlBackup = compressionUrlBackup;
        }

        public String getCompressionUrl() {
            return compressionUrl;
        }

        public void setCompressionUrl(String compressionUrl) {
            this.compressionUrl = compressionUrl;
        }

        public int getEmotionCount() {
            return emotionCount;
        }

        public void setEmotionCount(int emotionCount) {
            this.emotionCount = emotionCount;
        }

        public String getEmotionPreviewUrlMd5() {
            return emotionPreviewUrlMd5;
        }

        public void setEmotionPreviewUrlMd5(String emotionPreviewUrlMd5) {
            this.emotionPreviewUrlMd5 = emotionPreviewUrlMd5;
        }

        public int getEmotionPreviewUrlSize() {
            return emotionPreviewUrlSize;
        }

        public void setEmotionPreviewUrlSize(int emotionPreviewUrlSize) {
            this.emotionPreviewUrlSize = emotionPreviewUrlSize;
        }

        public String getEmotionPreviewUrlBackup() {
            return emotionPreviewUrlBackup;
        }

        public void setEmotionPreviewUrlBackup(String emotionPreviewUrlBackup) {
            this.emotionPreviewUrlBackup = emotionPreviewUrlBackup;
        }

        public String getEmotionPreviewUrl() {
            return emotionPreviewUrl;
        }

        public void setEmotionPreviewUrl(String emotionPreviewUrl) {
            this.emotionPreviewUrl = emotionPreviewUrl;
        }

        public List<Emotion> getEmotions() {
            return emotions;
        }

        public void setEmotions(List<Emotion> emotions) {
            this.emotions = emotions;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public Bitmap getIconGray() {
            return iconGray;
        }

        public void setIconGray(Bitmap iconGray) {
            this.iconGray = iconGray;
        }
    }

}
