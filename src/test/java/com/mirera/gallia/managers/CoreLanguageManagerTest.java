/*
 * Checks that CoreLanguageManager keeps one bundle per language key, switches the current bundle
 * with setCurrentLanguage, and ignores a second load under a key already present. Bundles are read
 * straight from the module's i18n asset files.
 */
package com.mirera.gallia.managers;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.mirera.gallia.managers.CoreLanguageManager.LANG;

import org.junit.Test;

import java.io.File;
import java.util.Locale;

public class CoreLanguageManagerTest {

    private static FileHandle bundle(String name) {
        // The relative path resolves against the working directory, so the test must run from the
        // module folder.
        return new FileHandle(new File("src/main/assets/i18n/" + name));
    }

    @Test
    public void switchingLanguageSwitchesTheBundleAndLoadsEachOnce() {
        CoreLanguageManager manager = new CoreLanguageManager();
        manager.loadLanguageIfNotExist(LANG.ENGLISH.toString(), bundle("strings_en"), Locale.ENGLISH, false);
        manager.setCurrentLanguage(LANG.ENGLISH.toString());
        assertEquals("Press back again to exit", manager.getCurrentBundle().get("exit_toast"));

        // The settings scroll loads the chosen language, then makes it current.
        manager.loadLanguageIfNotExist(LANG.RUSSIAN.toString(), bundle("strings_ru_RU"), new Locale("ru", "RU"), false);
        manager.setCurrentLanguage(LANG.RUSSIAN.toString());
        // LANG.RUSSIAN's string form is the key "ru".
        assertEquals("ru", manager.getCurrentLanguage());
        assertEquals("Язык", manager.getCurrentBundle().get("settings_language"));

        // A language already loaded is not read again.
        manager.loadLanguageIfNotExist("en", bundle("strings_de_DE"), Locale.GERMANY, false);
        manager.setCurrentLanguage("en");
        // The German file given under "en" was ignored: the English bundle's text comes back.
        assertEquals("Language", manager.getCurrentBundle().get("settings_language"));
    }
}
