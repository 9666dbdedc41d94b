/*
 * Checks the first launch from end to end. GalliaHost.launch must leave the game on
 * MainMenuScreen, with a button, the rock background and the logo on its stage. Every public
 * static field of Assets must be loaded, and the level and bonus tables read in full.
 */
package com.mirera.gallia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.actors.LogoActor;
import com.mirera.gallia.actors.RockBackgroungGroup;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.MainMenuScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheGameAndTheMainMenuLoads() throws Exception {
        GalliaHost host = GalliaHost.launch();

        assertTrue(host.game.getScreen() instanceof MainMenuScreen);
        Set<Class<?>> shown = new HashSet<>();
        for (Actor actor : host.stage().getActors()) {
            shown.add(actor.getClass());
        }
        assertTrue(shown.contains(ButtonActor.class));
        assertTrue(shown.contains(RockBackgroungGroup.class));
        assertTrue(shown.contains(LogoActor.class));
        // getFields lists public fields only; instance fields are skipped because field.get(null)
        // works only for static ones.
        for (Field field : Assets.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                assertNotNull(field.getName(), field.get(null));
            }
        }
        // Fixed counts: 76 levels and 11 bonus entries. Any change to the level or bonus data must
        // update them.
        assertEquals(76, LevelsManager.getInstance().getLevelsData().size);
        assertEquals(11, BonusesAndSkuManager.getInstance().getBonusDataArrayMap().size);
    }
}
