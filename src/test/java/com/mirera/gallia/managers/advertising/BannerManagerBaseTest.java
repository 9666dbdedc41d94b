/*
 * Checks which ad network BannerManagerBase picks from a configuration JSON. Each test builds a
 * manager for BANNER or VIDEO and feeds parseBannerJSON a network order list ("network_phone" or
 * "network_video") joined with the shared BANNERS table of keys. It then reads the kept networks
 * in order, the chosen type and key, and the next choice after reDecideProper. The Google Play
 * flag is set on the MyApplication singleton before parsing.
 */
package com.mirera.gallia.managers.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirera.gallia.MyApplication;
import com.mirera.gallia.pojos.ADBanner.BannerType;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad network chosen for a configuration JSON. */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerBaseTest {
    /**
     * Keys per network: "phone" serves BANNER and "video" serves VIDEO, as the expected keys below
     * show.
     */
    private static final String BANNERS = "\"banners\":{"
            + "\"admob\":{\"phone\":\"\",\"video\":\"am-v\"},"
            + "\"mopub_native\":{\"phone\":\"mn\"},"
            + "\"mopub_mediation\":{\"phone\":\"mm-p\",\"video\":\"mm-v\"},"
            + "\"mopub_mediation_millennial\":{\"phone\":\"ml-p\",\"video\":\"ml-v\"},"
            + "\"adcolony\":{\"phone\":\"ac-p\",\"video\":\"ac-v\",\"goldvideo\":\"ac-g\",\"gameid\":\"game\"}}";

    @Test
    public void withGooglePlayTheFirstAllowedNetworkWithAKeyIsChosenThenTheNext() throws Exception {
        MyApplication.getInstance().setGooglePlayInstalled(true);
        BannerManagerBase banner = parsed(AdvertisingManagerBase.AdvertisingType.BANNER,
                "\"network_phone\":[\"adcolony\",\"nowhere\",\"admob\",\"mopub_native\",\"mopub_mediation\"]");
        // AdColony shows no interstitials here; AdMob has no phone key.
        assertEquals(Arrays.asList(BannerType.ADMOB, BannerType.MOPUB_NATIVE, BannerType.MOPUB_MEDIATION),
                Arrays.asList(banner.getBannerHashMap().keySet().toArray()));
        assertEquals(BannerType.MOPUB_NATIVE, banner.getProperType());
        assertEquals("mn", banner.getProperKey());

        BannerManagerBase video = parsed(AdvertisingManagerBase.AdvertisingType.VIDEO,
                "\"network_video\":[\"adcolony\",\"admob\"]");
        // The first listed network is chosen; reDecideProper then moves on to the next one, admob.
        assertEquals(BannerType.COLONY, video.getProperType());
        assertEquals("ac-v", video.getProperKey());
        video.reDecideProper();
        assertEquals(BannerType.ADMOB, video.getProperType());
        assertEquals("am-v", video.getProperKey());
    }

    @Test
    public void withoutGooglePlayOnlyAdColonyAndMillennialAreKept() throws Exception {
        MyApplication.getInstance().setGooglePlayInstalled(false);
        BannerManagerBase banner = parsed(AdvertisingManagerBase.AdvertisingType.BANNER,
                "\"network_phone\":[\"admob\",\"mopub_native\",\"adcolony\"]");
        // Without Play, admob and mopub_native are dropped, leaving AdColony with its phone key.
        assertEquals(BannerType.COLONY, banner.getProperType());
        assertEquals("ac-p", banner.getProperKey());

        BannerManagerBase video = parsed(AdvertisingManagerBase.AdvertisingType.VIDEO,
                "\"network_video\":[\"admob\",\"mopub_mediation_millennial\",\"adcolony\"]");
        assertEquals(Arrays.asList(BannerType.MM_MEDIATION, BannerType.COLONY),
                Arrays.asList(video.getBannerHashMap().keySet().toArray()));
        // MM_MEDIATION is first in the kept order, so its video key is chosen.
        assertEquals("ml-v", video.getProperKey());
    }

    @Test
    public void aConfigWithoutTheNetworkListDecidesNothing() throws Exception {
        BannerManagerBase banner = parsed(AdvertisingManagerBase.AdvertisingType.BANNER,
                "\"network_video\":[\"admob\"]");
        // With no "network_phone" list for a banner, the map stays null and nothing is decided.
        assertEquals(null, banner.getBannerHashMap());
        assertFalse(banner.isDecided());
    }

    private static BannerManagerBase parsed(AdvertisingManagerBase.AdvertisingType type, String networks)
            throws Exception {
        BannerManagerBase manager = new BannerManagerBase(RuntimeEnvironment.getApplication(), type);
        // Produces {"network_...":[...],"banners":{...}}: the list and the key table as siblings.
        manager.parseBannerJSON(new JSONObject("{" + networks + "," + BANNERS + "}"));
        return manager;
    }
}
