/*
 * Plays short sound effects through a SoundPool and background music through one shared
 * MediaPlayer, and saves the on/off switches to the "soundsetting" preferences. Construction scans
 * the public int fields of SoundIds: fields prefixed "bg_" become music tracks whose playback
 * position is tracked by name, and every other field is preloaded as an effect. playMusic swaps
 * the player when the track changes and resumes from the saved position, the pause methods record
 * that position, and resetMusic rewinds a track to zero. getInstance shares a single instance.
 */
package app.sound;

import app.res.drawable.SoundIds;
import app.prefs.SettingsStore;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class SoundManager
{
    public static boolean soundEnabled;
    public static boolean mediaEnabled;
    public static SoundManager instance;
    public static MediaPlayer musicPlayer;

    public SoundPool soundPool;
    /**
     * Maps a raw resource id from SoundIds to the sample id that SoundPool returned for it; only
     * successful loads are stored.
     */
    public HashMap soundIds;

    private boolean paused;
    private boolean initialized;
    /**
     * Maps each track name without its "bg_" prefix to its last playback position in milliseconds,
     * starting at 0.
     */
    private HashMap musicPositions;

    private final int maxStreams = 10;
    private final int srcQuality = 100;
    private final int priority = 1;
    private final float volume = 1f;
    private HashMap musicCache = new HashMap();
    public String currentMusic = "";

    public SoundManager()
    {
        initMusicPositions();
        loadSounds();
    }

    public static SoundManager getInstance()
    {
        if (instance == null)
            instance = new SoundManager();
        return instance;
    }

    public static void setSoundEnabled(boolean enabled)
    {
        if (soundEnabled != enabled)
        {
            SettingsStore ui = new SettingsStore(LoongActivity.instance, "soundsetting");
            // The value is stored only when the setting changes: {1} for on, and a one-element
            // array holding 0 for off.
            ui.saveBytes("sound", enabled ? new byte[] { 1 } : new byte[1]);
        }

        soundEnabled = enabled;
    }

    private void initMusicPositions()
    {
        musicPositions = new HashMap();
        Field[] fields = SoundIds.class.getFields();
        for (Field field : fields)
        {
            String name = field.getName();
            if (name.startsWith("bg_"))
                musicPositions.put(name.substring(3), 0);
        }
    }

    private void loadSounds()
    {
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, srcQuality);
        soundIds = new HashMap();

        Context context = AppHolder.instance.getContext();

        try
        {
            Field[] fields = SoundIds.class.getFields();
            for (Field field : fields)
            {
                String name = field.getName();
                if (!name.startsWith("bg_")) //preload all sound and load music on demand
                {
                    int id = field.getInt(null);
                    loadSound(context, id);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        initialized = true;
    }

    public final void forgetSound(int id)
    {
        if (soundIds.containsKey(id))
            soundIds.remove(id);
    }

    public final void playSound(int id, int loop)
    {
        if (initialized && soundEnabled)
        {
            AudioManager audioManager = (AudioManager)LoongActivity.instance.getSystemService(LoongActivity.instance.AUDIO_SERVICE);
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // An effect whose preload failed, or that was unloaded, is loaded on demand; if it
            // still has no sample id, the call does nothing.
            if (soundIds.get(id) == null)
                loadSound(AppHolder.instance.getContext(), id);
            if (soundIds.get(id) == null)
                return;

            // loop is passed straight to SoundPool, where 0 plays once and -1 repeats until
            // stopped; both channel volumes are full.
            soundPool.play((Integer)soundIds.get(id), volume, volume, priority, loop, 1f);
        }
    }

    public final void loadSound(Context context, int id)
    {
        if (soundIds.get(id) == null)
        {
            int soundId = soundPool.load(context, id, 1);
            // SoundPool.load returns 0 on failure, so a failed id stays absent and the next
            // playSound retries it.
            if (soundId != 0)
                soundIds.put(id, soundId);
        }
    }

    public final void pauseMusic(String name)
    {
        if (musicPlayer == null)
            return;

        if (currentMusic == name && musicPlayer.isPlaying())
            musicPlayer.pause();

        // The position is saved even when the player was not paused here, and it is stored under
        // whichever track is current.
        musicPositions.put(currentMusic, musicPlayer.getCurrentPosition());
    }

    public final void playMusic(String name, boolean loop)
    {
        Log.d("play music ", name);
        if (!mediaEnabled)
            return;
        // When the requested name does not match currentMusic, the old player is released before a
        // new one is created.
        if (musicPlayer != null && currentMusic != name)
        {
            musicPlayer.release();
            musicPlayer = null;
        }

        if (musicPlayer == null || currentMusic != name)
        {
            try
            {
                // The resource is found by reflection on "bg_" plus the name; a missing field or a
                // failed create leaves musicPlayer null, and the method returns below.
                Field field = SoundIds.class.getField("bg_" + name);
                int id = field.getInt(null);
                musicPlayer = MediaPlayer.create(LoongActivity.instance, id);
                currentMusic = name;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (musicPlayer == null)
            return;
        musicPlayer.setLooping(loop);
        // Playback resumes from the position saved by the last pause, or from 0 after resetMusic.
        musicPlayer.seekTo((Integer)(musicPositions.get(name)));
        musicPlayer.start();
    }

    public final void setPaused(boolean v)
    {
        paused = v;
    }

    public final synchronized void pauseCurrentMusic()
    {
        if (musicPlayer == null)
            return;
        if (musicPlayer.isPlaying())
            musicPlayer.pause();
        musicPositions.put(currentMusic, musicPlayer.getCurrentPosition());
    }

    public final void unloadSound(int id)
    {
        if (soundIds.containsKey(id))
        {
            soundPool.unload((Integer)soundIds.get(id));
            soundIds.remove(id);
        }
    }

    public final void resetMusic(String name)
    {
        if (musicPositions.containsKey(name))
            musicPositions.put(name, 0);

        // Clearing currentMusic makes the next playMusic release and recreate the player, so the
        // rewound position of 0 takes effect.
        currentMusic = null;
    }

    public final void setMediaEnabled(boolean enabled)
    {
        if (mediaEnabled != enabled)
        {
            SettingsStore ui = new SettingsStore(LoongActivity.instance, "soundsetting");
            ui.saveBytes("media", enabled ? new byte[] { 1 } : new byte[1]);
        }
        mediaEnabled = enabled;
        // Turning media off pauses the current track and saves its position; turning it on
        // restarts the existing player where it stopped.
        if (!enabled)
            pauseCurrentMusic();
        else
            resumeMusic();
    }

    public final int getLoadedSoundId(int id)
    {
        // 0 stands for no loaded sample, matching the id SoundPool returns on failure.
        return soundIds.containsKey(id) ? (Integer)soundIds.get(id) : 0;
    }

    public final synchronized void resumeMusic()
    {
        try
        {
            if (musicPlayer == null || !mediaEnabled)
                return;
            // Resumes the existing player in place, without seeking or changing track.
            musicPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Makes the next playMusic start the track from its beginning; same as resetMusic. */
    public final void loadMusic(String name)
    {
        resetMusic(name);
    }

    public final void prepareMusic(String name)
    {
        resetMusic(name);
    }

    /** Same as pauseMusic. */
    public final void stopMusic(String name)
    {
        pauseMusic(name);
    }

    /** Same as pauseCurrentMusic. */
    public final void stopAll()
    {
        pauseCurrentMusic();
    }
}
