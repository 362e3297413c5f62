/*
 * Downloads emotion packets as zip archives, unpacks each one beside its downloaded file, and
 * reads unpacked packet folders back into SingleEmotion lists for listeners. startDownload builds
 * a ResDownloader request from a primary URL plus comma-separated backups, with optional size and
 * MD5 checks, and records the downloader in the shared static resDownloaderMap. The per-user flag
 * in UserEmotionDAO is set to 1 when a download starts, 2 on success, and 0 on failure or cancel.
 * A successful download runs ZipTask on a background thread, whose onPostExecute notifies the
 * download listener. readEmotions finds packets flagged 3 and runs one ReadLocalEmotionsTask each,
 * which parses the packet XML and walks its folder through readLocal.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Each ResDownloader gets this instance through setListener, so the three res callbacks arrive
 * here with the Cookie that startDownload passed in.
 */
public class EmotionPacketUtil implements ResDownloader.ResDownloaderListener {

    private DownloadEmotionPacketListener downloadEmotionPacketListener;
    private CancelEmotionDownloadListener cancelEmotionDownloadListener;
    private ReadLocalEmotionPacketListener readLocalEmotionPacketListener;
    /**
     * Static and replaced by a new map on every startDownload, so it holds at most the packets
     * added since the latest download began. ReadLocalTask clears it and stores the XML-ordered
     * list.
     */
    private static Map<EmotionXmlParser.EmotionPreview, List<SingleEmotion>> emotionListMap;
    /**
     * Shared by all instances and keyed by emotion id. cancelDownloadTask looks downloaders up
     * here; entries are removed on download failure and when ReadLocalTask finishes.
     */
    public static final Map<Integer, ResDownloader> resDownloaderMap = new LinkedHashMap<>();

    private UserEmotionDAO userEmotionDAO;
    private Context context;

    public EmotionPacketUtil(Context context) {
        this.userEmotionDAO = new UserEmotionDAO(context);
        this.context = context;
    }

    public void setDownloadEmotionPacketListener(DownloadEmotionPacketListener downloadEmotionPacketListener) {
        this.downloadEmotionPacketListener = downloadEmotionPacketListener;
    }

    public void setCancelEmotionDownloadListener(CancelEmotionDownloadListener cancelEmotionDownloadListener) {
        this.cancelEmotionDownloadListener = cancelEmotionDownloadListener;
    }

    public void setReadLocalEmotionPacketListener(ReadLocalEmotionPacketListener readLocalEmotionPacketListener) {
        this.readLocalEmotionPacketListener = readLocalEmotionPacketListener;
    }

    /**
     * Queries the current user's packets with flag 3. Each packet gets its own list and task, so
     * the read listener is called once per packet rather than once overall.
     */
    public void readEmotions(Context context) {
        List<UserEmotion> userEmotions = userEmotionDAO.findByFlagAndUserId(UserSpaceData.getInstance().getCurUserId(), 3);
        if (userEmotions != null && userEmotions.size() != 0) {
            for (UserEmotion emotion : userEmotions) {
                List<SingleEmotion> singleBitmaps = new ArrayList<>();
                new ReadLocalEmotionsTask(context, singleBitmaps).execute(String.valueOf(emotion.getEmotionId()));
            }
        }
    }

