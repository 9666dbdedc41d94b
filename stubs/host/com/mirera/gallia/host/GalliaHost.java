package com.mirera.gallia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.DownloaderActivity;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.MusicManager;
import com.mirera.gallia.screens.MainMenuScreen;
import com.mirera.gallia.services.CityDailyService;
import com.mirera.gallia.services.CoinsDailyService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device (the host): starts the app the way Android does, from the manifest's
 * launcher activity, plays the GL thread through {@link GdxRenderDriver}, and hands taps and the
 * BACK key to the libGDX view as the touch screen and keys would. Each frame advances the game
 * clock and Android's main looper by the same step.
 */
public final class GalliaHost {
    public static final float FRAME_SECONDS = 1f / 30f;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final MyGdxGame game;
    public final GdxRenderDriver driver;

    private GalliaHost(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        launcher = controller.get();
        game = (MyGdxGame) launcher.getApplicationListener();
        driver = new GdxRenderDriver(launcher);
    }

    /**
     * The media decoder: every track reports ten minutes. Robolectric's player doubles its pending
     * events each time a looping track wraps, so no track may end within a run.
     */
    public static void prepareMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * Starts the launcher activity that the manifest names, follows it to the game activity,
     * gives the game its surface and renders until the main menu has loaded.
     */
    public static GalliaHost launch() {
        newProcess();
        prepareMedia();
        Context context = RuntimeEnvironment.getApplication();
        bindServices(context, CoinsDailyService.class, CityDailyService.class);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<DownloaderActivity> downloader =
                Robolectric.buildActivity(DownloaderActivity.class, launch).setup();
        Intent next = shadowOf(downloader.get()).getNextStartedActivity();
        GalliaHost host = new GalliaHost(Robolectric.buildActivity(AndroidLauncher.class, next).setup());
        host.driver.start();
        host.until(host::mainMenuLoaded, 600);
        return host;
    }

    /**
     * A launch starts a new process: the game's singletons of an earlier launch in this JVM are
     * dropped, as a process's statics would be.
     */
    public static void newProcess() {
        for (Class<?> type : new Class<?>[] {LevelsManager.class, BonusesAndSkuManager.class, MusicManager.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * As Android does for a bindService call, each service is created and the binder from its own
     * onBind reaches the caller's connection.
     */
    @SafeVarargs
    public static void bindServices(Context context, Class<? extends Service>... services) {
        for (Class<? extends Service> service : services) {
            Intent intent = new Intent(context, service);
            ServiceController<? extends Service> controller = Robolectric.buildService(service, intent).create();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(context, service), controller.get().onBind(intent));
        }
    }

    /** Prints Android's and the game's log to standard output from now on. */
    public static void printLog() {
        ShadowLog.stream = System.out;
    }

    public boolean mainMenuLoaded() {
        Stage stage = stage();
        if (game.getScreen() instanceof MainMenuScreen && stage != null) {
            for (Actor actor : stage.getActors()) {
                if (actor instanceof ButtonActor) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stage that receives input now (the screens hand theirs to Gdx.input). */
    public Stage stage() {
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor each : ((InputMultiplexer) processor).getProcessors()) {
                if (each instanceof Stage) {
                    return (Stage) each;
                }
            }
        }
        return processor instanceof Stage ? (Stage) processor : null;
    }

    /** The actors of the type under root, depth first: what the screen holds, as a player sees it. */
    public static <T> List<T> all(Group root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor actor : root.getChildren()) {
            if (type.isInstance(actor)) {
                found.add(type.cast(actor));
            }
            if (actor instanceof Group) {
                found.addAll(all((Group) actor, type));
            }
        }
        return found;
    }

    /** The first actor of the type under root (depth first) that passes the test, or null. */
    public static <T> T find(Group root, Class<T> type, Predicate<T> test) {
        for (T actor : all(root, type)) {
            if (test.test(actor)) {
                return actor;
            }
        }
        return null;
    }

    /** The first actor of the type under root (depth first), or null. */
    public static <T> T find(Group root, Class<T> type) {
        return find(root, type, actor -> true);
    }

    /** One frame of FRAME_SECONDS: the main looper runs what is due, then the game renders. */
    public GalliaHost frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (FRAME_SECONDS * 1000)));
        try {
            Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            last.setAccessible(true);
            // Unlike a device, the delta libGDX measures from lastFrameTime is always
            // FRAME_SECONDS, however long the frame really took.
            last.setLong(launcher.getGraphics(), System.nanoTime() - (long) (FRAME_SECONDS * 1e9));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        driver.frame();
        return this;
    }

    public GalliaHost frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
        return this;
    }

    /**
     * Renders frames until the condition holds, also letting real time pass for libGDX's Timer
     * thread; fails after maxFrames.
     */
    public GalliaHost until(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
            frame();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in " + maxFrames + " frames, screen "
                    + game.getScreen());
        }
        return this;
    }

    /** A finger down and up at a window pixel (y down), one frame each. */
    public GalliaHost tapScreen(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        driver.getView().dispatchTouchEvent(down);
        frame();
        driver.getView().dispatchTouchEvent(up);
        return frame();
    }

    /** Taps the centre of the actor where it is drawn on the current stage. */
    public GalliaHost tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        return tapScreen(point.x, point.y);
    }

    /** A drag from one window pixel to another (y down), over the given number of frames. */
    public GalliaHost drag(float fromX, float fromY, float toX, float toY, int steps) {
        long now = SystemClock.uptimeMillis();
        driver.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        frame();
        for (int i = 1; i <= steps; i++) {
            float x = fromX + (toX - fromX) * i / steps;
            float y = fromY + (toY - fromY) * i / steps;
            driver.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20L * i, MotionEvent.ACTION_MOVE, x, y, 0));
            frame();
        }
        driver.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20L * steps + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        return frame();
    }

    /** The BACK key, down and up. */
    public GalliaHost back() {
        driver.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        driver.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frame();
    }
}
