/*
 * Makes a LoveAudio playable from local disk and reports the outcome through a weakly held
 * listener. makeFileReady writes inline audio bytes straight to the cache file, or hands the audio
 * URL to a ResDownloader, whose success and failure callbacks cast the passed-along LoveAudio back
 * and forward its id to the listener. Every file lives under an audio_cache folder inside the disk
 * cache directory, named by the MD5 digest of the audio key plus .spx. clearCache deletes that
 * folder's contents on a background task, guarded by a flag so at most one clear is started per
 * instance.
 */
package com.talvotro.welove.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.network.FileDataUtils;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.cache.DiskLruCache;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 负责缓存LoveAudio语音到本地
 */
public class LoveAudioLocalCache implements Handler.Callback, ResDownloader.ResDownloaderListener {

    /**
     * <p>
     *     定义接口，语音播放的时候需要实现这些回调，以获取播放文件的本地路径
     * </p>
     */
    public interface AudioCacheListener{

        /**
         * 语音本地ready
         * @param audioId
         * @param filePath
         */
        void audioLocalReady(long audioId, String filePath);

        /**
         * 语音下载完毕
         * @param audioId
         * @param filePath
         */
        void audioDownloadFinished(long audioId, String filePath);

        /**
         * 无可用的下载URL
         * @param audioId
         */
        void audioNoDownloadUrlAvailable(long audioId);

        /**
         * 下载失败
         * @param audioId
         */
        void audioDownloadFailed(long audioId, Exception exception);
    }

    /**
     * Subfolder of the disk cache directory that holds every cached audio file.
     */
    private static final String AUDIO_FOLDER = "audio_cache";

    /**
     * Extension appended to each hashed file name, so key "42" becomes the MD5 digest of "42"
     * followed by .spx.
     */
    private static final String suffix = ".spx";

    /**
     * Held weakly, so every callback's get() may return null once the listener is collected;
     * callbacks are skipped in that case.
     */
    private WeakReference<AudioCacheListener> listenerReference;

    //当前处理对象
    private Boolean onClearCacheObject = false;

    //主线程handler
    private Handler handler;

    /**
     * 文件下载器
     */
    private ResDownloader resDownloader;

    /**
     * The handler is only stored; the downloader is configured once here and reports back to this
     * instance.
     */
    public LoveAudioLocalCache(Handler handler) {

        this.handler = handler;
        // Called for its side effect of creating the cache folder up front; the returned path is
        // discarded.
        LoveAudioLocalCache.getFilePathPrefixString();

        resDownloader = new ResDownloader();
        // Caps concurrent downloads at five.
        resDownloader.setMaxDownloadConcurrency(5);
        resDownloader.setListener(this);
    }

    public WeakReference<AudioCacheListener> getListenerReference() {
        return listenerReference;
    }

    public void setListenerReference(WeakReference<AudioCacheListener> listenerReference) {
        this.listenerReference = listenerReference;
    }

    /**
     * Reads the reference field once so a concurrent setListenerReference cannot swap it between
     * the null check and get(); returns null when no reference is set or its listener was
     * collected.
     */
    private AudioCacheListener getListener() {
        WeakReference<AudioCacheListener> ref = listenerReference;
        return ref != null ? ref.get() : null;
    }

    /**
     * <b>非常危险的操作，慎用，慎用</b>
     * 清空缓存中的所有项目，包含文件
     */
    public void clearCache(){

        // Decided under the lock so two concurrent calls cannot both start a clear; nothing here
        // resets the flag afterwards, so only the first call on an instance deletes anything.
        Boolean isClearOperationStarted = false;
        synchronized (this){
            if(onClearCacheObject == false){
                onClearCacheObject = true;
                isClearOperationStarted = true;
            }
        }

        if(isClearOperationStarted){

            //开始清空操作
            String cacheRootFolder = getFilePathPrefixString();
            // With no disk cache directory there is nothing to clear and the call returns without
            // starting a task.
            if(null != cacheRootFolder){

                new ClearCacheAsyncTask().execute(cacheRootFolder);
            }else{
                return;
            }
        }
    }

    /**
     * Deletes the cache folder's contents off the calling thread; the Boolean result says whether
     * deletion threw, and onPostExecute does nothing with it.
     */
    final class ClearCacheAsyncTask extends ModernAsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            String cacheRootFolder = params[0];

            // An IOException from the deletion is printed and turned into false rather than
            // propagated.
            try {
                DiskLruCache.deleteContents(new File(cacheRootFolder));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

    }

    /**
     * 获取语音缓存文件夹
     */
    public static String getAudioCacheDir(){

        // Resolved from the application context on each call; null when DiskUtil reports no cache
        // directory.
        Context context = AppContextHolder.getInstance().getContext();

        final File root = DiskUtil.getDiskCacheDir(context);

        if (root != null) {
            return root.getAbsolutePath() + File.separator + AUDIO_FOLDER;
        }

        return null;
    }

    /**
     * Same path as getAudioCacheDir but also creates the folder when missing; the mkdirs result is
     * ignored, so a non-null return does not by itself show the folder exists.
     */
    private static String getFilePathPrefixString(){

        String audioCacheDir = getAudioCacheDir();
        if (audioCacheDir != null) {
            File folder = new File(audioCacheDir);
            if(!folder.exists()){
                folder.mkdirs();
            }

            return audioCacheDir;
        }else
            return null;
    }

