package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Disposable;

/**
 * Plays the menu's background music, looping, while music is enabled.
 */
public class MusicManager implements Disposable {

    public static final float DEFAULT_VOLUME = 0.4f;
    private static final String TAG = "MusicManager";
    private static final String MENU_MUSIC = "menu.mp3";
    private static MusicManager instance;

    /**
     * True while the music is switched on (and so playing).
     */
    public boolean enabled = false;
    /**
     * Kept even while no track exists, so a volume set early applies when the music first opens.
     */
    private float volume = DEFAULT_VOLUME;
    private Music menuMusic;

    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    private MusicManager() {
    }

    public void setVolume(float volume) {
        Utils.write(TAG, "Adjusting music volume to: " + volume);
        this.volume = volume;
        if (menuMusic != null) {
            menuMusic.setVolume(volume);
        }
    }

    /**
     * Starts the menu music when enabled and stops it when not; the track is opened on first use.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            if (menuMusic == null) {
                menuMusic = Gdx.audio.newMusic(Gdx.files.internal(ResorcesPathResolver.getMusicPath(MENU_MUSIC)));
                // Looping is set only once, when the track is opened.
                menuMusic.setLooping(true);
            }
            menuMusic.setVolume(volume);
            menuMusic.play();
        } else if (menuMusic != null) {
            // stop rewinds the track, so enabling again plays it from the beginning.
            menuMusic.stop();
        }
    }

    @Override
    public void dispose() {
        Utils.write(TAG, "Disposing music manager");
        if (menuMusic != null) {
            menuMusic.stop();
            menuMusic.dispose();
            // The singleton itself stays, so enabling after dispose opens the track anew.
            menuMusic = null;
        }
        enabled = false;
    }
}
