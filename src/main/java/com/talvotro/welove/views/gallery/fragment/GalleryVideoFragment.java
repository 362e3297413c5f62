/*
 * Plays one video as a looping gallery page rendered through OpenGL. onCreate turns the arguments
 * into videoInfo. onCreateView binds the views, and setUpView creates the renderer and
 * IjkMediaPlayer, loads the cover, and either prepares a cached mp4 or downloads it first. The
 * renderer hands the player its output Surface once the GL surface exists and copies each new
 * frame to the screen. Playback starts on its own only when this page's position equals the
 * hosting TimelineGalleryActivity's current position and the page is visible. onPause pauses, and
 * onDestroyView releases the player and unbinds the views.
 */
package com.talvotro.welove.views.gallery.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.videolib.videoeditor.gl.GlDrawer;
import com.talvotro.videolib.videoeditor.gl.SurfaceTextureProgram;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.emotion.tools.VideoDownloader;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery.TimelineGalleryActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.timeline.TimelineFeedListData;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.gallery.GalleryPage;
import com.talvotro.welove.views.gallery.ImageFinishListener;
import com.talvotro.welove.views.gallery.SlideDownDragView;
import com.talvotro.welove.views.loading.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GalleryVideoFragment extends GalleryPage implements OnViewTapListener {
    private static final String TAG= GalleryVideoFragment.class.getSimpleName();

    @BindView(R.id.progressBar)
    ProgressWheel progressWheel;
    @BindView(R.id.lav_loading_icon)
    LottieAnimationView pbLoading;
    @BindView(R.id.download_progress)
    TextView downloadProgress;
    @BindView(R.id.download_detail)
    RelativeLayout downloadDetail;
    @BindView(R.id.vv_pager_item)
    GLSurfaceView vvPagerItem;
    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    @BindView(com.talvotro.qqsweet.R.id.iv_video_play)
    ImageView ivVideoPlay;
    @BindView(R.id.fl_video_container)
    FrameLayout flVideoContainer;
    @BindView(R.id.rl_video_container)
    RelativeLayout rlVideoContainer;
    @BindView(com.talvotro.qqsweet.R.id.sddv_preview)
    SlideDownDragView sddvPreview;
    /**
     * Last value given to setUserVisibleHint; onPrepared needs it true before it starts playback.
     */
    private boolean isVisibleToUser;

    /**
     * Created in setUpView and set to null in onDestroyView; pausePlayback and startPlayback skip
     * a null player.
     */
    private IjkMediaPlayer mediaPlayer;
    private ArrayList<Rect> rects;
    /**
     * Normalised page data: subtitle holds the video URL, title the cover image URL, and clientId
     * the cache file name.
     */
    private TimelineFeedListData.FeedItemExtra videoInfo;
    /**
     * This page's index, compared with the activity's current position to decide whether to play.
     */
    private int position;

    private ImageFinishListener galleryCallback;
    private VideoRenderer renderer;
    /**
     * These three are created on the GL thread in onSurfaceCreated and used there and in
     * onDrawFrame.
     */
    private GlDrawer glFilter;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    Unbinder unbinder;
    /**
     * 4x4 texture transform, refilled from the SurfaceTexture every frame instead of allocating a
     * new array.
     */
    private float[] transformMatrix = new float[16];
    private VideoDownloader downloader;

    /**
     * Packs the page data, rects and position into arguments under the keys onCreate reads back,
     * so they survive the fragment being recreated.
     */
    public static GalleryPage newInstance(Serializable data, ArrayList<Rect> rects, int position) {
        Bundle args = new Bundle();
        args.putInt("k_position", position);
        args.putSerializable("k_data", data);
        args.putSerializable("k_rect_list", rects);
        GalleryVideoFragment fragment = new GalleryVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts four input types and maps each onto a FeedItemExtra. Null, any other type, or a
     * GalleryFeed without a video leave videoInfo unchanged.
     */
    public void setData(Object data) {
        if (data != null) {
            if (data instanceof TimelineFeedListV5.GalleryFeed) {
                TimelineFeedListV5.GalleryFeed feed = (TimelineFeedListV5.GalleryFeed) data;
                TimelineFeedListV5.FeedsBean.VideoBean videoBean = feed.getVideo();
                if (videoBean != null) {
                    TimelineFeedListData.FeedItemExtra feedItemExtra = new TimelineFeedListData.FeedItemExtra();
                    feedItemExtra.setSubtitle(videoBean.getVideoUrl());
                    feedItemExtra.setTitle(videoBean.getFrameUrl());
                    feedItemExtra.setClientId(getCidFromFeed(feed.getFeed()));
                    videoInfo = feedItemExtra;
                }
            } else if (data instanceof TimelineFeedListData.FeedItemExtra) {
                videoInfo = (TimelineFeedListData.FeedItemExtra) data;
            } else if (data instanceof PhotoData) {
                // A PhotoData has a single URL, used for both the video and the cover, with its
                // name as the cache file name.
                PhotoData photoData = (PhotoData) data;
                TimelineFeedListData.FeedItemExtra feedItemExtra = new TimelineFeedListData.FeedItemExtra();
                feedItemExtra.setSubtitle(photoData.getUrl());
                feedItemExtra.setTitle(photoData.getUrl());
                feedItemExtra.setClientId(photoData.getName());
                videoInfo = feedItemExtra;
            }else if(data instanceof TimelineFeedListV5.FeedsBean){
                TimelineFeedListV5.FeedsBean feedsBean= (TimelineFeedListV5.FeedsBean) data;
                TimelineFeedListData.FeedItemExtra feedItemExtra = new TimelineFeedListData.FeedItemExtra();
                feedItemExtra.setSubtitle(feedsBean.getVideo().getVideoUrl());
                feedItemExtra.setTitle(feedsBean.getVideo().getFrameUrl());
                feedItemExtra.setClientId(getCidFromFeed(feedsBean));
                videoInfo = feedItemExtra;
            }
        }
    }

    /**
     * Reads the cid from the feed's extension string. Returns null when there is no extension or
     * when Extension.fromString gives null.
     */
    public static String getCidFromFeed(TimelineFeedListV5.FeedsBean feed){
        if(feed.getExtension()!=null){
            Extension extension= Extension.fromString(feed.getExtension());
            if(extension!=null){
                return extension.getCid();
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        if (vvPagerItem != null) {
            return vvPagerItem.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onScale(float scaleFactor) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            setData(data.getSerializable("k_data"));
            setPosition(data.getInt("k_position"));
            setRects((ArrayList<Rect>) data.getSerializable("k_rect_list"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_view_pager_item, null);
        unbinder = ButterKnife.bind(this, view);
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        renderer = new VideoRenderer();
        // The GLES 2 context version must be set before setRenderer, which starts the GL thread.
        vvPagerItem.setEGLContextClientVersion(2);
        vvPagerItem.setRenderer(renderer);
        // Continuous mode calls onDrawFrame every frame, which is how new video frames reach the
        // screen without an explicit render request.
        vvPagerItem.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // The renderer's onSurfaceCreated, run once the view's surface exists, passes this player
        // its output Surface.
        mediaPlayer = new IjkMediaPlayer();
        // The loading animation stays visible until startPlayback, onPrepared on the current page,
        // or a finished download hides it.
        pbLoading.setVisibility(View.VISIBLE);

        // Surface, play button and cover all toggle playback the same way.
        vvPagerItem.setOnClickListener(v -> onSurfaceClick(v));
        ivVideoPlay.setOnClickListener(v -> onPlayButtonClick(v));
        ivVideoCover.setOnClickListener(v -> onCoverClick(v));

        if (videoInfo != null) {
            ImageLoader.getInstance().load(videoInfo.getTitle())
                    .mode(1)
                    .into(ivVideoCover);
            // The cache directory is per current user, /videos/<user id>, with the clientId as the
            // file name.
            String baseDir = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
            String fileName = videoInfo.getClientId();
            String tmpFileName = "__" + fileName;
            File videoDataFile = DiskUtil.getVideoDataFileStoreDir(AppContextHolder.getInstance().getContext(), baseDir, fileName, ".mp4");
            // A cached mp4 is prepared directly. prepareAsync returns at once, and onPrepared runs
            // when the player is ready.
            if (videoDataFile != null && videoDataFile.exists()) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDataSource(videoDataFile.getAbsolutePath());
                        // Completion restarts the player, so the video loops until paused.
                        mediaPlayer.setOnCompletionListener(mp -> restartPlayback(mp));
                        mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
                        mediaPlayer.prepareAsync();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // With no cached file, the video is downloaded from the subtitle URL and prepared
                // from the path reported on success.
                downloader = new VideoDownloader(AppContextHolder.getInstance().getContext(), baseDir, fileName, ".mp4", tmpFileName, ".temp", new VideoDownloader.OnDownloadListener() {
                    @Override
                    public void downloadSucceed(String targetPath, Context context, Object o) {
                        // The view field is null once views are unbound, so it is checked before
                        // hiding.
                        if (pbLoading != null) {
                            pbLoading.setVisibility(View.GONE);
                        }
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.setDataSource(targetPath);
                                mediaPlayer.setOnCompletionListener(mp -> restartPlayback(mp));
                                mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
                                mediaPlayer.prepareAsync();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        WeloveLog.debug("download video successful");
                    }

                    // The lambdas above call this copy, not the fragment's onPrepared, because a
                    // method name resolves in the innermost class that declares it. The body is
                    // the same.
                    private void onPrepared(IMediaPlayer mp) {
                        adjustVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                        mp.pause();
                        if (getActivity() instanceof TimelineGalleryActivity
                                && ((TimelineGalleryActivity) getActivity()).getCurrentPosition() == position
                                && isVisibleToUser) {
                            mp.start();
                            ivVideoPlay.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.GONE);
                            flVideoContainer.bringToFront();
                        }
                    }

                    @Override
                    public void onDownloadFailed(String s, Context context, Object o) {

                    }

                    @Override
                    public void onDownloading(int i, int i1, Object o) {

                    }
                });
                downloader.downloadVideo(videoInfo.getSubtitle());
            }
        }
        // A completed slide-down drag closes the whole gallery.
        sddvPreview.setOnStatusChangeListener(() -> closeGallery());
    }

    // Starts the player again when playback completes, so the video loops.
    private static void restartPlayback(IMediaPlayer player) {
        player.start();
    }

    private void onSurfaceClick(View v) {
        togglePlayback();
    }

    private void onPlayButtonClick(View v) {
        togglePlayback();
    }

    private void onCoverClick(View v) {
        togglePlayback();
    }

    /**
     * Sizes the container to the video, then holds the prepared player paused. It starts only when
     * this page is the activity's current one and visible; otherwise it waits for
     * setUserVisibleHint or a tap.
     */
    private void onPrepared(IMediaPlayer player) {
        adjustVideoSize(player.getVideoWidth(), player.getVideoHeight());
        player.pause();
        if (getActivity() instanceof TimelineGalleryActivity
                && ((TimelineGalleryActivity) getActivity()).getCurrentPosition() == position
                && isVisibleToUser) {
            player.start();
            ivVideoPlay.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            flVideoContainer.bringToFront();
        }
    }

    private void closeGallery() {
        if (getActivity() != null) {
            getActivity().finish();
            // Replaces the closing transition with no enter animation and a fast fade-out for the
            // leaving screen.
            getActivity().overridePendingTransition(0, R.anim.activity_transition_fade_out_fast);
        }
    }

    /**
     * Pausing shows the play button on top of the video; startPlayback hides it again along with
     * the loading animation.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
            ivVideoPlay.setVisibility(View.VISIBLE);
            ivVideoPlay.bringToFront();
        } else {
            startPlayback();
        }
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio: a video wider than the
     * screen fills the width, otherwise it fills the height. Example: 1280x720 (1.78) on a
     * 1080x1920 screen (0.5625) gives 1080x607, and 480x640 (0.75) on 1080x1200 (0.9) gives
     * 900x1200. A videoHeight of 0 makes the ratio infinite, giving full width and height 0.
     */
    private void adjustVideoSize(int videoWidth, int videoHeight) {
        float videoProportion = (float) videoWidth * 1.0f / (float) videoHeight;
        int width = DensityUtil.getScreenWidth();
        int height = DensityUtil.getScreenHeight();
        float screenProportion = (float) width * 1.0f / (float) height;
        ViewGroup.LayoutParams vvParam = rlVideoContainer.getLayoutParams();
        if (videoProportion > screenProportion) {
            vvParam.width = width;
            vvParam.height = (int) ((float) width / videoProportion);
        } else {
            vvParam.width = (int) (videoProportion * 1.0f * (float) height);
            vvParam.height = height;
        }
        rlVideoContainer.setLayoutParams(vvParam);
        rlVideoContainer.requestLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping and releasing frees the player. Nulling the field makes later pausePlayback and
        // startPlayback calls skip the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the bound view fields, so they stay null until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onResume() {
        super.onResume();
        WeloveLog.e(TAG,"onResume: =======>");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses when the fragment leaves the foreground. onResume does not restart it, so a tap
        // or the visibility hint must.
        pausePlayback();
        WeloveLog.e(TAG,"onResume: =======>");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null && getActivity() instanceof TimelineGalleryActivity) {
            if (((TimelineGalleryActivity) getActivity()).getCurrentPosition() == position) {
                startPlayback();
            } else {
                pausePlayback();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setRects(ArrayList<Rect> rects) {
        this.rects = rects;
    }

    public void setGalleryCallback(ImageFinishListener galleryCallback) {
        this.galleryCallback = galleryCallback;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (tapListener != null) {
            tapListener.onGalleryViewSingleTap();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void pausePlayback() {
        // A pause in a state the player rejects throws IllegalStateException, which is caught and
        // printed; a null player is skipped.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void startPlayback() {
        // The overlays are hidden and the video container is raised even when the player is null.
        // An IllegalStateException from start skips those remaining steps.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            ivVideoPlay.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            flVideoContainer.bringToFront();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Draws the player's frames, received through a SurfaceTexture, onto the GL surface.
    private class VideoRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread. It builds a drawer for an external texture, wraps that
            // texture in a SurfaceTexture and a Surface, and gives the Surface to the player so
            // decoded frames land in the texture.
            glFilter = new GlDrawer(new SurfaceTextureProgram(SurfaceTextureProgram.ProgramType.TEXTURE_EXT));
            textureId = glFilter.getTextureId();
            surfaceTexture = new SurfaceTexture(textureId);
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport covers the whole surface, matching its new size.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // updateTexImage latches the newest decoded frame into the texture, and the transform
            // matrix supplies the texture coordinates that frame needs. Both must run on the GL
            // thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            glFilter.drawWithMatrix(textureId, transformMatrix);
        }
    }
}
