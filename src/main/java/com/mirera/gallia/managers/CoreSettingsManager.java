/*
 * Lazily created singleton that caches the sound and effects switches in public static fields and
 * persists them, with the language, through CorePreferencesHelper. The save methods update the
 * field and the preferences together. getSoundPrefs and getFx reload the field from preferences,
 * while isSoundOn only returns the cached field. dealloc drops just the instance, so the next
 * getInstance builds a fresh one while the static flags keep their values.
 */
package com.mirera.gallia.managers;

public class CoreSettingsManager {
    static private CoreSettingsManager instance = null;
    static public boolean isSoundOn = false;
    static public boolean isFxOn = false;

    protected CoreSettingsManager() {

    }

    static public CoreSettingsManager getInstance() {
        if (instance == null) {
            instance = new CoreSettingsManager();
        }
        return instance;
    }

    /*
    * Saving sound
    * */
    public void  saveSound(boolean isOn){
        isSoundOn = isOn;
        CorePreferencesHelper.saveSettingsSoundState(isOn);
    }

    public boolean isSoundOn() {
        return isSoundOn;
    }

    /*
    * Getting sound prefs
    * */
    public boolean getSoundPrefs(){
        isSoundOn = CorePreferencesHelper.getSettingsSoundState();
        return isSoundOn;
    }


    /*
    * Saving fx
    * */
    public void  saveFx(boolean isOn){
        isFxOn = isOn;
        CorePreferencesHelper.saveSettingsFxState(isOn);
    }

    public boolean getFx(){
        isFxOn = CorePreferencesHelper.getSettingsFxState();
        return isFxOn;
    }

    public void dealloc() {
        instance = null;
    }

    public void saveLanguage(String lang) {
        CorePreferencesHelper.saveCurrentLang(lang);
    }

    public String getLanguage(){
        return CorePreferencesHelper.getCurrentLang();
    }
}
