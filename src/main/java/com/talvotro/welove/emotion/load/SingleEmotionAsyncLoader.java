/*
 * Loads the frame files of one emotion subtype for a view and reports the outcome through
 * SingleEmotionLoaderListener. loadEmotion first checks EmotionMemCache. On a miss, it cancels any
 * task on the same view that is loading a different subtype, then attaches a new task to the view
 * through a WeakReference in a view tag. In the background the task resolves the emotion id from
 * the subtype mapping or the API, makes sure the config XML is on disk, and parses it. It then
 * downloads any missing frames through temporary files that are renamed under interned-string
 * locks. On completion, results are cached and delivered only if the view still points at that
 * same task.
 */
package com.talvotro.welove.emotion.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.emotion.load.cache.EmotionMemCache;
import com.talvotro.welove.emotion.store.EmotionSubtypeMapping;
import com.talvotro.welove.emotion.tools.EmotionDiskUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.emotion.tools.ReadData2DiskFromURL;
import com.talvotro.welove.model.receive.emotion.SingleEmotionReceive;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParserException;

public class SingleEmotionAsyncLoader {

    /**
     * Static, so all loader instances share one pool; at most five loads run at once and the rest
     * wait in the queue.
     */
    private static final Executor FIVE_THREAD_EXECUTOR = Executors.newFixedThreadPool(5);

    private Context context;
    private EmotionSubtypeMapping emotionSubtypeMapping;
    private EmotionXmlParser emotionXmlParser;
    private EmotionMemCache emotionMemCache;
    private SingleEmotionLoaderListener listener;

    public SingleEmotionAsyncLoader(Context context) {
        this.context = context;
        this.emotionSubtypeMapping = new EmotionSubtypeMapping(context);
        this.emotionXmlParser = new EmotionXmlParser();
        this.emotionMemCache = new EmotionMemCache();
    }

    public EmotionMemCache getEmotionMemCache() {
        return emotionMemCache;
    }

    public void setListener(SingleEmotionLoaderListener listener) {
        this.listener = listener;
    }

