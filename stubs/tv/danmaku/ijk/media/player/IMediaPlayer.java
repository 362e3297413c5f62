// Replacement for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served by the registry;
// the real one is native FFmpeg code). The player the app drives; IjkMediaPlayer implements it on
// Android's MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    void setSurface(Surface surface);

    void setDataSource(String path) throws IOException;

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void release();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();
}
