/*
 * Checks the order in which MyGdxGame calls its ad listeners. One stub per ListenerType is
 * registered for banners and one for videos. Each stub records "<type> banner" or "<type> video"
 * in calls, and only the STATYS stub reports an ad as showing, from the adShowing field.
 */
package com.mirera.gallia.managers;

import static org.junit.Assert.assertEquals;

import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.ListenerManager.ListenerType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ListenerManagerTest {

    private final List<String> calls = new ArrayList<String>();
    private boolean adShowing;

    private Listener listener(final ListenerType type) {
        return new Listener() {
            @Override
            public ListenerType type() {
                return type;
            }

            @Override
            public void call(boolean isVideo) {
                calls.add(type + (isVideo ? " video" : " banner"));
            }

            @Override
            public boolean isShowedAd() {
                return type == ListenerType.STATYS && adShowing;
            }
        };
    }

    @Test
    public void showAdsTogglesTheAdByTheStatusListenersAnswer() {
        // Built directly, with a null first argument and a 720x1280 size, so no host or screen is
        // needed.
        MyGdxGame game = new MyGdxGame(null, 720, 1280);
        for (ListenerType type : ListenerType.values()) {
            game.addAdvertisingBannerListener(listener(type));
            game.addAdvertisingVideoListener(listener(type));
        }

        // adShowing is false for the banner request and true for the video request. That gives
        // SHOWAD for the banner and HIDEAD for the video, and no other listener type is called.
        game.showADSBanner();
        adShowing = true;
        game.showADSVideo();

        // Each request asks the status listener first, then shows or hides.
        assertEquals("[STATYS banner, SHOWAD banner, STATYS video, HIDEAD video]", calls.toString());
    }
}
