/*
 * Downloads one video into a temporary file and then moves it to its final place, reporting
 * progress, success or failure to an optional listener. The temp-file location is fixed in the
 * constructor. downloadVideo starts a BinaryDataDownloader that calls back into this object, and
 * downloadSucceed picks the destination either in a public album folder or in app storage
 * depending on needSaveToAlbum. cancel acts on the downloader from the latest downloadVideo call.
 * Each callback checks the listener for null, so with no listener results are dropped.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.File;

public class VideoDownloader implements BinaryDataDownloader.DownloadStatusListener{

    private File downloadTempFile;

    private Context context;

    private String videoLocalPath;

    private String videoLocalFile;

    private String videoLocalFileSuffix;

    private String tempVideoLocalFile;

    private String tempVideoLocalFileSuffix;

    private String videoAbsolutePath;

    private BinaryDataDownloader dataDownloader;

    private OnDownloadListener downloadListener;

    private boolean needSaveToAlbum;

    public VideoDownloader(Context context, String videoLocalPath, String videoLocalFile, String videoLocalFileSuffix, String tempVideoLocalFile, String tempVideoLocalFileSuffix, OnDownloadListener downloadListener){
        this.context = context;
        this.videoLocalPath = videoLocalPath;
        this.videoLocalFile = videoLocalFile;
        this.videoLocalFileSuffix = videoLocalFileSuffix;
        this.tempVideoLocalFile = tempVideoLocalFile;
        this.tempVideoLocalFileSuffix = tempVideoLocalFileSuffix;
        this.downloadListener = downloadListener;

        // Computed once from the path, name and suffix given for the temp file; when this is null,
        // downloadVideo reports failure instead of starting.
        downloadTempFile = DiskUtil.getVideoDataFileStoreDir(AppContextHolder.getInstance().getContext(), videoLocalPath, tempVideoLocalFile, tempVideoLocalFileSuffix);

    }

    public VideoDownloader(Context context, boolean needSaveToAlbum, String videoLocalPath, String videoLocalFile, String videoLocalFileSuffix, String tempVideoLocalFile, String tempVideoLocalFileSuffix, OnDownloadListener downloadListener){
        this(context, videoLocalPath, videoLocalFile, videoLocalFileSuffix, tempVideoLocalFile, tempVideoLocalFileSuffix, downloadListener);
        // Set after delegating; the shorter constructor leaves it false, so files go to app
        // storage.
        this.needSaveToAlbum = needSaveToAlbum;
    }

    public void downloadVideo(String absolutePath){
        if(!TextUtils.isEmpty(absolutePath)){
            if(downloadTempFile != null){
                // A new downloader per call replaces the old reference, so cancel only reaches the
                // latest one.
                dataDownloader = new BinaryDataDownloader(context, null);
                dataDownloader.setListener(this);
                // The two arguments are the source path and the temp-file path the data is written
                // to.
                dataDownloader.execute(new String[]{absolutePath, downloadTempFile.getAbsolutePath()});
            }else{
                if(downloadListener != null){
                    downloadListener.onDownloadFailed("下载视频失败啦[0x0001]", context, null);
                }
            }
        }else{
            if(downloadListener != null){
                downloadListener.onDownloadFailed("下载视频失败啦[0x0002]", context, null);
            }
        }
    }


    @Override
    public void downloadSucceed(String srcPath, Context context, Object extra) {
        // Uses the path reported by the downloader, shadowing the field of the same name.
        File downloadTempFile = new File(srcPath);
        if(!downloadTempFile.exists()){
            if(downloadListener != null){
                downloadListener.onDownloadFailed(ResourceUtil.getStr(R.string.video_download_failed), context, null);
            }
            return;
        }

        File destFile; //默认存储到应用目录
        if(needSaveToAlbum){
            File albumDir = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
            if(!albumDir.exists()) {
                albumDir.mkdir();
            }

            // Timestamped so repeated saves do not collide: at 1234 ms with suffix .mp4 the name
            // is video_1234.mp4. In this branch only the suffix field is used, not the local path
            // or name fields.
            String fileName = "video_" + System.currentTimeMillis() + videoLocalFileSuffix;
            destFile = new File(albumDir, fileName);
        }else{
            destFile = DiskUtil.getVideoDataFileStoreDir(AppContextHolder.getInstance().getContext(), videoLocalPath, videoLocalFile, videoLocalFileSuffix);
        }

        if(destFile != null){
            File destDir = destFile.getParentFile();
            if (destDir == null) {
                return;
            }
            // Creates any missing folders before the move, since renameTo does not create them.
            if (!destDir.exists())
                destDir.mkdirs();
            // If renameTo fails the listener is told the download failed instead of getting a
            // path to a missing file.
            if(!downloadTempFile.renameTo(destFile)){
                if(downloadListener != null){
                    downloadListener.onDownloadFailed(ResourceUtil.getStr(R.string.video_download_failed), context, null);
                }
                return;
            }

            videoAbsolutePath = destFile.getAbsolutePath();

            if(downloadListener != null){
                // Reports the final path and passes the downloader's extra through unchanged.
                downloadListener.downloadSucceed(destFile.getPath(), context, extra);
            }
        }else{
            if(downloadListener != null){
                downloadListener.onDownloadFailed("下载视频失败啦[0x0003]", context, null);
            }
        }
    }

    @Override
    public void downloadFailed(String srcPath, Context context, Object extra) {
        // Unlike the other failure paths, this one forwards the downloader's extra.
        if(downloadListener != null){
            downloadListener.onDownloadFailed(ResourceUtil.getStr(R.string.video_download_failed), context, extra);
        }
    }

    @Override
    public void downloading(int total, int downloaded, Object extra) {
        if(downloadListener != null){
            // Progress counts are forwarded exactly as received.
            downloadListener.onDownloading(total, downloaded, extra);
        }
    }

    public void cancel(){
        if(dataDownloader != null){
            // Does nothing before the first downloadVideo call.
            dataDownloader.cancel(true);
        }
    }

    public void setDownloadListener(OnDownloadListener listener){
        // Replacing the listener redirects later callbacks; setting null silences them.
        this.downloadListener = listener;
    }

    public interface OnDownloadListener{
        void onDownloading(int total, int downloaded, Object extra);

        void downloadSucceed(String srcPath, Context context, Object extra);

        void onDownloadFailed(String msg, Context context, Object extra);
    }
}
