/*
 * Plays the tree game's looping background music through one MediaPlayer and its short effects
 * through a SoundPool, both read from the folder given to loadAudio. loadAudio must run first: it
 * fills the name-to-sound-id map that playSound reads, and it sets the folder that playMusic looks
 * in. A single muted flag, read from the saved setting at construction, governs both kinds of
 * sound. Mute, unmute and pause change the running player in place rather than rebuilding it.
 */
package com.talvotro.welove.games.tree.res;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.talvotro.welove.games.kissXkiss.setting.SettingManager;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Music and sound effects of the tree game, from the downloaded resource folder (files stored with
 * the dot turned into an underscore: "button_click.mp3" is "button_click_mp3"). Sound follows the
 * player's switch ("tree_sound_", 1 = on).
 */
public class AudioResManager {

    private static final String TAG = "AudioResManager";

    private final Context context;
    private final SoundPool soundPool;
    private final Map<String, Integer> soundIds = new HashMap<String, Integer>();
    private String folderPath;
    private MediaPlayer musicPlayer;
    private float musicVolume = 1f;
    private boolean muted;

    public AudioResManager(Context context) {
        this.context = context;
        // At most four effect streams play at once; SoundPool stops one of the running streams to
        // make room for a fifth.
        this.soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // Any saved value other than 1 starts the manager muted.
        this.muted = new SettingManager(context).loadInt("tree_sound_") != 1;
    }

    private File getAudioFile(String name) {
        // Maps a logical name to its stored file: "bgm.mp3" becomes "bgm_mp3" in the current
        // folder.
        return DiskUtil.getImageDataFileStoreDir(context, folderPath, name.replace('.', '_'), null);
    }

    /**
     * Loads every sound effect of the folder ("*_mp3") into the sound pool.
     */
    public void loadAudio(String folderPath) {
        // Stored before the listing so playMusic can find files even when the folder turns out to
        // be empty or missing.
        this.folderPath = folderPath;
        File folder = DiskUtil.getImageDataFileStoreDir(context, folderPath, null, null);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith("_mp3")) {
                // Rebuilds the logical name: "button_click_mp3" has length 16, dropping the last 4
                // characters gives "button_click", then ".mp3" is appended.
                String name = fileName.substring(0, fileName.length() - 4) + ".mp3";
                // SoundPool loads asynchronously, so a play right after this call can stay silent
                // until loading finishes.
                soundIds.put(name, soundPool.load(file.getAbsolutePath(), 1));
            }
        }
    }

    /**
     * Background music, looped.
     */
    public synchronized void playMusic(String name, float volume) {
        File file = getAudioFile(name);
        if (file == null || !file.exists()) {
            Log.w(TAG, "music not found: " + name);
            return;
        }
        // Releases any earlier track so only one music player exists at a time.
        stopMusic();
        musicVolume = volume;
        try {
            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(file.getAbsolutePath());
            musicPlayer.setLooping(true);
            musicPlayer.prepare();
            // A muted track still starts, at volume 0, so unmute can bring it back without
            // reloading the file.
            float v = muted ? 0f : musicVolume;
            musicPlayer.setVolume(v, v);
            musicPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play music failed: " + name, e);
            // Releases a player that failed part way through setup and leaves musicPlayer null.
            stopMusic();
        }
    }

    private void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public void playSound(String name) {
        if (muted) {
            return;
        }
        Integer soundId = soundIds.get(name);
        if (soundId == null) {
            Log.w(TAG, "sound not loaded: " + name);
            return;
        }
        // Full left and right volume, priority 1, no loop, normal playback rate.
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    public synchronized void mute() {
        muted = true;
        if (musicPlayer != null) {
            // The track keeps running silently; the chosen volume stays in musicVolume for unmute.
            musicPlayer.setVolume(0f, 0f);
        }
    }

    public synchronized void unmute() {
        muted = false;
        if (musicPlayer != null) {
            musicPlayer.setVolume(musicVolume, musicVolume);
            // Also resumes a track that pause stopped while the screen was away.
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }
    }

    /**
     * Pauses the music when the game screen goes away.
     */
    public synchronized void pause() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        // Pauses every effect stream the pool is playing.
        soundPool.autoPause();
    }
}
