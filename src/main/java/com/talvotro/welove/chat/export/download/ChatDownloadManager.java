/*
 * Imports a chat export that has already been unpacked into a chat_export folder under the app's
 * disk data directory. startImport reads data.xml from that folder and turns each item element
 * into a PairOrder. Each record's content JSON is rewritten from snake_case keys into camelCase
 * keys according to its feed type, and image and video attachments are copied into the app's media
 * stores. Each finished record goes to ChatExportDao.saveFeed. On success the listener hears
 * onImportSuccess and cleanupImport deletes the folder and the downloaded archive; on any failure
 * only onImportFailure is called and the files are left in place.
 */
package com.talvotro.welove.chat.export.download;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talvotro.welove.chat.export.ChatExportDao;
import com.talvotro.welove.chat.export.ChatExportException;
import com.talvotro.welove.chat.export.parser.LegacyXmlPullParser;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 聊天导入
 */
public class ChatDownloadManager {
    private static final String TAG = "ChatDownloadManager";
    /**
     * When false, every Log.d call below is skipped and only errors are logged.
     */
    private static boolean DEBUG;

    private Context context;
    /**
     * Folder holding the unpacked archive, resolved once in the constructor; it stays null when
     * DiskUtil returns no data directory, and readDataXml reports that case as -1.
     */
    private File exportDir;
    /**
     * Optional; startImport skips notification when it is null.
     */
    private ImportListener listener;

    /**
     * Receives each PairOrder when the closing tag of its item is read.
     */
    private ChatExportDao chatExportDao;

    /**
     * 初始化
     * @param context
     * @throws ChatExportException
     */
    public ChatDownloadManager(Context context) throws ChatExportException {
        this.context = context;
        // Any exception while resolving the directory or creating the DAO is rethrown as
        // ChatExportException with a fixed message, and the cause is not attached.
        try {
            File dir = DiskUtil.getDiskDataDir(context);
            if (dir != null) {
                // Example: a data directory of /data/x gives /data/x/chat_export.
                exportDir = new File(dir.getAbsolutePath() + File.separator + "chat_export");
            }
            chatExportDao = new ChatExportDao();
        } catch (Exception e) {
            throw new ChatExportException("Create download path failed");
        }
    }

    /**
     * 开始导入
     * @param filePath，导入的文件路径
     */
    public void startImport(String filePath) {
        // readDataXml returns 0 only when the whole document was parsed and every item saved;
        // cleanup runs only on that path, so a failed import keeps the unpacked files and the
        // archive.
        if (readDataXml() == 0) {
            if (listener != null) {
                listener.onImportSuccess();
            }
            cleanupImport(filePath);
        } else {
            if (listener != null) {
                listener.onImportFailure();
            }
        }
    }