    public void startDownload(Context context, EmotionXmlParser.EmotionPreview emotionPreview) {
        // Resetting the static map here discards whatever an earlier download or read put into it.
        emotionListMap = new LinkedHashMap<>();
        List<SingleEmotion> list = new ArrayList<>();
        // The zip goes under "emotions/<emotionId>" and is named by category id. When DiskUtil
        // returns null, nothing is started, no flag changes and no listener is called.
        File tempFile = DiskUtil.getImageDataFileStoreDir(context, "emotions/" + emotionPreview.getEmotionId(),
                String.valueOf(emotionPreview.getCategoryId()), ".zip");
        if (tempFile != null) {
            // Flag 1 marks the packet as downloading before the request is issued.
            userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(), emotionPreview.getEmotionId(), 1);
            ResDownloader downloader = new ResDownloader();
            ResDownloader.DownloadOptions opt = new ResDownloader.DownloadOptions();
            downloader.setListener(this);
            ResInfo resInfo = new ResInfo();
            resInfo.setResId(String.valueOf(emotionPreview.getEmotionId()));
            // Size validation is enabled only for a positive known size; 0 or a negative size
            // downloads without the check.
            if (emotionPreview.getCompressionUrlSize() > 0) {
                opt.setNeedSizeValidation(true);
                resInfo.setSize(emotionPreview.getCompressionUrlSize());
            } else {
                opt.setNeedSizeValidation(false);
            }
            // MD5 validation depends only on the MD5 being non-null.
            if (emotionPreview.getCompressionUrlMd5() != null) {
                opt.setNeedMd5Validation(true);
                resInfo.setMd5(emotionPreview.getCompressionUrlMd5());
            } else {
                opt.setNeedMd5Validation(false);
            }

            // The primary URL comes first and the backups follow in their given order. For
            // example, a backup string "a, b" yields [primary, "a", "b"] after trimming.
            List<String> urls = new ArrayList<>();
            urls.add(emotionPreview.getCompressionUrl());
            String emotionUrlStr = emotionPreview.getCompressionUrlBackup();
            if (!TextUtils.isEmpty(emotionUrlStr)) {
                String[] tempUrls = emotionUrlStr.split(",");
                for (String url : tempUrls) {
                    urls.add(url.trim());
                }
            }

            resInfo.setUrls(urls);
            resInfo.setLocalPath(tempFile.getAbsolutePath());

            // The Cookie comes back unchanged in every callback, which is how resDownloadSuccess
            // finds the zip path and preview. Its list is the same object stored in
            // emotionListMap.
            Cookie cookie = new Cookie();
            cookie.setEmotionPreview(emotionPreview);
            cookie.setPath(tempFile.getAbsolutePath());
            cookie.setSingleEmotions(list);

            downloader.startDownload(resInfo, opt, cookie);

            emotionListMap.put(emotionPreview, list);
            if (null != downloadEmotionPacketListener) {
                // Reports an initial progress of 0 bytes against the compressed size, before any
                // real progress callback.
                downloadEmotionPacketListener.downloadingEmotionPacket(emotionPreview.getCompressionUrlSize(), 0);
            }
            // Registering by id lets cancelDownloadTask find the downloader. Starting the same id
            // again replaces the earlier entry.
            resDownloaderMap.put(emotionPreview.getEmotionId(), downloader);
        }
    }

    /**
     * Does nothing when no downloader is registered for the id.
     */
    public void cancelDownloadTask(int emotionId) {
        ResDownloader downloader = resDownloaderMap.get(emotionId);
        if (null != downloader) {
            downloader.cancel(String.valueOf(emotionId));
            // Deletes the archive at emotions/<id>/<id>.zip if it exists.
            if (DiskUtil.isDataFileExists(context, "emotions/" + emotionId, String.valueOf(emotionId), ".zip")) {
                File zipFile = DiskUtil.getDataFileStoreDir(context, "emotions/" + emotionId, String.valueOf(emotionId),".zip");
                if(null != zipFile){
                    zipFile.delete();
                }
            }
            // Flag 0 returns the packet to the not-downloaded state, the same value a failed
            // download sets.
            userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(), emotionId, 0);
            cancelEmotionDownloadListener.cancelEmotionPactDownload();
        }
    }

    /**
     * Walks an unpacked packet folder. Each subdirectory becomes one SingleEmotion whose subtype
     * is the directory name. Frame images come from that subdirectory's own subdirectories, and
     * gif, preview and config files come from directly inside it. List order follows listFiles,
     * which guarantees no order, which is why the tasks reorder it afterwards.
     */
    private void readLocal(String path, EmotionXmlParser.EmotionPreview emotionPreview, List<SingleEmotion> list) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                SingleEmotion singleEmotion = new SingleEmotion();
                list.add(singleEmotion);
                // A non-numeric directory name throws NumberFormatException. ReadLocalEmotionsTask
                // catches it and reports failure.
                int type = Integer.parseInt(file.getName());
                singleEmotion.setSubType(type);
                File[] singleFiles = file.listFiles();
                for (File singleFile : singleFiles) {
                    if (singleFile.isDirectory()) {
                        File[] images = singleFile.listFiles();
                        for (File image : images) {
                            if (image.isFile()) {
                                // Matching uses contains, so "frame10.png" is also taken as
                                // frame1. When several files match, the last one listed wins.
                                if (image.getName().contains("frame1")) {
                                    singleEmotion.setFramePath(image.getAbsolutePath());
                                } else if (image.getName().contains("frame2")) {
                                    singleEmotion.setFramePath2(image.getAbsolutePath());
                                }
                            }
                        }
                    } else {
                        if (singleFile.isFile()) {
                            // "gif" is checked first, so a file named "preview.gif" becomes the
                            // gif path, not the preview path.
                            if (singleFile.getName().contains("gif")) {
                                singleEmotion.setGifPath(singleFile.getAbsolutePath());
                            } else if (singleFile.getName().contains("preview")) {
                                singleEmotion.setPreviewPath(singleFile.getAbsolutePath());
                            } else if (singleFile.getName().contains("config")) {
                                // The display name is the "name" property of the config file; an
                                // absent key leaves the name null.
                                Properties properties = loadConfig(context, singleFile.getAbsolutePath());
                                String name = (String) properties.get("name");
                                singleEmotion.setEmotionName(name);
                            }
                        }
                    }
                }
            } else {
                // Runs for every top-level file whose lowercased name contains "zip", including
                // the archive once it has been unpacked into this folder.
                if (file.getName().toLowerCase().contains("zip")) {
                    //剔除zip文件
                    file.delete();
                }
                // Icons are decoded only when a preview object exists to receive them. Other
                // top-level files are ignored.
                if (null != emotionPreview) {
                    if (file.getName().equals("icon.png")) {
                        emotionPreview.setIcon(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    } else if(file.getName().equals("icon-gray.png")) {
                        emotionPreview.setIconGray(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                }
            }
        }
    }

    /**
     * Reads the file as UTF-8 key=value properties. Any exception, such as a missing file, is
     * printed and the Properties are returned as loaded so far, possibly empty, so lookups then
     * give null.
     */
    public Properties loadConfig(Context context, String filePath) {
        Properties properties = new Properties();
        try {
            FileInputStream s = new FileInputStream(filePath);
            properties.load(new InputStreamReader(s, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Flag 2 is stored before extraction starts, so it means downloaded rather than unpacked.
     */
    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object cookie) {
        Cookie myCookie = (Cookie) cookie;
        userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(), myCookie.getEmotionPreview().getEmotionId(), 2);
        // Logs the zip's parent directory, which is the directory ZipTask extracts into.
        if(WeloveLog.isLogEnabled()){
            WeloveLog.d("cookie.getPath().substring(0, cookie.getPath().lastIndexOf(File.separator):"+ myCookie.getPath().substring(0, myCookie.getPath().lastIndexOf(File.separator)));
        }
        new ZipTask(myCookie.getEmotionPreview()).execute(myCookie.getPath());
    }

    /**
     * Resets the flag to 0 and drops the downloader so a later cancel finds nothing. The listener
     * gets no error details.
     */
    @Override
    public void resDownloadFailed(ResInfo resInfo, int error, String errormsg, Object cookie) {
        Cookie myCookie = (Cookie) cookie;
        userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(), myCookie.getEmotionPreview().getEmotionId(), 0);
        resDownloaderMap.remove(myCookie.getEmotionPreview().getEmotionId());
        if (null != downloadEmotionPacketListener) {
            downloadEmotionPacketListener.downloadEmotionPacketFailed();
        }
    }

    /**
     * The long sizes are cast to int, so values above Integer.MAX_VALUE would be truncated.
     */
    @Override
    public void resDownloadProgress(ResInfo resInfo, long downloadedSize, long totalSize, Object cookie) {
        if (null != downloadEmotionPacketListener) {
            downloadEmotionPacketListener.downloadingEmotionPacket((int) totalSize, (int) downloadedSize);
        }
    }

    /**
     * Opaque state handed to ResDownloader.startDownload and returned in each callback, tying a
     * callback to its packet and zip file.
     */
    private static class Cookie {
        private EmotionXmlParser.EmotionPreview emotionPreview;

        private String path;
        private List<SingleEmotion> singleEmotions;

        private String getPath() {
            return path;
        }

        private void setPath(String path) {
            this.path = path;
        }

        private List<SingleEmotion> getSingleEmotions() {
            return singleEmotions;
        }

        private void setSingleEmotions(List<SingleEmotion> singleEmotions) {
            this.singleEmotions = singleEmotions;
        }

        public EmotionXmlParser.EmotionPreview getEmotionPreview() {
            return emotionPreview;
        }

        public void setEmotionPreview(EmotionXmlParser.EmotionPreview emotionPreview) {
            this.emotionPreview = emotionPreview;
        }
    }


    /**
     * Extracts the zip named in execute into the zip's own parent directory. It returns true only
     * if every entry is written.
     */
    public class ZipTask extends AsyncTask<String, String, Boolean> {
        private String zipPath;

        private EmotionXmlParser.EmotionPreview emotionPreview;

        public ZipTask(EmotionXmlParser.EmotionPreview emotionPreview) {
            this.emotionPreview = emotionPreview;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            zipPath = strings[0];
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("zipPath:" + zipPath);
            }

            ZipInputStream zis = null;
            try {
                File file = new File(zipPath);
                File outputDirectory = file.getParentFile();
                // Entries are listed through the ZipInputStream, but their bytes are read through
                // ZipFile, which looks each entry up by name.
                zis = new ZipInputStream(new FileInputStream(file));
                ZipFile zipFile = new ZipFile(file);
                for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                    try {
                        // The first entry that fails stops extraction and leaves the entries
                        // already written on disk.
                        boolean flag = unzipOneZipEntry(zipFile, entry, outputDirectory);
                        if (!flag) {
                            return false;
                        }
                    } catch (Exception e) {
                        WeloveLog.e("", e);
                        return false;
                    } finally {
                        // closeEntry also runs when the loop returns early, before the outer
                        // finally closes the stream.
                        zis.closeEntry();
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
                return false;
            } finally {
                try {
                    if (zis != null)
                        zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("Download zip success...");
            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean flag) {
            // Only a true result is reported, and the listener receives the preview given to the
            // constructor.
            if (flag) {
                if (null != downloadEmotionPacketListener) {
                    downloadEmotionPacketListener.downloadEmotionPacketSuccess(emotionPreview);
                }
            }
        }

        private boolean unzipOneZipEntry(ZipFile zipFile, ZipEntry entry, File outputDirectory) throws Exception {
            String entryPath = outputDirectory + File.separator + entry.getName();
            // refuse entries whose names would place them outside the output directory
            if (!new File(entryPath).getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
                // For example, an entry "../x.png" under /d/emotions/7 resolves to
                // /d/emotions/x.png, which lacks the prefix "/d/emotions/7/". The method returns
                // false, and the whole extraction stops.
                return false;
            }
            if (entry.isDirectory()) {
                File entryDir = new File(entryPath);
                // Locking on the interned path string serializes tasks creating the same
                // directory. The exists check lets an already present directory count as success.
                synchronized (entryDir.toString().intern()) {
                    if (!entryDir.exists() && !entryDir.mkdirs()) {
                        return false;
                    }
                }
                return true;
            } else {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = zipFile.getInputStream(entry);
                    // FileOutputStream does not create missing parent directories, so a file entry
                    // is written only if its directory already exists, for example from an earlier
                    // directory entry. Otherwise it throws and the extraction fails.
                    os = new FileOutputStream(entryPath);
                    // Copies in 1 KB chunks until read returns -1 at the end of the entry.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                    return true;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
            }
        }

    }

    /**
     * Holds the file paths and name for one emotion, as filled by readLocal. subType comes from
     * the folder name and is matched against the subType of the XML Emotion entries.
     */
    public static class SingleEmotion {
        private String framePath;
        private String framePath2;
        private String emotionName;
        private String gifPath;
        private int subType;
        private String previewPath;

        public String getFramePath() {
            return framePath;
        }

        public void setFramePath(String framePath) {
            this.framePath = framePath;
        }

        public String getFramePath2() {
            return framePath2;
        }

        public void setFramePath2(String framePath2) {
            this.framePath2 = framePath2;
        }

        public String getEmotionName() {
            return emotionName;
        }

        public void setEmotionName(String emotionName) {
            this.emotionName = emotionName;
        }

        public String getGifPath() {
            return gifPath;
        }

        public void setGifPath(String gifPath) {
            this.gifPath = gifPath;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }
    }


    /**
     * downloadingEmotionPacket receives byte counts, first as (compressed size, 0) from
     * startDownload and then from the downloader's progress.
     */
    public interface DownloadEmotionPacketListener {

        void downloadEmotionPacketSuccess(EmotionXmlParser.EmotionPreview emotionPreview);

        void downloadEmotionPacketFailed();

        void downloadingEmotionPacket(int totalSize, int downloadedSize);
    }

    public interface CancelEmotionDownloadListener {
        void cancelEmotionPactDownload();
    }

    /**
     * Success receives the emotion list together with the preview it was read for.
     */
    public interface ReadLocalEmotionPacketListener{

        void readLocalEmotionPacketSuccess(List<SingleEmotion> list, EmotionXmlParser.EmotionPreview emotionPreview);

        void readLocalEmotionPacketFailed();
    }

    /**
     * Reads a known folder using a preview passed to execute, then replaces emotionListMap with
     * the result in XML order.
     */
    class ReadLocalTask extends AsyncTask<EmotionXmlParser.EmotionPreview, String, String> {

        private String folderPath;
        private List<SingleEmotion> singleBitmapList;
        private EmotionXmlParser.EmotionPreview emotionPreview;

        public ReadLocalTask(String folderPath, List<SingleEmotion> singleBitmapList) {
            this.folderPath = folderPath;
            this.singleBitmapList = singleBitmapList;
        }

        @Override
        protected String doInBackground(EmotionXmlParser.EmotionPreview... params) {
            readLocal(folderPath, params[0], singleBitmapList);
            // Stored for onPostExecute, which runs on the main thread after this method returns.
            emotionPreview = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(String o) {
            // The downloader entry is removed even when no listener is called.
            resDownloaderMap.remove(emotionPreview.getEmotionId());
            // Proceeds only when the preview's emotion count equals the number of subtype folders
            // read; otherwise the listener hears nothing.
            if (null != readLocalEmotionPacketListener && emotionPreview.getEmotionCount() == singleBitmapList.size()) {
                List<EmotionXmlParser.Emotion> emotions = emotionPreview.getEmotions();
                List<SingleEmotion> emotionList = new ArrayList<>();
                // Builds the list in the XML order of the emotions, leaving out subtypes that have
                // no folder.
                for (EmotionXmlParser.Emotion emotion : emotions) {
                    int subType = emotion.getSubType();
                    SingleEmotion singleEmotion = getSingleEmotionBySubType(singleBitmapList, subType);
                    if(null != singleEmotion){
                        emotionList.add(singleEmotion);
                    }
                }
                // The shared map is replaced only when every folder read matched an XML entry.
                if(emotionList.size() == singleBitmapList.size()){
                    emotionListMap.clear();
                    emotionListMap.put(emotionPreview, emotionList);
                }
                readLocalEmotionPacketListener.readLocalEmotionPacketSuccess(emotionList, emotionPreview);
            }
        }
        /**
         * A linear search that returns the first emotion with the subtype, or null when none has
         * it.
         */
        private SingleEmotion getSingleEmotionBySubType(List<SingleEmotion> singleEmotionList, int subType) {
            for (SingleEmotion singleEmotion : singleEmotionList) {
                if (subType == singleEmotion.getSubType()) {
                    return singleEmotion;
                }
            }
            return null;
        }
    }

    /**
     * Loads one stored packet by id from the disk data directory, without needing a preview object
     * in memory.
     */
    class ReadLocalEmotionsTask extends AsyncTask<String, String, Boolean> {

        private String folderPath;
        private String emotionId;
        private List<SingleEmotion> singleBitmapList;
        private Context context;
        private EmotionXmlParser.EmotionPreview emotionPreview;

        public ReadLocalEmotionsTask(Context context, List<SingleEmotion> singleBitmapList) {
            this.context = context;
            this.singleBitmapList = singleBitmapList;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ReadLocalEmotionsTask start");
            }
            try {
                emotionId = strings[0];
                File file = DiskUtil.getDiskDataDir(context);
                if (file != null) {
                    // For id 12 this gives "<dataDir>/emotions/12/". The XML path then gets a
                    // doubled separator, which java.io.File collapses.
                    folderPath = file.getAbsolutePath() + File.separator + "emotions/" + emotionId + File.separator;
                    emotionPreview = new EmotionXmlParser().getLocalPreview(context, new File(folderPath + "/" + emotionId + ".xml"));
                    readLocal(folderPath, emotionPreview, singleBitmapList);
                }else{
                    return false;
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ReadLocalEmotionsTask onPostExecute start");
            }
            if (null != readLocalEmotionPacketListener) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("ReadLocalEmotionsTask onPostExecute start emotionPreview "+emotionPreview);
                }
                // Failure is reported when the XML gave no preview or the read threw.
                if(null == emotionPreview || !flag) {
                    readLocalEmotionPacketListener.readLocalEmotionPacketFailed();
                }else {
                    List<EmotionXmlParser.Emotion> emotions = emotionPreview.getEmotions();
                    List<SingleEmotion> emotionList = new ArrayList<>();
                    for (EmotionXmlParser.Emotion emotion : emotions) {
                        int subType = emotion.getSubType();
                        SingleEmotion singleEmotion = getSingleEmotionBySubType(singleBitmapList, subType);
                        if(null != singleEmotion){
                            emotionList.add(singleEmotion);
                        }
                    }
                    // When every folder matched an XML entry, the XML-ordered list is sent. For
                    // example, XML subtypes 1,2,3 and folders 3,1 give [1,3]. When an extra folder
                    // 4 has no entry, the unordered raw list is sent instead.
                    if(emotionList.size() == singleBitmapList.size()){
                        readLocalEmotionPacketListener.readLocalEmotionPacketSuccess(emotionList, emotionPreview);
                    }else{
                        readLocalEmotionPacketListener.readLocalEmotionPacketSuccess(singleBitmapList, emotionPreview);
                    }
                }
            }
        }

        /**
         * Same first-match lookup as in ReadLocalTask, returning null when no emotion has the
         * subtype.
         */
        private SingleEmotion getSingleEmotionBySubType(List<SingleEmotion> singleEmotionList, int subType) {
            for (SingleEmotion singleEmotion : singleEmotionList) {
                if (subType == singleEmotion.getSubType()) {
                    return singleEmotion;
                }
            }
            return null;
        }
    }
}