    public void loadEmotion(View associatedView, int subType, Object callbackData, boolean onlyWifiDownload) {
        // A memory hit is delivered at once with no task; without a listener the call does
        // nothing.
        List<File> frames = emotionMemCache.getEmotion(subType);
        if (frames != null) {
            if (listener != null) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("loading succ: get emotion from mem," + toDebugMsg(associatedView, subType, callbackData, frames));
                }
                listener.emotionLoadingDidSuccess(associatedView, frames, callbackData);
            }
            return;
        }
        // If the view already runs a task for this subtype, no second task is started.
        if (cancelPotentialWork(subType, associatedView)) {
            final SingleEmotionLoadingAsyncTask loadingAsyncTask = new SingleEmotionLoadingAsyncTask(associatedView, subType, callbackData, onlyWifiDownload);
            final WeakReference<ModernAsyncTask> loadingTaskRef = new WeakReference<ModernAsyncTask>(loadingAsyncTask);
            // A task is tagged and executed only when a view is given, so a null view starts
            // nothing.
            if (associatedView != null) {
                associatedView.setTag(R.id.feed_list_item_enmotion_loading_task_tag_key, loadingTaskRef);
                loadingAsyncTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
            }
        }
    }

    public void loadEmotion(View associatedView, int subType, Object callbackData) {
        loadEmotion(associatedView, subType, callbackData, false);
    }

    public void loadEmotion(View associatedView, int subType) {
        loadEmotion(associatedView, subType, null);
    }


    /**
     * Returns false when the view's current task already loads this subtype; otherwise it cancels
     * that task with interruption and returns true. For example, a view loading subtype 7 that is
     * asked for 9 cancels the old task and returns true, while asking for 7 again returns false.
     */
    public static boolean cancelPotentialWork(int subType, View associatedView) {
        SingleEmotionLoadingAsyncTask oldLoadingTask = getAssociatedLoadingTask(associatedView);
        if (oldLoadingTask != null) {
            if (oldLoadingTask.getSubType() == subType) {
                return false;
            }
            oldLoadingTask.cancel(true);
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("cancelPotentialWork - cancelled work for subType: " + subType + ", old task subType: " + oldLoadingTask.getSubType());
            }
        }
        return true;
    }

    /**
     * Returns null when the view has no task tag or the weak reference has been cleared.
     */
    private static SingleEmotionLoadingAsyncTask getAssociatedLoadingTask(View associatedView) {
        if (associatedView != null) {
            final Object obj = associatedView.getTag(R.id.feed_list_item_enmotion_loading_task_tag_key);
            if (obj != null) {
                final WeakReference<ModernAsyncTask> loadingTaskRef = (WeakReference<ModernAsyncTask>) obj;
                return (SingleEmotionLoadingAsyncTask) loadingTaskRef.get();
            }
        }
        return null;
    }


    private class SingleEmotionLoadingAsyncTask extends ModernAsyncTask<Void, Void, List<Bitmap>> {
        private final WeakReference<View> associatedViewWeakRef;
        private final int subType;
        private final Object callbackData;
        private final boolean onlyWifiDownload;

        /**
         * Set only when a Wi-Fi-only load stops for lack of Wi-Fi, so onPostExecute can report
         * that instead of a failure.
         */
        private boolean isCancelledWithoutWifi;

        public SingleEmotionLoadingAsyncTask(View associatedView, int subType, Object callbackData, boolean onlyWifiDownload) {
            this.associatedViewWeakRef = new WeakReference<View>(associatedView);
            this.subType = subType;
            this.callbackData = callbackData;
            this.onlyWifiDownload = onlyWifiDownload;
        }

        public int getSubType() {
            return subType;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                // The start callback fires only while the view is still bound to this task.
                final View associatedView = getAssociatedView();
                if (associatedView != null) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("will start loading: " + toDebugMsg(associatedView, subType, callbackData, null));
                    }
                    listener.emotionLoadingWillStart(associatedView, callbackData);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected List doInBackground(Void... v) {
            try {
                return doInBackgroundInternal(v);
            } catch (Throwable e) {
                WeloveLog.e("load emotion subType: " + subType + " failed", e);
            }
            return null;
        }


        @SuppressWarnings("unchecked")
        private List doInBackgroundInternal(Void... v) {
            // Cancellation is checked between slow steps so that a replaced task stops early.
            if (isCancelled()) {
                return null;
            }
            int emotionId = emotionSubtypeMapping.getEmotionId(subType);
            if (isCancelled()) {
                return null;
            }
            String configUrl = null;
            // An id of zero or less means the subtype is not mapped yet. The API then supplies
            // both the id and the config URL, which saves the second API call below.
            if (emotionId <= 0) {
                if (onlyWifiDownload && !NetworkUtil.isWifiAvailable(context)) {
                    isCancelledWithoutWifi = true;
                    return null;
                }
                SingleEmotionReceive singleEmotionReceive = ApiClient.getSingleEmotion(subType);
                if (singleEmotionReceive == null) {
                    return null;
                }
                // A result of 1 with an emotion present counts as success; anything else ends the
                // load.
                if (singleEmotionReceive.getResult() == 1 && singleEmotionReceive.getEmotion() != null) {
                    emotionId = singleEmotionReceive.getEmotion().getEmotionId();
                    configUrl = singleEmotionReceive.getEmotion().getConfigUrl();
                } else {
                    return null;
                }
            }

            if (emotionId <= 0) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            File configFile = EmotionDiskUtil.getEmotionConfigFile(context, emotionId);
            if (configFile == null) {
                return null;
            }
            if (!configFile.exists()) {
                // This case is reached when the id came from the mapping but the config file is
                // missing, so only the URL still has to be fetched.
                if (configUrl == null) {
                    SingleEmotionReceive singleEmotionReceive = ApiClient.getSingleEmotion(subType);
                    if (singleEmotionReceive == null) {
                        return null;
                    }
                    if (singleEmotionReceive.getResult() == 1) {
                        configUrl = singleEmotionReceive.getEmotion().getConfigUrl();
                    } else {
                        return null;
                    }
                }
                if (configUrl != null) {
                    if (onlyWifiDownload && !NetworkUtil.isWifiAvailable(context)) {
                        isCancelledWithoutWifi = true;
                        return null;
                    }
                    if (!NetworkUtil.isConnectionAvailable()) {
                        return null;
                    }

                    // download to a temporary file, then move it into place unless another task already did
                    File tmpConfigFile = new File(configFile.getPath() + "." + System.currentTimeMillis());
                    // A download counts as incomplete only when a positive stream size differs
                    // from the bytes written. For example, a stream of 2048 bytes with 1500
                    // written returns null, while a stream size of 0 or less accepts any written
                    // count.
                    try {
                        ReadData2DiskFromURL.PacketVerify packetVerify = ReadData2DiskFromURL.readData2Disk(null, configUrl, tmpConfigFile, null);
                        if (packetVerify == null || (packetVerify.getStreamSize() > 0 && packetVerify.getWrittenSize() != packetVerify.getStreamSize())) {
                            return null;
                        }
                        // Locking on the interned id string makes the exists-and-rename step
                        // atomic across tasks for the same emotion in this process, so only the
                        // first task's file is moved into place.
                        synchronized (String.valueOf(emotionId).intern()) {
                            if (!configFile.exists()) {
                                tmpConfigFile.renameTo(configFile);
                            }
                        }
                    } finally {
                        // Removes the temporary file after a failed download or a skipped rename;
                        // after a successful rename it no longer exists.
                        if (tmpConfigFile.exists()) {
                            tmpConfigFile.delete();
                        }
                    }
                }
            }

            // Also catches a rename that did not take effect.
            if (!configFile.exists()) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            EmotionXmlParser.EmotionPreview emotionPreview;
            try {
                emotionPreview = emotionXmlParser.parser(context, configFile, null);
            } catch (XmlPullParserException e) {
                WeloveLog.e("", e);
                return null;
            } catch (IOException e) {
                WeloveLog.e("", e);
                return null;
            }
            if (emotionPreview == null) {
                return null;
            }
            List<EmotionXmlParser.Emotion> emotions = emotionPreview.getEmotions();

            if (emotions != null && emotions.size() > 0) {
                List<File> emotionFrames = new ArrayList<File>();
                List<String> emotionFrameUrls = new ArrayList<String>();
                // Only emotions matching this subtype contribute frames. Each local name is the
                // URL's last path segment, so ".../a/f1.png" gives "f1.png". Files and URLs are
                // added together, which keeps the two lists index-aligned.
                for (EmotionXmlParser.Emotion e : emotions) {
                    if (e.getSubType() == subType) {
                        List<EmotionXmlParser.Frame> frames = e.getFrames();
                        for (EmotionXmlParser.Frame frame : frames) {
                            File frameFile = EmotionDiskUtil.getEmotionFrameFile(context, emotionId, subType, frame.getFrameUrl().substring(frame.getFrameUrl().lastIndexOf("/") + 1));
                            if (frameFile != null) {
                                emotionFrames.add(frameFile);
                                emotionFrameUrls.add(frame.getFrameUrl());
                            }
                        }
                        // Records the subtype-to-id mapping so that later loads skip the API
                        // lookup.
                        emotionSubtypeMapping.setEmotionId(e.getSubType(), emotionId);
                    }
                }
                if (emotionFrames.size() <= 0) {
                    return null;
                }
                if (isCancelled()) {
                    return null;
                }
                // Frames download one after another; any failure aborts the whole load, but frames
                // already saved stay on disk for the next attempt.
                for (int i = 0; i < emotionFrames.size(); i++) {
                    File frameFile = emotionFrames.get(i);
                    if (!frameFile.exists()) {
                        if (onlyWifiDownload && !NetworkUtil.isWifiAvailable(context)) {
                            isCancelledWithoutWifi = true;
                            return null;
                        }
                        if (!NetworkUtil.isConnectionAvailable()) {
                            return null;
                        }
                        // Thread id plus time keeps temporary names distinct between pool threads
                        // working on the same frame.
                        File tmpFrameFile = new File(frameFile.getPath() + "." + Thread.currentThread().getId() + "." + System.currentTimeMillis());
                        try {
                            ReadData2DiskFromURL.PacketVerify packetVerify = ReadData2DiskFromURL.readData2Disk(null, emotionFrameUrls.get(i), tmpFrameFile, null);
                            if (packetVerify == null || (packetVerify.getStreamSize() > 0 && packetVerify.getWrittenSize() != packetVerify.getStreamSize())) {
                                return null;
                            }
                            // Locks on the interned target path, so concurrent tasks rename a
                            // given frame at most once.
                            synchronized (frameFile.getPath().intern()) {
                                if (!frameFile.exists()) {
                                    tmpFrameFile.renameTo(frameFile);
                                }
                            }
                        } finally {
                            if (tmpFrameFile.exists()) {
                                tmpFrameFile.delete();
                            }
                        }
                    }
                }
                if (isCancelled()) {
                    return null;
                }
                List<File> frames = new ArrayList<File>();
                for (File frame : emotionFrames) {
                    frames.add(frame);
                }
                return frames;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List frames) {
            // Results are dropped if the view has since been rebound to another task.
            final View associatedView = getAssociatedView();
            if (associatedView != null) {
                // Clearing the tag lets a later loadEmotion for the same subtype start a new task
                // instead of being refused by cancelPotentialWork.
                associatedView.setTag(R.id.feed_list_item_enmotion_loading_task_tag_key, null);
                if (listener != null) {
                    if (frames != null) {
                        // Frames are cached only on this path, which needs both a still-bound view
                        // and a listener.
                        emotionMemCache.putEmotion(subType, frames);
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("loading success: " + toDebugMsg(associatedView, subType, callbackData, frames));
                        }
                        listener.emotionLoadingDidSuccess(associatedView, frames, callbackData);
                    } else if (isCancelledWithoutWifi) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("loading cancelled without wifi: " + toDebugMsg(associatedView, subType, callbackData, null));
                        }
                        listener.emotionLoadingCancelledWithoutWifi(associatedView, callbackData);
                    } else {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("loading failed: " + toDebugMsg(associatedView, subType, callbackData, null));
                        }
                        listener.emotionLoadingDidFailed(associatedView, callbackData);
                    }
                }
            }
        }

        @Override
        protected void onCancelled(List<Bitmap> result) {
            final View associatedView = getAssociatedView();
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("loading cancelled: " + toDebugMsg(associatedView, subType, callbackData, null));
            }
        }


        /**
         * Returns the view only while its tag still refers to this task, so a recycled view that
         * now loads another subtype gets no stale callbacks.
         */
        private View getAssociatedView() {
            final View associatedView = associatedViewWeakRef.get();
            if (this == getAssociatedLoadingTask(associatedView)) {
                return associatedView;
            }
            return null;
        }
    }

    /**
     * emotionLoadingDidSuccess is called both from a task and directly from loadEmotion on a
     * memory hit; the other three are called only from a task.
     */
    public interface SingleEmotionLoaderListener {
        public void emotionLoadingWillStart(View associatedView, Object callbackData);

        public void emotionLoadingDidSuccess(View associatedView, List<File> result, Object callbackData);

        public void emotionLoadingDidFailed(View associatedView, Object callbackData);

        public void emotionLoadingCancelledWithoutWifi(View associatedView, Object callbackData);
    }


    /**
     * Joins the present parts with ", " and omits subType 0 and null parts. For example, subType
     * 12 with 3 frames and no view or data gives "subType: 12, frames: 3".
     */
    private String toDebugMsg(View associatedView, int subType, Object callbackData, List<File> result) {
        StringBuilder builder = new StringBuilder();
        if (subType != 0) {
            builder.append("subType: ").append(subType);
        }
        if (result != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append("frames: ").append(result.size());
        }
        if (associatedView != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append("associatedView: ").append(associatedView);
        }
        if (callbackData != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append("callbackData: ").append(callbackData);
        }
        return builder.toString();
    }
}
