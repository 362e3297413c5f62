// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). Composes the target file from the source files on a worker thread: the kept segments of each
// source's tracks are copied, sample by sample, into an MP4 (Android's MediaExtractor and MediaMuxer),
// from the key frame at or before each segment's start, reporting progress by time. The tracks keep
// their encoding: the target video format and the video effects (the overlay) would need a GL
// re-encode, which this replacement does not do, so they are kept but not applied.
package org.m4m;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.domain.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MediaComposer {

    private final IProgressListener listener;
    private final List<MediaFile> sourceFiles = new ArrayList<>();
    private final List<IVideoEffect> videoEffects = new ArrayList<>();
    private String targetPath;
    private VideoFormat targetVideoFormat;
    private volatile boolean stopped;
    private Thread worker;

    public MediaComposer(AndroidMediaObjectFactory factory, IProgressListener listener) {
        // The factory argument is ignored, while the library's composer builds its pipeline from
        // it.
        this.listener = listener;
    }

    public void addSourceFile(String path) {
        sourceFiles.add(new MediaFile(path));
    }

    public List<MediaFile> getSourceFiles() {
        return sourceFiles;
    }

    /** trackCount is the sources' track count; the tracks are taken from the sources themselves. */
    public void setTargetFile(String path, int trackCount) {
        this.targetPath = path;
    }

    public void setTargetVideoFormat(VideoFormat format) {
        this.targetVideoFormat = format;
    }

    public void addVideoEffect(IVideoEffect effect) {
        videoEffects.add(effect);
    }

    public void start() {
        stopped = false;
        worker = new Thread("m4m-composer") {
            @Override
            public void run() {
                compose();
            }
        };
        worker.start();
    }

    public void stop() {
        stopped = true;
    }

    private void compose() {
        MediaMuxer muxer = null;
        try {
            listener.onMediaStart();
            muxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            boolean muxerStarted = false;
            for (MediaFile file : sourceFiles) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(file.getPath());
                    int tracks = extractor.getTrackCount();
                    int[] targetTracks = new int[tracks];
                    long durationUs = 0;
                    for (int i = 0; i < tracks; i++) {
                        android.media.MediaFormat format = extractor.getTrackFormat(i);
                        if (format.containsKey(android.media.MediaFormat.KEY_DURATION)) {
                            durationUs = Math.max(durationUs, format.getLong(android.media.MediaFormat.KEY_DURATION));
                        }
                        targetTracks[i] = muxerStarted ? -1 : muxer.addTrack(format);
                        extractor.selectTrack(i);
                    }
                    if (!muxerStarted) {
                        muxer.start();
                        muxerStarted = true;
                    }
                    List<Pair<Long, Long>> segments = file.getSegments();
                    if (segments.isEmpty()) {
                        segments = new ArrayList<>();
                        segments.add(new Pair<Long, Long>(0L, null));
                    }
                    for (Pair<Long, Long> segment : segments) {
                        long start = segment.left != null ? segment.left : 0L;
                        long end = segment.right != null ? segment.right : durationUs;
                        copySegment(extractor, muxer, targetTracks, start, end);
                    }
                } finally {
                    extractor.release();
                }
                if (stopped) {
                    break;
                }
            }
            muxer.stop();
            if (stopped) {
                listener.onMediaStop();
            } else {
                listener.onMediaProgress(1f);
                listener.onMediaDone();
            }
        } catch (Exception e) {
            listener.onError(e);
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // already released after a failed stop
                }
            }
        }
    }

    private void copySegment(MediaExtractor extractor, MediaMuxer muxer, int[] targetTracks, long start, long end) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long span = Math.max(1, end - start);
        while (!stopped) {
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            if (size < 0 || time > end) {
                break;
            }
            int track = targetTracks[extractor.getSampleTrackIndex()];
            if (track >= 0) {
                info.set(0, size, Math.max(0, time - start), extractor.getSampleFlags());
                muxer.writeSampleData(track, buffer, info);
            }
            listener.onMediaProgress(Math.min(1f, Math.max(0f, (time - start) / (float) span)));
            extractor.advance();
        }
    }
}
