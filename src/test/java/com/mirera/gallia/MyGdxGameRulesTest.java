/*
 * Builds MyGdxGame without a device and checks its language and rate-panel rules. ActionResolver
 * is a dynamic Proxy whose preference calls read and write androidPrefs and whose locale reports
 * go to localeChanges. For the language test, Gdx.app and Gdx.files are also replaced. Gdx.app
 * returns Preferences backed by gdxPrefs, and Gdx.files serves internal files from
 * src/main/assets. Each test sets the default Locale or saved values, calls one rule method and
 * inspects the maps. restore puts back the default Locale, Gdx.app and Gdx.files, because these
 * are static and shared with other tests.
 */
package com.mirera.gallia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.mirera.gallia.managers.ActionResolver;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The game's own rules, on a game built with a stand-in Android side (a Proxy ActionResolver that
 * keeps its prefs in a map) and libGDX's preferences and files over maps and the assets folder.
 */
public class MyGdxGameRulesTest {
    private final Map<String, Object> androidPrefs = new HashMap<>();
    private final Map<String, Object> gdxPrefs = new HashMap<>();
    private final List<String> localeChanges = new ArrayList<>();
    /**
     * Captured when the test object is built, before any test changes them, so restore can put
     * them back.
     */
    private final Locale device = Locale.getDefault();
    private final Application app = Gdx.app;
    private final Files files = Gdx.files;

    @After
    public void restore() {
        Locale.setDefault(device);
        Gdx.app = app;
        Gdx.files = files;
    }

    @Test
    public void theLanguageIsTheSavedOneElseTheDevicesElseEnglish() {
        MyGdxGame game = gameWithGdx();
        Locale.setDefault(Locale.GERMANY);
        game.initLanguageManager();
        // The device is German and German texts exist, so they are used and "de" is saved as
        // "lang".
        assertEquals("Sprache", game.getStringCurrentBundle("settings_language"));
        assertEquals("de", gdxPrefs.get("lang"));

        // A device language the game has no texts for falls back to English.
        gdxPrefs.clear();
        Locale.setDefault(Locale.ITALY);
        game.initLanguageManager();
        assertEquals("Language", game.getStringCurrentBundle("settings_language"));
        assertEquals("en", gdxPrefs.get("lang"));

        // A saved language wins over the device's.
        gdxPrefs.put("lang", "ru");
        game.initLanguageManager();
        assertEquals("Язык", game.getStringCurrentBundle("settings_language"));
        // Each initLanguageManager call reports its chosen language to the Android side, in call
        // order.
        assertEquals("[de, en, ru]", localeChanges.toString());
    }

    @Test
    public void theRatePanelIsFlaggedOnlyWhenTheThirdGameHasBeenPlayed() {
        MyGdxGame game = game();
        // Neither a missing count (-1), nor 2, nor 4 sets show_rate; only exactly 3 does.
        for (int count : new int[] {-1, 2, 4}) {
            androidPrefs.put("game_count", count);
            game.setAutoRateFlag();
            assertFalse(androidPrefs.containsKey("show_rate"));
        }
        androidPrefs.put("game_count", 3);
        game.setAutoRateFlag();
        assertTrue((Boolean) androidPrefs.get("show_rate"));
    }

    private MyGdxGame game() {
        ActionResolver android = proxy(ActionResolver.class, (name, args) -> {
            switch (name) {
                case "callAndroidGetPrefsInt":
                    // A missing int is answered with -1.
                    return androidPrefs.getOrDefault(args[0], -1);
                case "callAndroidGetPrefsBool":
                    // args[1] is the caller's default for a missing key.
                    return androidPrefs.getOrDefault(args[0], args[1]);
                case "callAndroidPutPrefsBool":
                    // Map.put returns the previous value; proxy discards it because the method's
                    // return type is void.
                    return androidPrefs.put((String) args[0], args[1]);
                case "callAndroidLocaleHasBeenChanged":
                    return localeChanges.add((String) args[0]);
                // Every other call is answered with null.
                default:
                    return null;
            }
        });
        // Builds the game for a 720 by 1280 screen.
        return new MyGdxGame(android, 720, 1280);
    }

    private MyGdxGame gameWithGdx() {
        Preferences prefs = proxy(Preferences.class, (name, args) -> {
            switch (name) {
                case "getString":
                    return gdxPrefs.getOrDefault(args[0], args[1]);
                case "putString":
                    gdxPrefs.put((String) args[0], args[1]);
                    return null;
                default:
                    return null;
            }
        });
        // Only getPreferences answers, and it returns the same map-backed prefs for any name.
        Gdx.app = proxy(Application.class, (name, args) -> "getPreferences".equals(name) ? prefs : null);
        // internal(path) resolves against src/main/assets relative to the working directory, so
        // the real language bundles are read.
        Gdx.files = proxy(Files.class, (name, args) ->
                "internal".equals(name) ? new FileHandle(new File("src/main/assets", (String) args[0])) : null);
        return game();
    }

    /**
     * Receives the method's name and arguments and gives the value the proxy should return.
     */
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /** An implementation answering each call through the given answer; void and unanswered calls return nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Object result = answer.answer(method.getName(), args);
            // Methods with a void return type always yield null, whatever the answer returned.
            return method.getReturnType() == void.class ? null : result;
        });
    }
}