    /**
     * Maps an audio key to its cache file by MD5-digesting the key into the file name; returns
     * null when no cache directory is available.
     */
    public static String getAudioFilePath(String cid){

        String audioCacheDir = getFilePathPrefixString();
        if (audioCacheDir != null) {
            String fileName = MD5Utils.digest(cid) + suffix;
            return audioCacheDir + File.separator + fileName;
        }else
            return null;
    }

    /**
     * @return 始终返回false，结果通过listener回调通知
     * @throws RuntimeException audio对象为null
     */
    public boolean makeFileReady(LoveAudio audio) throws RuntimeException
    {
        // A null audio is the one case reported by exception rather than by callback;
        // LoveAudioManager.play catches it.
        if(audio == null){

            throw new RuntimeException("LoveAudio对象为null!");
        }

        //如果audio带有语音数据，更新语音文件到本地存储
        byte[] audioData = audio.getAudioData();
        if(null != audioData)
        {
            // The file key prefers cid and falls back to the numeric id, e.g. cid null and audioId
            // 42 give key "42".
            String audioId = audio.getCid()!=null?audio.getCid():String.valueOf(audio.getAudioId());

            String audioFilePath = getAudioFilePath(audioId);

            // Only a true result from the write triggers audioLocalReady, which then runs
            // synchronously inside this call before it returns; a false result produces no
            // callback.
            boolean isWriteRet = FileDataUtils.writeFile(audioFilePath, audio.getAudioData());
            if(isWriteRet){

                //语音文件已经落地到本地存储
                //回调通知外界该对象已经Ready
                AudioCacheListener listener = getListener();
                if (listener != null) {
                    listener.audioLocalReady(audio.getAudioId(), audioFilePath);
                }
            }
        }
        else
        {
            //无本地录音数据，调用缓存下载
            String audioUrl = audio.getAudioUrl();
            if(audioUrl != null)
            {
                String audioId = audio.getCid()!=null?audio.getCid():String.valueOf(audio.getAudioId());
                String audioFilePath = getAudioFilePath(audioId);

                // The download target is the same hashed path the inline-data branch writes, so
                // either route leaves the file in one place.
                startDownloadAudioFile(audio, audioFilePath);

            }else{

                //语音无本地数据可用，且无下载URL可用
                //回调通知
                AudioCacheListener listener = getListener();
                if (listener != null) {
                    listener.audioNoDownloadUrlAvailable(audio.getAudioId());
                }

            }
        }

        return false;
    }

    private void startDownloadAudioFile(LoveAudio audio ,String audioFilePath){

        // The downloader's resource id prefers cid but falls back to the URL, unlike the file key,
        // which falls back to the numeric audio id.
        String resId = audio.getCid() != null ? audio.getCid() : audio.getAudioUrl();

        ResInfo resInfo = new ResInfo();
        resInfo.setResId(resId);
        // Candidate download URLs are derived from the single audio URL by ProxyServerUtils.
        List<String> audioUrls = ProxyServerUtils.getImageUrls(audio.getAudioUrl());
        resInfo.setUrls(audioUrls);
        resInfo.setLocalPath(audioFilePath);
        // Size 0 and no MD5 are acceptable because both validations are turned off below; only the
        // length given by the HTTP header is checked.
        resInfo.setSize(0);
        resInfo.setMd5(null);
        // The audio object travels as userInfo, which is how the download callbacks recover its
        // id.
        ResDownloader.DownloadOptions downloadOptions = new ResDownloader.DownloadOptions();

        downloadOptions.setNeedMd5Validation(false);
        downloadOptions.setNeedSizeValidation(false);
        downloadOptions.setNeedSizeValidationByHttpHeader(true);

        //开始下载
        resDownloader.startDownload(resInfo, downloadOptions, audio);

    }

    /**
     * Returning false tells the Handler this callback did not consume the message.
     */
    @Override
    public boolean handleMessage(Message msg) {

        Log.d("audioCachel", "do nothing");

        return false;
    }

    @Override
    public void resDownloadSuccess(ResInfo info, Object userInfo) {

        // Downloads started by this class always pass a LoveAudio as userInfo, so the cast holds
        // for them.
        LoveAudio audio = (LoveAudio) userInfo;
        AudioCacheListener listener = getListener();
        if (listener != null) {
            listener.audioDownloadFinished(audio.getAudioId(), info.getLocalPath());
        }
    }

    @Override
    public void resDownloadFailed(ResInfo info, int failReason, String errorMsg, Object userInfo) {

        LoveAudio audio = (LoveAudio) userInfo;
        AudioCacheListener listener = getListener();
        if (listener != null) {
            // The failure reason code and message are not forwarded; the listener receives a null
            // exception.
            listener.audioDownloadFailed(audio.getAudioId(), null);
        }
    }

    /**
     * Download progress is not reported to the listener.
     */
    @Override
    public void resDownloadProgress(ResInfo info, long downloadedSize, long totalSize, Object userInfo) {

        //do nothing
    }

}
