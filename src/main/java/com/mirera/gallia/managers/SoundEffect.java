package com.mirera.gallia.managers;

import com.badlogic.gdx.audio.Sound;

/**
 * Plays a Sound and logs when the platform refuses to play it.
 */
public class SoundEffect {

    private static final String TAG = "SoundEffect";

    /**
     * Volume is libGDX's 0 to 1 range. The sound id is not kept, so this playback cannot be
     * stopped later.
     */
    public void checkedPlay(Sound sound, float volume) {
        // play returns -1 when the sound could not be played
        if (sound.play(volume) == -1) {
            Utils.write(TAG, "Sound was not played");
        }
    }
}
