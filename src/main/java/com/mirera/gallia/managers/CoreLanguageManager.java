package com.mirera.gallia.managers;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the loaded I18N bundles by language code and which of them is current.
 */
public class CoreLanguageManager {

    /**
     * The supported languages; toString gives the ISO 639 code that Locale.getLanguage() returns.
     */
    public enum LANG {
        ENGLISH("en"), RUSSIAN("ru"), ESPANIAN("es"), JAPAN("ja"), CHINESE("zh"), FRANCE("fr"),
        GERMAN("de"), PORTUGAL("pt"), KOREAN("ko");

        private final String code;

        LANG(String code) {
            this.code = code;
        }

        /**
         * Concatenation and String.valueOf therefore give the code, such as "en". name() still
         * gives the constant name.
         */
        @Override
        public String toString() {
            return code;
        }
    }

    private final Map<String, I18NBundle> bundles = new HashMap<String, I18NBundle>();
    private String currentLanguage;

    /**
     * Loads (or reloads) the bundle for the language from the base file handle and the locale.
     */
    public void loadLanguage(String name, FileHandle baseFileHandle, Locale locale) {
        // A bundle already stored under this name is replaced.
        bundles.put(name, I18NBundle.createBundle(baseFileHandle, locale));
    }

    /**
     * Loads the bundle only the first time the language is asked for. isCjk marks Japanese,
     * Chinese and Korean; the bundle itself is read the same way for them.
     */
    public void loadLanguageIfNotExist(String name, FileHandle baseFileHandle, Locale locale, boolean isCjk) {
        // Keyed by name only, so a later call with a different locale keeps the first bundle.
        if (!bundles.containsKey(name)) {
            loadLanguage(name, baseFileHandle, locale);
        }
    }

    public void setCurrentLanguage(String name) {
        currentLanguage = name;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * The bundle of the current language, or null if that language has not been loaded.
     */
    public I18NBundle getCurrentBundle() {
        // Also null before setCurrentLanguage has been called.
        return bundles.get(currentLanguage);
    }
}