    /**
     * 读取xml数据
     * @return 0:成功，-1:文件不存在，-2:解析失败
     */
    private int readDataXml() {
        // -1 covers both a missing data directory and a missing or non-regular data.xml; -2 is
        // kept for errors raised while parsing.
        if (exportDir == null) {
            return -1;
        }
        File file = new File(exportDir.getAbsolutePath() + File.separator + "data.xml");
        if (!file.exists() || !file.isFile()) {
            return -1;
        }

        XmlPullParser parser = null;
        try {
            // From KitKat on the platform parser factory is used; older releases fall back to
            // LegacyXmlPullParser, and both are driven by the same event loop below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();
            } else {
                parser = new LegacyXmlPullParser();
            }
            parser.setInput(new FileInputStream(file), "UTF-8");
            int event = parser.getEventType();
            // po holds the item being built; it is replaced at each item start tag and saved at
            // its end tag, so field tags are read into whichever item was opened last.
            PairOrder po = null;
            // Pull loop: handle the current event, then advance with next(); nextText() inside the
            // switch consumes a field's text and leaves the parser on that field's end tag, which
            // the END_TAG case ignores unless it is item.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("item")) {
                            po = new PairOrder();
                        } else if (parser.getName().equals("fid")) {
                            // Numeric fields go through parseLong or parseInt, so an empty or
                            // non-numeric value throws NumberFormatException; the outer catch
                            // turns that into -2 and stops the import, and items saved before it
                            // stay saved.
                            po.setFid(Long.parseLong(parser.nextText()));
                        } else if (parser.getName().equals("packet_id")) {
                            po.setCreateTime(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("cid")) {
                            po.setCid(parser.nextText());
                        } else if (parser.getName().equals("user_id")) {
                            po.setUserId(Long.parseLong(parser.nextText()));
                        } else if (parser.getName().equals("feed_type")) {
                            po.setFeedType(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("sub_type")) {
                            po.setSubType(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("po_state")) {
                            po.setPoState(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("ext_state")) {
                            po.setVisibility(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("time")) {
                            po.setUpdateTime(Long.parseLong(parser.nextText()));
                        } else if (parser.getName().equals("l_time")) {
                            po.setExpireTime(Long.parseLong(parser.nextText()));
                        } else if (parser.getName().equals("read")) {
                            po.setVersion(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("order_id")) {
                            po.setOrderId(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("origin")) {
                            po.setPayState(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("content")) {
                            // Only the first attribute is read, whatever its name; its value
                            // decides whether the content is kept.
                            int attrCount = parser.getAttributeCount();
                            String type = "";
                            if (attrCount > 0) {
                                type = parser.getAttributeValue(0);
                            }

                            if (DEBUG) {
                                Log.d(TAG, "type is " + type);
                            }

                            // nextToken rather than next is used so the raw text token inside
                            // content can be read with getText.
                            parser.nextToken();
                            po.setContent(convertContent(po.getFeedType(), parser.getText()));
                            // Content is kept only when the attribute value equals "0", ignoring
                            // case; with no attribute, type stays empty and the content ends up
                            // null. Example: a content element with type="1" leaves the record
                            // with null content.
                            if (type.equalsIgnoreCase("0")) {
                                po.setContent(convertContent(po.getFeedType(), parser.getText()));
                            } else {
                                po.setContent(null);
                            }
                        } else if (parser.getName().equals("attachment")) {
                            // As with content, nextToken steps onto the raw text, which is taken
                            // as a file name relative to exportDir.
                            parser.nextToken();
                            final String tempContent = parser.getText();

                            if (DEBUG) {
                                Log.d(TAG, "attachment:" + tempContent);
                            }

                            // Empty attachment text is skipped; for the feed types below the file
                            // name goes through getExportFile, so a name that leads outside
                            // exportDir is dropped.
                            if (!WeloveStringUtil.isEmpty(tempContent)) {
                                if (po.getFeedType() == 18) {
                                    //audio feed
                                    po.setImageData(readAttachmentBytes(tempContent));
                                } else if (po.getFeedType() == 8) {
                                    //image feed
                                    //拷贝进入默认存储路径
                                    saveImage(tempContent, po.getCid() == null ? String.valueOf(po.getFid()) : String.valueOf(po.getCid()));
                                    // No bytes are kept in the record, because the file was copied
                                    // into the image store above, named by cid, or by fid when cid
                                    // is null.
                                    po.setImageData((byte[]) null);
                                } else if (po.getFeedType() == 28) {
                                    //video feed
                                    //拷贝进入默认存储路径
                                    saveVideo(tempContent, po.getCid());
                                    // Likewise for video: the file was copied into the video store
                                    // under cid, so no bytes are kept.
                                    po.setImageData((byte[]) null);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only a closing item tag saves, so a document with no item elements saves
                        // nothing and still returns 0.
                        if (parser.getName().equals("item")) {
                            chatExportDao.saveFeed(po);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any parse, number, cast or DAO error ends the whole import with -2; records saved
            // before the error are not undone.
            Log.e(TAG, "", e);

            return -2;
        }
        return 0;

    }

    /**
     * Picks the converter for a feed type; unknown types keep the text unchanged and empty input
     * gives an empty string. Every converter returns null when the text is not valid JSON for it,
     * so the record is then saved with null content.
     */
    private String convertContent(int feedType, String content) {
        if (DEBUG) {
            Log.d(TAG, "content:" + content);
        }

        if (WeloveStringUtil.isEmpty(content)) {
            return "";
        }
        switch (feedType) {
            case 50:
                return convertLifeFeedJson(content);
            case 51:
                return convertGroupFeedJson(content);
            case 8:
                return convertImageJson(content);
            case 18:
                return convertAudioJson(content);
            case 28:
                return convertVideoJson(content);
            case 9:
                return convertPlaceJson(content);
            default:
                return content;
        }
    }

    /**
     * Builds a new object holding only the known image keys, renamed to camelCase; other input
     * keys are dropped, and a key absent from the input is absent from the output. Example:
     * {"photo_id":5,"x":1} becomes {"photoId":5}.
     */
    private String convertImageJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject netJson = new JSONObject();
            Object height = json.opt("height");
            if (height != null) {
                netJson.put("height", height);
            }
            Object width = json.opt("width");
            if (width != null) {
                netJson.put("width", width);
            }
            Object photoId = json.opt("photo_id");
            if (photoId != null) {
                netJson.put("photoId", photoId);
            }
            // The URL values are cast to String, so a non-string value there throws
            // ClassCastException, which is not caught here and reaches readDataXml's catch.
            String largeUrl = (String) json.opt("large_url");
            if (largeUrl != null) {
                netJson.put("largeUrl", largeUrl);
            }
            Object original = json.opt("original");
            if (original != null) {
                netJson.put("original", original);
            }

            String photoUrl = (String) json.opt("photo_url");
            if (photoUrl != null) {
                netJson.put("photoUrl", photoUrl);
            }
            String originalUrl = (String) json.opt("original_url");
            if (originalUrl != null) {
                netJson.put("originalUrl", originalUrl);
            }
            return netJson.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Renames keys on the parsed object itself, so other keys pass through. place_name moves only
     * when non-empty, while otherPlace is always written and defaults to 0 when other_place is
     * absent or not a number. Example: {"place_name":"A"} becomes
     * {"placeName":"A","otherPlace":0}.
     */
    private String convertPlaceJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            String placeName = (String) json.opt("place_name");
            if (!WeloveStringUtil.isEmpty(placeName)) {
                json.remove("place_name");
                json.put("placeName", placeName);
            }
            Integer other_place = json.optInt("other_place");
            json.remove("other_place");
            json.put("otherPlace", other_place);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Renames sub_type, audio_id and audio_url on the parsed object; audio_url moves only when
     * non-empty, so an empty one stays under its old key, and all other keys pass through.
     */
    private String convertAudioJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            Object subType = json.opt("sub_type");
            if (subType != null) {
                json.remove("sub_type");
                json.put("subType", subType);
            }

            Object audioId = json.opt("audio_id");
            if (audioId != null) {
                json.remove("audio_id");
                json.put("audioId", audioId);
            }

            String audioUrl = (String) json.opt("audio_url");
            if (!WeloveStringUtil.isEmpty(audioUrl)) {
                json.remove("audio_url");
                json.put("audioUrl", audioUrl);
            }

            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Flattens the nested photo and video objects into one new object; both must be JSON objects
     * or getJSONObject throws and null is returned. Missing inner values become 0 or an empty
     * string through the opt defaults.
     */
    private String convertVideoJson(String content) {
        try {
            JSONObject oriJson = new JSONObject(content);
            JSONObject netJson = new JSONObject();
            JSONObject photo = oriJson.getJSONObject("photo");
            JSONObject video = oriJson.getJSONObject("video");

            netJson.put("previewWidth", photo.optInt("width"));
            netJson.put("previewHeight", photo.optInt("height"));
            netJson.put("previewPhotoId", photo.optLong("photo_id"));
            netJson.put("previewUrl", photo.optString("photo_url"));

            netJson.put("size", video.optInt("size"));
            netJson.put("duration", video.optInt("duration"));
            netJson.put("videoUrl", video.optString("video_url"));
            netJson.put("subType", video.optInt("sub_type"));

            if (DEBUG) {
                Log.d(TAG, "video ori json is " + netJson.toString());
            }

            return netJson.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Only group_feed_id is renamed, to groupFeedId; every other key is kept.
     */
    private String convertGroupFeedJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            Object group_feed_id = json.opt("group_feed_id");
            if (group_feed_id != null) {
                json.remove("group_feed_id");
                json.put("groupFeedId", group_feed_id);
            }
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Renames photo_url (only when non-empty), life_feed_id and photo_id on the parsed object,
     * keeping the rest.
     */
    private String convertLifeFeedJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            String photoUrl = (String) json.opt("photo_url");
            if (!WeloveStringUtil.isEmpty(photoUrl)) {
                json.remove("photo_url");
                json.put("photoUrl", photoUrl);
            }
            Object life_feed_id = json.opt("life_feed_id");
            if (life_feed_id != null) {
                json.remove("life_feed_id");
                json.put("lifeFeedId", life_feed_id);
            }
            Object photo_id = json.opt("photo_id");
            if (photo_id != null) {
                json.remove("photo_id");
                json.put("photoId", photo_id);
            }
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Resolves a name taken from the export data against exportDir and returns the file only when
     * its canonical path stays inside that folder. A name such as ../x that leads out, or a
     * failure to get a canonical path, gives null. The trailing separator on the base keeps a
     * sibling such as chat_export2 from matching.
     */
    private File getExportFile(String name) {
        File file = new File(exportDir.getAbsolutePath() + File.separator + name);
        try {
            String base = exportDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    private byte[] readAttachmentBytes(String content) {
        // Reads the attachment into one array sized from file.length(); a rejected name, a missing
        // file or a read error gives null.
        File file = getExportFile(content);
        if (file == null || !file.isFile() || !file.exists()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            new FileInputStream(file).read(data);
            return data;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    private void saveImage(String content, String cid) {
        // The copy is skipped when the target image file already exists, so importing the same
        // item again keeps the first copy.
        File image = ImageFileUtil.getImageFile(context, cid, 1, true);
        if (DEBUG) {
            Log.d(TAG, "image path:" + image);
        }

        if (image == null) {
            return;
        }
        if (image.exists() && image.isFile()) {
            return;
        }

        // The destination folder is created when missing; if that fails, or the source name is
        // rejected, the method returns without copying and without reporting.
        File folder = image.getParentFile();
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return;
            }
        }

        File tempFile = getExportFile(content);
        if (tempFile == null) {
            return;
        }
        try {
            // Writing into the image's parent under its own name with an empty suffix puts the
            // copy exactly at the path checked above; copy errors are only logged.
            copyFile(tempFile, folder, image.getName(), "");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    private void saveVideo(String content, String cid) {
        // The folder depends on the current user id, so videos land under whichever user is signed
        // in when the import runs.
        final String _dirName = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
        File video = DiskUtil.getVideoDataFileStoreDir(context, _dirName, cid, ".mp4");
        // A null target or an existing file ends the method, so a video already present is never
        // overwritten.
        if (video == null || video.isFile()) {
            return;
        }
        File folder = video.getParentFile();

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return;
            }
        }
        try {
            File tempFile = getExportFile(content);
            if (tempFile == null) {
                return;
            }
            copyFile(tempFile, folder, cid, ".mp4");
        }  catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }


    /**
     * copy指定的源文件到某一目录
     * @param srcFile 源文件
     * @param destDir 目标目录
     * @param destName 目标名字
     * @param suffix 后缀
     * @throws IOException
     */
    private void copyFile(File srcFile, File destDir, String destName, String suffix) throws IOException {
        // Streams the source in 1 KB chunks into destDir/destName+suffix, overwriting any file
        // there; for example destName 12 with suffix .mp4 writes 12.mp4. Errors are logged and
        // rethrown with a fixed message, and both streams are closed in finally, each in its own
        // try so one failed close does not skip the other.
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(new File(destDir.getAbsolutePath() + File.separator + destName + suffix));

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "", e);
            throw new FileNotFoundException("File write error");
        } catch (IOException e) {
            Log.e(TAG, "", e);
            throw new IOException("File write error");
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除导入
     * @param filePath 导入文件路径
     * @return true:成功，false:失败
     */
    public boolean cleanupImport(String filePath) {
        // Deletes the unpacked folder and the downloaded archive; the archive deletion runs even
        // when the folder deletion fails, and true needs both to succeed.
        boolean dirDeleted = deleteRecursively(exportDir);
        if (DEBUG) {
            Log.d(TAG, "local file path " + filePath);
        }
        boolean zipDeleted = new File(filePath).delete();
        if (DEBUG) {
            Log.d(TAG, "delete dir " + dirDeleted + " delete zip " + zipDeleted);
        }
        return dirDeleted && zipDeleted;
    }

    /**
     * Depth-first: a file or an empty directory is deleted and that result returned. A non-empty
     * directory has each child deleted, then true is returned without deleting the directory
     * itself and whatever the children's results. A path that is neither a file nor a directory,
     * such as a missing one, gives false.
     */
    public boolean deleteRecursively(File file) {
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return file.delete();
            } else {
                for (File f : files) {
                    if (DEBUG) {
                        Log.d(TAG, "f is " + f.getAbsolutePath());
                    }
                    deleteRecursively(f);
                }

                if (DEBUG) {
                    Log.d(TAG, "The last file is " + file.getAbsolutePath());
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Must be set before startImport for the outcome to be reported.
     */
    public void setListener(ImportListener listener) {
        this.listener = listener;
    }

    /**
     * startImport calls exactly one of these methods each time it runs.
     */
    public interface ImportListener {
        void onImportSuccess();
        void onImportFailure();
    }
}
