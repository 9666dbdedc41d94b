/*
 * Runs each main-menu job through GalliaHost as a player would. It checks the result in the game's
 * state, the shared preferences and the activities Robolectric records. The helpers at the end do
 * the shared work: rock finds a rock actor by its private field, open taps it and waits for its
 * ScrollGroup panel to settle, and close sends BACK until the panel is gone. install adds an
 * activity that answers an intent, and started drains the start records so each check sees only
 * what its own tap started. field reads private state from a class or any of its superclasses.
 */
package com.mirera.gallia;

import static com.mirera.gallia.host.GalliaHost.all;
import static com.mirera.gallia.host.GalliaHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.actors.FlatButtonActor;
import com.mirera.gallia.actors.RockBackgroungGroup;
import com.mirera.gallia.actors.scroll.ScrollFeedbackActor;
import com.mirera.gallia.actors.scroll.ScrollGroup;
import com.mirera.gallia.actors.scroll.ScrollRatingActor;
import com.mirera.gallia.actors.scroll.ScrollSettingsActor;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.CoreUriHelper;
import com.mirera.gallia.managers.MusicManager;
import com.mirera.gallia.screens.LevelScreen;
import com.mirera.gallia.screens.MainMenuScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The main menu's jobs, each run from the launcher as a player would: taps where the controls are
 * drawn and BACK, through libGDX's input.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    @Test
    public void backClosesAPanelThenShowsTheExitTextThenExits() throws Exception {
        // BACK with a panel open only closes it; only the next BACK shows the exit text, and a
        // second BACK a few frames after that finishes the launcher.
        GalliaHost host = GalliaHost.launch();
        open(host, "mRockSettingsActor");
        close(host);
        assertNull(exitView(host));

        host.back();
        TextView exit = exitView(host);
        assertEquals(host.game.getStringCurrentBundle("exit_toast"), exit.getText().toString());
        assertFalse(host.launcher.isFinishing());
        host.frames(3).back();
        assertTrue(host.launcher.isFinishing());
    }

    @Test
    public void soundAndMusicSwitchOffAndOnAndSurviveARestart() throws Exception {
        GalliaHost host = GalliaHost.launch();
        // It waits until music is on, so the later isPlaying check shows that the tap stopped the
        // music, not that it never started.
        host.until(() -> MusicManager.getInstance().enabled, 300);
        ScrollSettingsActor settings = find(open(host, "mRockSettingsActor"), ScrollSettingsActor.class);
        host.tap((Actor) field(settings, "mSoundButton"));
        host.tap((Actor) field(settings, "mFxButton")).frames(5);
        assertFalse(prefs().getBoolean("sound_on", true));
        assertFalse(prefs().getBoolean("fx_on", true));
        assertEquals(false, field(host.game.getSoundManager(), "enabled"));
        assertFalse(menuMusic().isPlaying());

        // A second launch reads sound_on and fx_on from the same preferences. Both buttons must
        // start inactive and the sound manager disabled; tapping them turns both preferences and
        // playback back on.
        host = GalliaHost.launch();
        settings = find(open(host, "mRockSettingsActor"), ScrollSettingsActor.class);
        FlatButtonActor sound = (FlatButtonActor) field(settings, "mSoundButton");
        FlatButtonActor fx = (FlatButtonActor) field(settings, "mFxButton");
        assertFalse(sound.isActiveState() || fx.isActiveState());
        assertEquals(false, field(host.game.getSoundManager(), "enabled"));
        host.tap(sound);
        host.tap(fx).frames(5);
        assertTrue(prefs().getBoolean("sound_on", false) && prefs().getBoolean("fx_on", false));
        assertEquals(true, field(host.game.getSoundManager(), "enabled"));
        assertTrue(menuMusic().isPlaying());
    }

    @Test
    public void aFlagSwitchesTheLanguageOfTextsPrefsAndPrices() throws Exception {
        GalliaHost host = GalliaHost.launch();
        // The price map the purchases handler holds now is kept. After the switch to Russian the
        // handler must hold a different map object, which shows the prices were looked up again.
        Object purchases = field(host.launcher, "mPurchasesHandler");
        Object prices = field(purchases, "mSkuDetailsMap");
        ScrollSettingsActor settings = find(open(host, "mRockSettingsActor"), ScrollSettingsActor.class);
        host.tap((Actor) field(settings, "mLangRusBtn")).frames(5);
        assertEquals("ru", host.game.getLanguageManager().getCurrentLanguage());
        assertEquals("ru", prefs().getString("lang", ""));
        // The settings label must change while the panel stays open, without reopening it.
        assertEquals("Язык", ((Label) field(settings, "languageLabel")).getText().toString());
        assertNotSame(prices, field(purchases, "mSkuDetailsMap"));
        close(host);
        // The about panel opened after the switch must show its terms label in Russian.
        assertNotNull(label(open(host, "mRockAboutActor"), "Условия использования"));
        close(host);

        settings = find(open(host, "mRockSettingsActor"), ScrollSettingsActor.class);
        host.tap((Actor) field(settings, "mLangEngBtn")).frames(5);
        assertEquals("en", prefs().getString("lang", ""));
        assertEquals("Language", ((Label) field(settings, "languageLabel")).getText().toString());
    }

    @Test
    public void aboutLinksOpenABrowserChooserWhenABrowserIsInstalled() throws Exception {
        GalliaHost host = GalliaHost.launch();
        // This drains the starts made during launch, so the first check sees only the tap's.
        started(host);
        Group about = open(host, "mRockAboutActor");
        host.tap(label(about, "Terms of service")).frames(2);
        // With no browser installed, the tap starts nothing.
        assertTrue(started(host).isEmpty());

        // Once a package answers VIEW for http, each link starts a chooser that wraps a VIEW
        // intent for URL_TERMS or URL_PRIVACY.
        install("org.example.browser", Intent.ACTION_VIEW, "http");
        host.tap(label(about, "Terms of service")).frames(2);
        assertEquals(Uri.parse(CoreUriHelper.URL_TERMS), chosen(started(host).get(0).intent).getData());
        host.tap(label(about, "Privacy policy")).frames(2);
        assertEquals(Uri.parse(CoreUriHelper.URL_PRIVACY), chosen(started(host).get(0).intent).getData());
    }

    @Test
    public void feedbackSendOpensAMailChooserWhenAMailAppIsInstalled() throws Exception {
        GalliaHost host = GalliaHost.launch();
        started(host);
        Actor send = find(find(open(host, "mRockFeedbackActor"), ScrollFeedbackActor.class), FlatButtonActor.class);
        host.tap(send).frames(5);
        assertTrue(started(host).isEmpty());

        install("org.example.mail", Intent.ACTION_SENDTO, "mailto");
        host.tap(send).frames(5);
        IntentForResult chooser = started(host).get(0);
        // The mail chooser is started for a result with REQUEST_CODE_EMAIL_CHOOSER. Its wrapped
        // mailto intent carries a subject built around the package's versionName.
        assertEquals(AndroidLauncher.REQUEST_CODE_EMAIL_CHOOSER, chooser.requestCode);
        Intent mail = chosen(chooser.intent);
        assertEquals("mailto", mail.getData().getScheme());
        String version = host.launcher.getPackageManager().getPackageInfo(host.launcher.getPackageName(), 0).versionName;
        assertEquals("Problem/Question/Suggestion (v " + version + " )", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateButtonAndStarsOpenTheStorePage() throws Exception {
        GalliaHost host = GalliaHost.launch();
        install("org.example.store", Intent.ACTION_VIEW, "market");
        started(host);
        ScrollRatingActor rating = find(open(host, "mRockRateActor"), ScrollRatingActor.class);
        Actor stars = null;
        // The stars are the Image that has listeners; if several do, the last one found is used.
        for (Image image : all(rating, Image.class)) {
            if (image.getListeners().size > 0) {
                stars = image;
            }
        }
        // The button and the stars must both open this store URI, built from the package name.
        Uri store = Uri.parse("market://details?id=" + host.launcher.getPackageName());
        host.tap(find(rating, FlatButtonActor.class)).frames(5);
        assertEquals(store, started(host).get(0).intent.getData());
        host.tap(stars).frames(2);
        assertEquals(store, started(host).get(0).intent.getData());
    }

    @Test
    public void theRatePanelOpensByItselfOnceAfterTheThirdGame() throws Exception {
        // With game_count at 3 before launch, the first return from the map must open the rating
        // panel by itself. Once it is closed, a second return shows no panel.
        prefs().edit().putInt("game_count", 3).commit();
        GalliaHost host = GalliaHost.launch();
        toTheMapAndBack(host);
        assertTrue(find(host.stage().getRoot(), ScrollRatingActor.class) != null && panel(host).isShowing());
        close(host);
        toTheMapAndBack(host);
        assertNull(panel(host));
    }

    @Test
    public void topSignsInAndOpensTheLeaderboardOnlyOnPlayStoreInstalls() throws Exception {
        GalliaHost host = GalliaHost.launch();
        started(host);
        host.tap(rock(host, "mRockTopActor")).frames(3);
        assertFalse(host.launcher.callAncroidGetSignedInGPGS());
        assertTrue(started(host).isEmpty());

        // Sets the store as installer. Before this the launcher reports not signed in, and the top
        // rock starts nothing.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        // A new process starts with the application's onCreate, which reads the installer.
        RuntimeEnvironment.getApplication().onCreate();
        host = GalliaHost.launch();
        host.frames(2);
        // Signed in after two frames, the tap must start the leaderboards intent for a result with
        // request code 9003.
        assertTrue(host.launcher.callAncroidGetSignedInGPGS());
        started(host);
        host.tap(rock(host, "mRockTopActor")).frames(3);
        IntentForResult board = started(host).get(0);
        assertEquals(9003, board.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", board.intent.getAction());
    }

    private static void toTheMapAndBack(GalliaHost host) {
        // Taps the first ButtonActor found to reach the map, then sends BACK. It waits for each
        // screen and adds frames so the menu has settled before the caller checks it.
        host.tap(find(host.stage().getRoot(), ButtonActor.class));
        host.until(() -> host.game.getScreen() instanceof LevelScreen, 200).frames(5);
        host.back();
        host.until(() -> host.game.getScreen() instanceof MainMenuScreen, 50).frames(30);
    }

    private static SharedPreferences prefs() {
        // Looked up on each call, so reads see what every launch in the test has written to the
        // same file the game uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_gallia", 0);
    }

    private static Music menuMusic() throws Exception {
        return (Music) field(MusicManager.getInstance(), "menuMusic");
    }

    private static TextView exitView(GalliaHost host) {
        // Found by its "exit" tag; null until BACK on a menu with no panel adds it.
        return host.launcher.getWindow().getDecorView().findViewWithTag("exit");
    }

    private static Actor rock(GalliaHost host, String name) throws Exception {
        // The rock is read from the named private field of the stage's RockBackgroungGroup.
        return (Actor) field(find(host.stage().getRoot(), RockBackgroungGroup.class), name);
    }

    private static ScrollGroup panel(GalliaHost host) {
        // The first ScrollGroup on the stage, or null while no panel is shown; open and close both
        // poll this.
        return find(host.stage().getRoot(), ScrollGroup.class);
    }

    /** Taps a rock and waits until its panel has opened. */
    private static ScrollGroup open(GalliaHost host, String rock) throws Exception {
        host.tap(rock(host, rock));
        // A panel counts as open once it is showing and has no actions left, so later taps land on
        // its final layout.
        host.until(() -> panel(host) != null && panel(host).isShowing() && panel(host).getActions().size == 0, 60);
        return panel(host);
    }

    /** BACK, and waits until the panel has gone. */
    private static void close(GalliaHost host) {
        // Waits for the panel to leave the stage altogether, not only to stop showing.
        host.back().until(() -> panel(host) == null, 60);
    }

    /** An app whose activity takes the action for the scheme, as the device's package manager lists it. */
    private static void install(String pkg, String action, String scheme) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // The package manager matches implicit activity intents only against filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // addActivityIfNotPresent lets install be called again for a package that already has the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The activities started since the last call (Robolectric keeps every start in both lists). */
    private static List<IntentForResult> started(GalliaHost host) {
        List<IntentForResult> list = new ArrayList<>();
        // Taken from the for-result list until it is empty, in start order, so get(0) in the tests
        // is the tap's first start.
        for (IntentForResult next; (next = shadowOf(host.launcher).getNextStartedActivityForResult()) != null; ) {
            list.add(next);
        }
        while (shadowOf(host.launcher).getNextStartedActivity() != null) {
            continue;
        }
        return list;
    }

    private static Intent chosen(Intent chooser) {
        // Fails unless the intent is a chooser; the wrapped intent is read with the typed
        // getParcelableExtra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    private static Label label(Group root, String text) {
        // Returns the first label whose text matches exactly, or null when none does.
        for (Label label : all(root, Label.class)) {
            if (label.getText().toString().equals(text)) {
                return label;
            }
        }
        return null;
    }

    /** Reads a field the game keeps private. */
    private static Object field(Object owner, String name) throws Exception {
        // Walks from the owner's class up through its superclasses, so private fields of a parent
        // are found too. Only when Object also lacks the field is NoSuchFieldException thrown.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
