/*
 * Plays the game's audio through libGDX in several ways. The first is a map of preloaded Music
 * streams keyed by raw file name. The second is one-shot streams created per call and disposed
 * when they finish. The third is a set of fields that hold the background tracks that are
 * currently running. The fourth is a pool of six streams for the warrior pop sound, and the last
 * is an LRU cache of Sound objects. The constructor fills the map and primes the pool, and most
 * play methods check the enabled flag before they start anything. dispose releases the cache, the
 * map and the looping level war stream.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.mirera.gallia.utils.LRUCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the sound assets in the game, loading, disposing, playing and
 * caching them.
 */
public class SoundManager implements LRUCache.CacheEntryRemovedListener<SoundManager.SoundType, Sound>, Disposable {

    public static final float DEF_VOLUME = 0.4f;
    private static final String TAG = "SoundManager";
    /**
     * Shared completion listener that stops and disposes whichever stream finished; because it is
     * static, one instance can serve every stream it is attached to.
     */
    private static Music.OnCompletionListener mOnCompletionListener = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            music.stop();
            music.dispose();
        }
    };
    private Music cityCoinClick;
    private Music cityGalliaClick;
    private Music cityRomanClick;
    /**
     * Looping game-screen track started by playInterGameLoop; changeGamePoleSoundVolume adjusts it
     * while it plays.
     */
    private Music gamePoleLoop;
    /**
     * Looping level-map track; playInterLevelMainLoop replaces it with a new stream on each call.
     */
    private Music levelMapMainLoop;
    /**
     * Level-map war track started by playInterWarLoop, which plays it once with looping off.
     */
    private Music levelMapWarLoop;
    private Music mainShieldApper;
    private Music mainShieldArrow;
    private Music scrollOpen;
    /**
     * Master volume applied by the default play paths; setVolume keeps it within [0,1], and it
     * starts at full volume.
     */
    private float volume = 1;
    private boolean enabled = true;
    /**
     * Stream started by playInter; each call disposes the previous one through stopInterSound
     * before it creates a new one.
     */
    private Music interBeingPlayed;
    /**
     * Created lazily by playWinRoundMusic and set back to null on completion or by resetWinMusic,
     * so each round can start a fresh stream.
     */
    private Music winMusic;
    private Music lostMusic;
    /**
     * Holds only streams that playLevelWarSound started with looping on, so that a later looping
     * call or dispose can stop and release them.
     */
    private Music levelWarSound;

    /**
     * Keys are raw names (the string given to SoundType before path resolution). A name whose
     * stream failed to load is absent, so every lookup checks containsKey first.
     */
    private Map<String, Music> soundsMap = new HashMap<String, Music>();
    /**
     * Six pop streams, created and silently started by initPopsArray and reused by
     * playWarriorsPopArray.
     */
    private Array<Music> popMusicArray = new Array<Music>(6);

    /**
     * Each constant stores the resolved path for direct Gdx.files.internal calls and the raw name
     * for map lookups and re-resolution.
     */
    public enum SoundType {
        MAIN_SHIELD_FADEIN("01-Schit.mp3"), MAIN_SHIELD_CLICK(
                "10-Strela Schit.mp3"), MAIN_LOGO_WINGS("02-Ushki.mp3"), MAIN_ROCK_BUTTON_CLICK(
                "03-Knopka3.mp3"), SCROLL_OPEN("04-Razvorot Svitka.mp3"), SCROLL_CLOSING(
                "05-Svitok Svorachivanie.mp3"), SCROLL_INFO_TERMS(
                "09-Terms of service Knopka.mp3"), SETTINGS_FLAT_BREAK(
                "06-Razlom.mp3"), SETTINGS_FLAT_ACTIVE("07-Soedinenie.mp3"), SETTINGS_LANG_CLICK(
                "08_Knopka.mp3"), BUBBLE_SHOW("11-Poyavlenie BABLA.mp3"), LEVEL_BACK_CLICK(
                "12-Knoka Nazad.mp3"), GOLD_CLICK("13-Na monetku.mp3"), GOLD_COLLECTING_UP(
                "14-Schetchik.mp3"), GOLD_LABEL_PLUS_CLICK("22-Na+.mp3"), CITY_GALLIA_CLICK(
                "15-Gallysakya derevnya.mp3"), CITY_ROME_CLICK(
                "16-Rimskaya derevnya.mp3"), DRUID_BOWLER_CLICK(
                "17-Kotelok Druida.mp3"), DRUID_SHOW(
                "18-Poyavlenie Druida.mp3"), DRUID_LIGHTING(
                "19-Molniya.mp3"), DRUID_THRUNDER("thunder.mp3"), SHOP_BONUS_ARROW_CLICK(
                "20-Peremotka.mp3"), SHOP_BONUS_BUY_CLICK(
                "21-Kupit.mp3"), SHOP_COINS_BUY_CLICK("23-Na Real.mp3"), INTER_LEVEL(
                "24-Fon.mp3"), INTER_WAR("25-Boy.mp3"),

        /**
         * The raw names of these constants include the mp3/ subfolder, so the same prefixed string
         * is both the map key and the input to getSoundPath.
         */
        GAME_CATAPULT_PULL("mp3/01.mp3"), GAME_LAUNCH_STONE(
                "mp3/02.mp3"), GAME_BOOM_STONE("mp3/03.mp3"), GAME_BALL_CHANGING(
                "mp3/04.mp3"), GAME_BOOM_BOMB("mp3/05.mp3"), GAME_BOOM_COLOR(
                "mp3/06.mp3"), GAME_BOOM_CRYSTAL("mp3/07.mp3"), GAME_BOOM_LIGHTING(
                "mp3/08.mp3"), GAME_BOOM_BALL_STEEL(
                "mp3/09.mp3"), GAME_BOOM_BALL_FIRE("mp3/10.mp3"), GAME_BOOM_BALL_ICE(
                "mp3/11.mp3"), GAME_SHOT_GOOD("mp3/12.mp3"), GAME_SHOT_AWESOM(
                "mp3/13.mp3"), GAME_OVER_WIN(
                "mp3/14.mp3"), GAME_OVER_LOST("mp3/15.mp3"), GAME_INTER(
                "mp3/16.mp3"), GAME_OVER_LOST_SCREAM(
                "mp3/lose.mp3"), GAME_WARRIOR_POP("mp3/pop.mp3"), GAME_LAUNCH_COMMANDER(
                "mp3/commander_fly.mp3"), GAME_PICKUP(
                "mp3/pickup.mp3"), GAME_TIME("mp3/time.mp3");

        /**
         * Already passed through ResorcesPathResolver.getSoundPath, so callers hand it straight to
         * Gdx.files.internal.
         */
        private final String filename;
        /**
         * Unresolved name; it is the soundsMap key and the value that load and playRaw resolve
         * themselves.
         */
        private final String rawName;

        SoundType(String filename) {
            this.filename = ResorcesPathResolver.getSoundPath(filename);
            this.rawName = filename;
        }

        public String getFileName() {
            return filename;
        }

    }

    /**
     * Raw names that load turns into streams at construction. An entry is reachable by SoundType
     * only if it equals that type's rawName. GAME_SHOT_GOOD appears twice, so its entry is simply
     * overwritten. GAME_OVER_WIN, INTER_LEVEL and INTER_WAR are not listed; their streams are
     * created on demand by their own methods.
     */
    private final String[] soundNames = {
            // COMMON
            "01-Schit.mp3",
            "10-Strela Schit.mp3",
            "02-Ushki.mp3",

            // OTHER
            "03-Knopka3.mp3", "04-Razvorot Svitka.mp3",
            "05-Svitok Svorachivanie.mp3",
            "09-Terms of service Knopka.mp3",

            // SETTINGS
            "06-Razlom.mp3", "07-Soedinenie.mp3", "08_Knopka.mp3",

            // MAIN QUEST MENU
            "11-Poyavlenie BABLA.mp3", "12-Knoka Nazad.mp3",
            "13-Na monetku.mp3", "14-Schetchik.mp3", "22-Na+.mp3",

            // CITY
            "15-Gallysakya derevnya.mp3", "16-Rimskaya derevnya.mp3",

            // DRUID
            "17-Kotelok Druida.mp3", "18-Poyavlenie Druida.mp3",
            "19-Molniya.mp3",

            // SHOP
            "20-Peremotka.mp3",
            "21-Kupit.mp3",
            "23-Na Real.mp3",

            "thunder.mp3",

            // GAME
            SoundType.GAME_CATAPULT_PULL.rawName,
            SoundType.GAME_LAUNCH_STONE.rawName,
            SoundType.GAME_BOOM_STONE.rawName,
            SoundType.GAME_BALL_CHANGING.rawName,
            SoundType.GAME_BOOM_BOMB.rawName, SoundType.GAME_BOOM_COLOR.rawName,
            SoundType.GAME_BOOM_CRYSTAL.rawName,
            SoundType.GAME_BOOM_LIGHTING.rawName,
            SoundType.GAME_BOOM_BALL_STEEL.rawName,
            SoundType.GAME_BOOM_BALL_FIRE.rawName,
            SoundType.GAME_BOOM_BALL_ICE.rawName,
            SoundType.GAME_SHOT_AWESOM.rawName, SoundType.GAME_SHOT_GOOD.rawName,
            SoundType.GAME_SHOT_GOOD.rawName, SoundType.GAME_OVER_LOST.rawName,
            SoundType.GAME_INTER.rawName,
            SoundType.GAME_OVER_LOST_SCREAM.rawName,
            SoundType.GAME_WARRIOR_POP.rawName,
            SoundType.GAME_LAUNCH_COMMANDER.rawName,
            SoundType.GAME_PICKUP.rawName, SoundType.GAME_TIME.rawName};
    /**
     * Number of pop sounds in flight, shared by playWarriorPop and playWarriorsPopArray. Each call
     * increments it first and takes it back down either on completion or at once when the limit is
     * exceeded.
     */
    public int _warriorPopCount = 0;
    /**
     * This is a LRU cache for the sounds, being limited to 10 entries at the
     * same time. Disposal of the sounds is done through the listener
     * interfaces of the cache.
     */
    private final LRUCache<SoundType, Sound> soundCache = new LRUCache<SoundType, Sound>(
            10);

    /**
     * Creates a new SoundManager and loads all the listed sounds
     */
    public SoundManager() {
        // Registered before anything is cached, so that entries evicted by playSound are disposed
        // through notifyEntryRemoved.
        soundCache.setEntryRemovedListener(this);
        load();
        // Runs after load; the pool is separate from soundsMap and loads the pop file itself.
        initPopsArray();
    }

    /**
     * For each name in soundNames, creates a streaming Music from the resolved path. A
     * GdxRuntimeException is swallowed, so a name whose stream cannot be created just stays out of
     * the map and later plays of it do nothing.
     */
    private void load() {
        for (int i = 0; i < soundNames.length; i++) {
            try {
                soundsMap.put(soundNames[i], Gdx.audio.newMusic(Gdx.files
                        .internal(ResorcesPathResolver
                                .getSoundPath(soundNames[i]))));
            } catch (GdxRuntimeException e) {
            }
        }
    }

    /**
     * Plays GAME_SHOT_AWESOM at volume 0, and when it finishes, plays GAME_SHOT_GOOD at volume 0.
     * The chain runs through the completion listener, so both map streams are started once without
     * being heard. Both steps are skipped while the manager is disabled.
     */
    public void preInitWarriorSounds() {
        playWithoutStoppingCurrent(SoundType.GAME_SHOT_AWESOM, 0,
                new Music.OnCompletionListener() {

                    @Override
                    public void onCompletion(Music music) {
                        playWithoutStoppingCurrent(
                                SoundType.GAME_SHOT_GOOD, 0,
                                new Music.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(Music music) {
                                    }
                                });
                    }
                });
    }

    /**
     * Fills the pool only while it is empty, so a second call adds nothing. Each new stream is
     * given volume 0 before play, which makes the priming silent.
     */
    private void initPopsArray() {
        if (popMusicArray.size == 0) {
            for (int i = 0; i < 6; i++) {
                Music mp = Gdx.audio.newMusic(Gdx.files
                        .internal(ResorcesPathResolver
                                .getSoundPath(SoundType.GAME_WARRIOR_POP.rawName)));

                popMusicArray.add(mp);
                mp.setVolume(0f);
                mp.play();
            }
        }
    }

    /**
     * Plays a sound
     *
     * @param music The sound to play
     */
    public void play(SoundType music) {
        // Delegates to playRaw, so every call gets its own new stream at master volume; enabled is
        // checked here and again inside playRaw.
        if (enabled)
            playRaw(music, volume);
    }

    /**
     * Same as the one-argument form, but the given volume replaces the master volume for this
     * stream only.
     */
    public void play(SoundType music, float volume) {
        if (enabled)
            playRaw(music, volume);
    }

    public void playInter(SoundType music, float volume, boolean loop) {
        if (enabled)
            initInterSound(music, volume, loop);
    }

    /**
     * stop(st) halts the preloaded map entry, and play(st, isLooping) then restarts that same
     * entry through initStreamAndStart, which stops it once more before playing.
     */
    public void playWithStoppingCurrent(SoundType st, boolean isLooping) {
        if (enabled) {
            stop(st);
            play(st, isLooping);
        }
    }

    /**
     * Plays the preloaded map entry rather than a new stream; nothing happens if its name failed
     * to load.
     */
    public void play(SoundType music, boolean isLoop) {
        if (enabled)
            initStreamAndStart(music, isLoop);
    }

    /**
     * Creates a new INTER_WAR stream on every call and does not check the enabled flag.
     */
    public void playLevelWarSound(float volume, boolean isLoop) {
        FileHandle musicFile = Gdx.files
                .internal(SoundType.INTER_WAR.getFileName());
        final Music musicBeingPlayed = Gdx.audio.newMusic(musicFile);
        musicBeingPlayed.setVolume(volume);
        musicBeingPlayed.setLooping(isLoop);
        musicBeingPlayed.play();
        // The stream is started before the old looping one is released, so the two overlap only
        // briefly; the new stream then takes over the field.
        if (isLoop) {
            stopSafelly(levelWarSound);
            levelWarSound = musicBeingPlayed;
        }
        // A non-looping stream is not stored anywhere; its own listener stops and disposes it when
        // it finishes.
        if (!isLoop) {
            musicBeingPlayed.setOnCompletionListener(new Music.OnCompletionListener() {
                @Override
                public void onCompletion(Music music) {
                    musicBeingPlayed.stop();
                    musicBeingPlayed.dispose();
                }
            });
        }
    }

    public void playDelayed(final SoundType soundType, float delay) {
        // A new libGDX Timer fires the task after delay seconds. The enabled check and the map
        // lookup happen inside play at firing time, not when the task is scheduled.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                play(soundType, false);
            }
        }, delay);
    }

    public void playDelayed(final SoundType soundType, float delay,
                            final boolean isPlayingLooped) {
        // Same as the two-argument form, but the caller picks whether the delayed play loops.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                play(soundType, isPlayingLooped);
            }
        }, delay);
    }

    // Stops the music; if it is in a broken state, disposes it and puts a fresh one into the map
    private void stopOrReinit(Music mp, SoundType sf) {
        // A null stream is skipped by the guard. If querying or stopping throws, the stream is
        // disposed and a newly created one is stored under the raw name. Only later map lookups
        // see the replacement; the reference the caller passed in is not changed.
        try {
            if (mp != null && mp.isPlaying())
                mp.stop();
        } catch (IllegalStateException e) {
            Utils.write(TAG, "Error = stopOrInit " + sf);

            mp.dispose();
            Music musicTemp = Gdx.audio.newMusic(Gdx.files
                    .internal(ResorcesPathResolver.getSoundPath(sf
                            .getFileName())));

            soundsMap.put(sf.rawName, musicTemp);
        } catch (Exception e) {
            Utils.write(TAG, "Error = stopOrInit " + sf);

            mp.dispose();
            Music musicTemp = Gdx.audio.newMusic(Gdx.files
                    .internal(ResorcesPathResolver.getSoundPath(sf
                            .getFileName())));

            soundsMap.put(sf.rawName, musicTemp);
        }
    }

    /**
     * Plays the map entry only if isPlayingSafely reports it idle, so repeated clicks do not
     * restart a click that is still sounding.
     */
    public void playGalliaClick() {
        if (enabled) {
            if (soundsMap != null
                    && soundsMap.containsKey(SoundType.CITY_GALLIA_CLICK.rawName)) {
                Music mF = soundsMap
                        .get(SoundType.CITY_GALLIA_CLICK.rawName);

                if (!isPlayingSafely(mF, SoundType.CITY_GALLIA_CLICK)) {
                    mF.setVolume(volume);
                    mF.setLooping(false);
                    mF.play();
                    // Installing an empty listener replaces any listener set on this shared stream
                    // earlier.
                    mF.setOnCompletionListener(new Music.OnCompletionListener() {

                        @Override
                        public void onCompletion(Music music) {

                        }
                    });
                }
            }
        }

    }

    /**
     * Stopping first means play starts the entry from the beginning at master volume. Looping
     * entries keep whatever listener they had; non-looping ones get an empty one.
     */
    private void initStreamAndStart(SoundType st, boolean isLooped) {
        if (soundsMap != null && soundsMap.containsKey(st.rawName)) {
            Music mp = soundsMap.get(st.rawName);
            stopOrReinit(mp, st);
            mp.setVolume(volume);
            mp.setLooping(isLooped);
            mp.play();
            if (!isLooped) {
                mp.setOnCompletionListener(new Music.OnCompletionListener() {

                    @Override
                    public void onCompletion(Music music) {
                    }
                });
            }
        }
    }

    /**
     * Same as the two-argument version, but uses the given volume in place of the master volume.
     */
    private void initStreamAndStart(SoundType st, boolean isLooped, float volume) {
        if (soundsMap != null && soundsMap.containsKey(st.rawName)) {
            Music mp = soundsMap.get(st.rawName);
            stopOrReinit(mp, st);
            mp.setVolume(volume);
            mp.setLooping(isLooped);
            mp.play();
            if (!isLooped) {
                mp.setOnCompletionListener(new Music.OnCompletionListener() {

                    @Override
                    public void onCompletion(Music music) {
                    }
                });
            }
        }
    }

    /**
     * Like playGalliaClick, but at a fixed volume of 0.05 that ignores the master volume. It does
     * nothing while the stream is still playing.
     */
    public void playPickUpSound() {
        if (enabled) {
            if (soundsMap != null
                    && soundsMap.containsKey(SoundType.GAME_PICKUP.rawName)) {
                Music pickUp = soundsMap.get(SoundType.GAME_PICKUP.rawName);

                if (!isPlayingSafely(pickUp, SoundType.GAME_PICKUP)) {
                    pickUp.setVolume(0.05f);
                    pickUp.setLooping(false);
                    pickUp.play();
                    pickUp.setOnCompletionListener(new Music.OnCompletionListener() {

                        @Override
                        public void onCompletion(Music music) {

                        }
                    });
                }
            }
        }
    }

    private void playDruidShopOpenSound() {
        if (soundsMap != null
                && soundsMap.containsKey(SoundType.DRUID_SHOW.rawName)
                && soundsMap
                .containsKey(SoundType.DRUID_LIGHTING.rawName)
                && soundsMap
                .containsKey(SoundType.DRUID_THRUNDER.rawName)) {
            Music druidSaw = soundsMap.get(SoundType.DRUID_SHOW.rawName);
            Music druidLigth = soundsMap
                    .get(SoundType.DRUID_LIGHTING.rawName);
            Music druidThr = soundsMap.get(SoundType.DRUID_THRUNDER.rawName);
        }
    }

    /**
     * Starts the map entry without stopping it first and without checking the enabled flag.
     */
    public void playWithoutStoppingCurrent(SoundType st) {
        if (soundsMap != null && soundsMap.containsKey(st.rawName)) {
            Music mp = soundsMap.get(st.rawName);
            mp.play();
            mp.setOnCompletionListener(new Music.OnCompletionListener() {

                @Override
                public void onCompletion(Music music) {
                }
            });
        }
    }

    /**
     * Volume is set after play here, so it applies to a stream that has already started.
     */
    public void playWithoutStoppingCurrent(SoundType st, float volume) {
        if (enabled && soundsMap != null && soundsMap.containsKey(st.rawName)) {
            Music mp = soundsMap.get(st.rawName);
            mp.play();
            mp.setVolume(volume);
            mp.setOnCompletionListener(new Music.OnCompletionListener() {

                @Override
                public void onCompletion(Music music) {
                }
            });
        }
    }

    /**
     * Volume is set before play, and the caller's listener replaces the stream's current one;
     * preInitWarriorSounds relies on this to chain two sounds.
     */
    public void playWithoutStoppingCurrent(SoundType st, float volume,
                                           Music.OnCompletionListener onCompletionListener) {
        if (enabled && soundsMap != null && soundsMap.containsKey(st.rawName)) {
            Music mp = soundsMap.get(st.rawName);
            mp.setVolume(volume);
            mp.play();

            mp.setOnCompletionListener(onCompletionListener);
        }
    }

    /**
     * Each call opens its own stream, and that stream disposes itself on completion, so
     * overlapping plays of one type do not interfere. If creation fails, the error is only logged.
     */
    public void playRaw(SoundType soundName, float volume) {
        if (enabled) {
            try {
                Music mp = Gdx.audio.newMusic(Gdx.files
                        .internal(ResorcesPathResolver.getSoundPath(soundName.rawName)));
                mp.setVolume(volume);
                mp.play();
                mp.setOnCompletionListener(new Music.OnCompletionListener() {
                    @Override
                    public void onCompletion(Music music) {
                        music.dispose();
                    }
                });
            } catch (GdxRuntimeException e) {
                Utils.write(TAG, "Error = playRaw()" + e.toString());
            }

        }
    }

    /**
     * Allows at most six pops from this method at once. For example, with six in flight the count
     * is 6; a seventh call raises it to 7, fails the check and drops it back to 6 without playing.
     */
    public void playWarriorPop() {
        if (enabled) {
            _warriorPopCount++;

            if (_warriorPopCount <= 6) {
                Music mp = Gdx.audio.newMusic(Gdx.files
                        .internal(ResorcesPathResolver
                                .getSoundPath(SoundType.GAME_WARRIOR_POP.rawName)));

                // The stream is set to 0.1 only when the master volume is nonzero; otherwise its
                // volume is left unchanged.
                if (volume != 0)
                    mp.setVolume(0.1f);
                mp.play();
                mp.setOnCompletionListener(new Music.OnCompletionListener() {
                    @Override
                    public void onCompletion(Music music) {
                        music.stop();
                        music.dispose();

                        _warriorPopCount--;
                    }
                });
            } else {
                _warriorPopCount--;
            }
        }
    }

    /**
     * Picks a pooled stream by the incremented counter. Starting from 0, the first call uses slot
     * 1, so at most five slots (1 to 5) are in use. A counter of 6 or more is rolled back at once.
     */
    public void playWarriorsPopArray() {
        if (enabled && popMusicArray.size > 0) {
            _warriorPopCount++;

            if (_warriorPopCount < 6) {

                Music mp = popMusicArray.get(_warriorPopCount);

                if (volume != 0)
                    mp.setVolume(0.1f);

                mp.play();
                mp.setOnCompletionListener(new Music.OnCompletionListener() {
                    @Override
                    public void onCompletion(Music music) {
                        _warriorPopCount--;
                    }
                });
            } else {
                _warriorPopCount--;
            }
        }
    }

    /**
     * Stops and disposes all four background fields, not only the previous inter stream. It then
     * starts a new stream, which disposes itself on completion if it does not loop.
     */
    private void initInterSound(SoundType st, float volume, boolean isLooped) {
        stopInterSound();

        FileHandle musicFile = Gdx.files.internal(st.getFileName());

        interBeingPlayed = Gdx.audio.newMusic(musicFile);

        interBeingPlayed.setVolume(volume);
        interBeingPlayed.setLooping(isLooped);
        interBeingPlayed.play();

        if (!isLooped) {
            interBeingPlayed
                    .setOnCompletionListener(new Music.OnCompletionListener() {
                        @Override
                        public void onCompletion(Music music) {
                            interBeingPlayed.dispose();
                        }
                    });
        }
    }

    /**
     * stopSafelly disposes each stream but leaves the field pointing at it; the play methods later
     * replace these fields with new streams.
     */
    public void stopInterSound() {
        stopSafelly(interBeingPlayed);
        stopSafelly(levelMapMainLoop);
        stopSafelly(levelMapWarLoop);
        stopSafelly(gamePoleLoop);
    }

    /**
     * Null is ignored. Dispose runs both on the normal path and after any exception, so the native
     * resource is released either way.
     */
    private void stopSafelly(Music mp) {
        if (mp != null) {
            try {
                if (mp.isPlaying())
                    mp.stop();

                mp.dispose();
            } catch (Exception e) {
                Utils.write(TAG, "Error = stopSafely()");

                mp.dispose();
            }
        }
    }

    /**
     * A null type or a name missing from the map does nothing.
     */
    private void stop(SoundType sf) {
        if (sf != null && soundsMap.containsKey(sf.rawName)) {
            Music mp = soundsMap.get(sf.rawName);
            stopOrReinit(mp, sf);
        }
    }

    /**
     * Adjusts the master volume for the sounds
     *
     * @param volume The new volume. Must be in range [0,1]
     * @throws IllegalArgumentException if the volume supplied is not between 0
     *                                  and 1.
     */
    public void setVolume(float volume) {
        // The value is logged before it is checked, so a rejected value still shows up in the log.
        // Streams that are already playing keep their current volume.
        Gdx.app.log(TAG, "Adjusting sound volume to: " + volume);
        if (volume < 0 || volume > 1)
            throw new IllegalArgumentException(
                    "The volume must be inside the range: [0,1]");

        this.volume = volume;
    }

    /**
     * Enables or disables the ability to play sounds
     */
    public void setEnabled(boolean enabled) {
        // Gates only new playback; streams that are already playing keep going.
        this.enabled = enabled;
    }

    /**
     * Called by the LRU cache when it evicts an entry, so an evicted Sound is released as soon as
     * it leaves the cache.
     */
    @Override
    public void notifyEntryRemoved(SoundType key, Sound value) {
        Gdx.app.log(TAG, "Disposing sound: " + key.name());
        value.dispose();
    }

    @Override
    public void dispose() {
        // Releases the cached Sounds, every preloaded map stream and the looping level war stream.
        // The other background fields are released through stopInterSound and resetWinMusic
        // instead.
        Gdx.app.log(TAG, "Disposing sound manager");

        /* Dispose of all the native resources */
        for (Sound sound : soundCache.retrieveAll()) {
            sound.stop();
            sound.dispose();
        }
        for (Music sound : soundsMap.values()) {
            stopSafelly(sound);
        }
        stopSafelly(levelWarSound);
        levelWarSound = null;
    }

    /**
     * Plays a sound, caching it first if needed
     *
     * @param sound The type of sound to play
     */
    public void playSound(SoundType sound) {
        // Uses Sound objects held in the LRU cache instead of streams. On a miss, the file is
        // loaded and added, and with ten entries already cached this evicts the least recently
        // used one, which notifyEntryRemoved disposes. Playback goes through
        // SoundEffect.checkedPlay at master volume.
        if (!enabled)
            return;

        Sound soundToPlay = soundCache.get(sound);

        /* The sound must be cached */
        if (soundToPlay == null) {
            FileHandle soundFile = Gdx.files.internal(sound.getFileName());
            soundToPlay = Gdx.audio.newSound(soundFile);
            soundCache.add(sound, soundToPlay);
        }

        Gdx.app.log(TAG, "Playing sound: " + sound.name());
        new SoundEffect().checkedPlay(soundToPlay, volume);
    }

    /**
     * Always starts the main level-map loop; the war loop is added only when the attacked city's
     * type is 2.
     */
    public void playInterForLevelMap() {
        playInterLevelMainLoop();
        if (LevelsManager.getInstance().getCityForAtack().getCityType() == 2)
            playInterWarLoop();
    }

    /**
     * Any existing main loop is stopped and disposed before a new looping stream replaces it, at a
     * fixed volume of 1. The stopOrReinit call may also put a new INTER_LEVEL stream into
     * soundsMap if stopping throws.
     */
    public void playInterLevelMainLoop() {
        if (enabled) {
            if (levelMapMainLoop != null) {

                levelMapMainLoop.stop();
                stopOrReinit(levelMapMainLoop, SoundType.INTER_LEVEL);
                levelMapMainLoop.dispose();
            }
            FileHandle musicFile = Gdx.files
                    .internal(SoundType.INTER_LEVEL.getFileName());
            levelMapMainLoop = Gdx.audio.newMusic(musicFile);
            levelMapMainLoop.setVolume(1);
            levelMapMainLoop.setLooping(true);
            levelMapMainLoop.play();
        }
    }

    /**
     * Replaces the game loop with a new looping stream at the fixed volume 0.13333334f;
     * changeGamePoleSoundVolume can change it later.
     */
    public void playInterGameLoop() {
        if (enabled) {
            if (gamePoleLoop != null) {
                stopOrReinit(gamePoleLoop, SoundType.GAME_INTER);
                gamePoleLoop.dispose();
            }
            FileHandle musicFile = Gdx.files
                    .internal(SoundType.GAME_INTER.getFileName());
            gamePoleLoop = Gdx.audio.newMusic(musicFile);
            gamePoleLoop.setVolume(0.13333334f);
            gamePoleLoop.setLooping(true);
            gamePoleLoop.play();
        }
    }

    /**
     * Releases any previous war stream, then starts a new one at volume 1 that plays once.
     */
    private void playInterWarLoop() {
        if (enabled) {
            // An existing war loop is stopped and released, then a fresh one is started.
            if (levelMapWarLoop != null) {

                try {
                    stopOrReinit(levelMapWarLoop, SoundType.INTER_WAR);

                } catch (IllegalStateException e) {

                    e.printStackTrace();
                }
                levelMapWarLoop.dispose();

            }
            FileHandle musicFile = Gdx.files
                    .internal(SoundType.INTER_WAR.getFileName());
            levelMapWarLoop = Gdx.audio.newMusic(musicFile);
            levelMapWarLoop.setVolume(1);
            levelMapWarLoop.setLooping(false);
            levelMapWarLoop.play();
        }

    }

    /**
     * Creates the win or loss stream only if none is held, then plays it. Its listener disposes
     * the stream and clears the field, so the next round creates a new one. Win plays at 0.3 and
     * loss at 1.
     */
    public void playWinRoundMusic(boolean isWin) {
        if (enabled) {
            if (isWin) {
                if (winMusic == null)
                    winMusic = Gdx.audio.newMusic(Gdx.files
                            .internal(SoundType.GAME_OVER_WIN.getFileName()));
                winMusic.setVolume(0.3f);
                winMusic.play();
                winMusic.setOnCompletionListener(new Music.OnCompletionListener() {
                    @Override
                    public void onCompletion(Music music) {
                        winMusic.dispose();
                        winMusic = null;
                    }
                });
            } else {
                if (lostMusic == null)
                    lostMusic = Gdx.audio.newMusic(Gdx.files
                            .internal(SoundType.GAME_OVER_LOST.getFileName()));
                lostMusic.setVolume(1f);
                lostMusic.play();
                lostMusic.setOnCompletionListener(new Music.OnCompletionListener() {
                    @Override
                    public void onCompletion(Music music) {
                        lostMusic.dispose();
                        lostMusic = null;
                    }
                });
            }
        }
    }

    /**
     * Stops, disposes and clears both round-end streams, so the next playWinRoundMusic call starts
     * from a new stream.
     */
    public void resetWinMusic() {
        if (winMusic != null) {
            stopOrReinit(winMusic, SoundType.GAME_OVER_WIN);
            winMusic.dispose();
            winMusic = null;
        }
        if (lostMusic != null) {
            stopOrReinit(lostMusic, SoundType.GAME_OVER_LOST);
            lostMusic.dispose();
            lostMusic = null;
        }
    }

    /**
     * Chooses by group size. Sizes up to 4 play nothing, 5 to 7 play GAME_SHOT_GOOD, and 8 or more
     * play GAME_SHOT_AWESOM, all at 0.2. For example, a size of 6 plays the good sound.
     */
    public void playShottedQuality(int samesize) {
        if (samesize > 4)
            if (samesize > 7) {
                playWithoutStoppingCurrent(SoundType.GAME_SHOT_AWESOM, 0.2f);
            } else {
                playWithoutStoppingCurrent(SoundType.GAME_SHOT_GOOD,
                        0.2f);

            }
    }

    /**
     * Mutes the running game loop first, then plays a one-shot stream: the scream at 0.05 on
     * failure, or GAME_SHOT_AWESOM at 0.4 on completion.
     */
    public void changeGamePoleVolumeAndPlayRomans(boolean isComplete) {
        changeGamePoleSoundVolume(0f);
        if (!isComplete)
            playRaw(SoundType.GAME_OVER_LOST_SCREAM, 0.05f);
        else
            playRaw(SoundType.GAME_SHOT_AWESOM, 0.4f);
    }

    /**
     * Changes the volume only while the loop exists and is playing; otherwise the call does
     * nothing.
     */
    public void changeGamePoleSoundVolume(float vol) {
        if (gamePoleLoop != null && gamePoleLoop.isPlaying()) {
            gamePoleLoop.setVolume(vol);
        }
    }

    /**
     * Returns false if the query throws, after stopOrReinit has stored a new stream for the type
     * in the map, so the caller goes on to play the reference it already holds.
     */
    private boolean isPlayingSafely(Music music, SoundType st) {
        boolean result = false;
        try {
            result = music.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopOrReinit(music, st);
        }
        return result;
    }
}
