/*
 * Checks that the game side (CorePreferencesHelper, reaching preferences through Gdx.app) and the
 * Android side (SharedPrefsHandler, through a Context) use one "prefs_gallia" store. Values are
 * written on each side and read back on the other. The test swaps Gdx.app for a dynamic proxy and
 * restores it in finally, so later tests see the original Gdx.app.
 */
package com.mirera.gallia.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.mirera.gallia.managers.CorePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsHandlerTest {

    @Test
    public void gameAndAndroidSidesShareOnePreferencesStore() {
        Context context = RuntimeEnvironment.getApplication();
        // What libGDX's AndroidApplication.getPreferences("prefs_gallia") gives the game side.
        final Preferences gdxPrefs = new AndroidPreferences(context.getSharedPreferences("prefs_gallia", Context.MODE_PRIVATE));
        Application savedApp = Gdx.app;
        // The proxy answers any getPreferences call with gdxPrefs, whatever name it is given.
        // Every other Application method returns null, so only preference calls can be made
        // through Gdx.app during the test.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getPreferences") ? gdxPrefs : null;
                    }
                });
        try {
            // Written through the game side, then read back through the Android side.
            CorePreferencesHelper.putCurrentLevel(7);
            CorePreferencesHelper.saveCurrentLang("fr");
            assertEquals(7, SharedPrefsHandler.getCurrentLevel(context));
            assertEquals("fr", SharedPrefsHandler.getCurrentLang(context));

            // The other direction: the Android side writes, and the game side must see the values
            // at once.
            SharedPrefsHandler.putBoolean(context, "is_city_losted", true);
            SharedPrefsHandler.saveBonusDataAsync(context, "{bomb:{class:java.lang.Integer,value:5}}");
            assertTrue(CorePreferencesHelper.getLostCityFlag());
            assertEquals("{bomb:{class:java.lang.Integer,value:5}}", CorePreferencesHelper.getOwnedBonusesString());
        } finally {
            Gdx.app = savedApp;
        }
    }
}
