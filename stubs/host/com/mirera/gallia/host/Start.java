package com.mirera.gallia.host;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher activity on the host stand-in, renders until the main
 * menu has loaded, and prints the game's log and the screen it shows. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        GalliaHost.printLog();
        GalliaHost host = GalliaHost.launch();
        host.frames(30);
        System.out.println("== Screen shown: " + host.game.getScreen().getClass().getSimpleName()
                + " (display type " + host.game._dispalyType + ", " + host.game.SCREEN_WIDTH + "x"
                + host.game.SCREEN_HEIGHT + ")");
        for (Actor actor : host.stage().getActors()) {
            System.out.println("==   " + actor.getClass().getSimpleName() + " at (" + actor.getX() + ", "
                    + actor.getY() + ") " + actor.getWidth() + "x" + actor.getHeight());
        }
    }
}
