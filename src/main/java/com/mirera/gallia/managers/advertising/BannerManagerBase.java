/*
 * Reads an ad configuration JSON into an ordered map of networks for one advertising type, then
 * picks which network and key to use and moves through them when a network fails. parseBannerJSON
 * reads the network names listed under network_phone or network_video and builds an ADBanner for
 * each from the banners object. It keeps those allowed for the type and device, then calls
 * decideProperAdType. The chosen type and key, the isDecided flag and currentKeyIndex are shared
 * state: reDecideProper moves to the next network with a key, setCurrentTypeIsOk records a working
 * choice and restarts the search, and getEventLabelForTracker turns the chosen type into a tracker
 * label.
 */
package com.mirera.gallia.managers.advertising;

import android.content.Context;
import android.text.TextUtils;

import com.mirera.gallia.MyApplication;
import com.mirera.gallia.handlers.TrackerHandler;
import com.mirera.gallia.pojos.ADBanner;
import com.mirera.gallia.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerManagerBase {

    private static final String TAG = "BannerManagerBase";
    private static final String JSON_BANNERS = "banners";
    private static final String JSON_NETWORK_PHONE = "network_phone";
    private static final String JSON_NETWORK_VIDEO = "network_video";

    private Context mContext;
    private AdvertisingManagerBase.AdvertisingType mAdvertisingType;

    /**
     * Insertion order of this LinkedHashMap is the order networks are tried in; a name listed
     * twice replaces the value but keeps its first position.
     */
    private Map<ADBanner.BannerType, ADBanner> bannerHashMap;
    private ADBanner.BannerType properType;
    private String properKey;
    private boolean isVideo = false;
    private boolean isDecided = false;
    private boolean isReloaded = false;

    /**
     * Position in bannerHashMap of the current choice; -1 means the next search starts at the
     * first entry.
     */
    private int currentKeyIndex = -1;
    /**
     * okKeyIndex and properTypeIsOk hold the last choice confirmed by setCurrentTypeIsOk.
     */
    private int okKeyIndex = 0;
    private ADBanner.BannerType properTypeIsOk;

    public BannerManagerBase(Context context, AdvertisingManagerBase.AdvertisingType advertisingType) {
        mContext = context;
        mAdvertisingType = advertisingType;
    }

    public AdvertisingManagerBase.AdvertisingType getAdvertisingType() {
        return mAdvertisingType;
    }

    public boolean isVideo() {
        return mAdvertisingType == AdvertisingManagerBase.AdvertisingType.VIDEO;
    }

    /**
     * Rebuilds the map on every call. When the list array is missing, the exception is caught
     * before the map is replaced, so the previous map and choice stay. A missing banners object
     * leaves an empty new map and no new decision.
     */
    public void parseBannerJSON(JSONObject ad) {
        boolean isApi16Less = MyApplication.getInstance().isApi16Less();
        boolean isGooglePlayInstalled = MyApplication.getInstance().isGooglePlayInstalled();

        if (ad != null)
            try {
                JSONArray array = ad.getJSONArray(getArrayByType());
                bannerHashMap = new LinkedHashMap<>();

                JSONObject networkJSON = ad.getJSONObject(JSON_BANNERS);
                for (int i = 0; i < array.length(); i++) {
                    String net = array.getString(i);
                    // Where isApi16Less is true, MM_MEDIATION is skipped entirely, compared
                    // case-insensitively with the enum's string form.
                    if (isApi16Less && net.equalsIgnoreCase(ADBanner.BannerType.MM_MEDIATION.toString()))
                        continue;
                    // parseBanner may return a banner with no type when the name is unknown or
                    // absent from banners; both put methods then drop it.
                    ADBanner adBanner = parseBanner(networkJSON, net);
                    if (isGooglePlayInstalled)
                        putToBannersMapWithGooglePlay(adBanner);
                    else
                        putToBannersMapNoGooglePlay(adBanner);
                }
                Utils.writeLog(TAG, "Type = " + mAdvertisingType.toString() + " Banners = " + bannerHashMap.keySet().toString());
                decideProperAdType();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * BANNER reads network_phone; every other type reads network_video.
     */
    protected String getArrayByType() {
        return mAdvertisingType == AdvertisingManagerBase.AdvertisingType.BANNER ? JSON_NETWORK_PHONE : JSON_NETWORK_VIDEO;
    }

    /**
     * Allowed types when Google Play is present: BANNER accepts the two MoPub types, ADMOB and
     * MM_MEDIATION, and VIDEO accepts those plus COLONY.
     */
    private void putToBannersMapWithGooglePlay(ADBanner banner) {
        if (mAdvertisingType == null || banner == null)
            return;

        ADBanner.BannerType type = banner.getType();
        if (type == null)
            return;

        switch (mAdvertisingType) {

            case BANNER:
                if (type == ADBanner.BannerType.MOPUB_MEDIATION
                        || type == ADBanner.BannerType.MOPUB_NATIVE
                        || type == ADBanner.BannerType.ADMOB
                        || type == ADBanner.BannerType.MM_MEDIATION)
                    bannerHashMap.put(banner.getType(), banner);
                break;

            case VIDEO:
                if (type == ADBanner.BannerType.COLONY
                        || type == ADBanner.BannerType.MOPUB_NATIVE
                        || type == ADBanner.BannerType.MOPUB_MEDIATION
                        || type == ADBanner.BannerType.ADMOB
                        || type == ADBanner.BannerType.MM_MEDIATION)
                    bannerHashMap.put(banner.getType(), banner);
                break;
        }
    }

    /**
     * Without Google Play only COLONY and MM_MEDIATION are kept, for either advertising type.
     */
    private void putToBannersMapNoGooglePlay(ADBanner banner) {
        if (mAdvertisingType == null || banner == null)
            return;

        ADBanner.BannerType type = banner.getType();
        if (type == null)
            return;

        switch (mAdvertisingType) {

            case BANNER:
                if (type == ADBanner.BannerType.COLONY
                        || type == ADBanner.BannerType.MM_MEDIATION)
                    bannerHashMap.put(banner.getType(), banner);
                break;

            case VIDEO:
                if (type == ADBanner.BannerType.COLONY
                        || type == ADBanner.BannerType.MM_MEDIATION)
                    bannerHashMap.put(banner.getType(), banner);
                break;

        }
    }

    // Picks the next network after the current index that has a key for this advertising type.
    private void decideProperAdType() {
        // When no entry searched has a key, nothing is changed, so the previous type, key and
        // isDecided stay as they were.
        int index = -1;
        if (bannerHashMap != null)
            for (Map.Entry<ADBanner.BannerType, ADBanner> entry : bannerHashMap.entrySet()) {

                index++;
                // The counter is set to the matched position. For example, if the index is -1 and
                // entries 0 and 1 have no key but entry 2 has one, the index becomes 2, and the
                // next call starts searching after entry 2. At the last position the search
                // starts again from entry 0.
                if (index > currentKeyIndex || currentKeyIndex >= (bannerHashMap.size() - 1)) {
                    ADBanner.BannerType type = entry.getKey();
                    ADBanner banner = entry.getValue();
                    // The key is chosen for this manager's advertising type, so a network listed
                    // without a key for it is passed over. For example, with currentKeyIndex 0, a
                    // map of three entries and a key only at entry 0, neither entry 1 nor entry 2
                    // matches and the choice stays at entry 0.
                    String key = banner.getKeyByType(mAdvertisingType);
                    if (!TextUtils.isEmpty(key)) {
                        setProperKey(key);
                        setProperType(type);
                        isDecided = true;
                        currentKeyIndex = index;
                        break;
                    }
                }
            }
    }

    /**
     * Moves to the next network after a failure and logs the new index and type, which stay as
     * before when the search finds nothing.
     */
    public void reDecideProper() {
        decideProperAdType();
        Utils.writeLog(TAG, "Redeciding =" + currentKeyIndex + " type=" + getProperType());
    }

    /**
     * Returns null only for a null banners object; otherwise the banner gets a type only when the
     * name parses and has an entry in banners.
     */
    private ADBanner parseBanner(JSONObject object, String adNetType) throws JSONException {
        ADBanner banner = null;

        boolean isPaidVersion = MyApplication.getInstance().isPaidVersion();
        boolean isGooglePlayInstalled = MyApplication.getInstance().isGooglePlayInstalled();

        if (object != null) {

            banner = new ADBanner();

            if (object.has(adNetType)) {
                ADBanner.BannerType networkType = ADBanner.BannerType.fromString(adNetType);
                if (networkType != null) {
                    banner.setType(networkType);

                    JSONObject netObject = object.getJSONObject(adNetType);

                    if (networkType == ADBanner.BannerType.MOPUB_NATIVE)
                        addKeyForMoPubNative(banner, netObject);
                    // AdColony keys are read field by field; every other network gets its keys
                    // from initFromJsonTyped for this advertising type.
                    if (networkType == ADBanner.BannerType.COLONY)
                        addKeyForAdColony(banner, netObject);
                    else
                        banner.initFromJsonTyped(netObject, mAdvertisingType);

                    addGameIdIfExist(banner, netObject);
                }
            }
        }

        return banner;
    }

    /**
     * Copies the one phone value into both the phone and the video key.
     */
    private void addKeyForMoPubNative(ADBanner banner, JSONObject netObject) throws JSONException {
        if (netObject.has("phone")) {
            String key = netObject.getString("phone");
            banner.setKeyPhone(key);
            banner.setKeyVideo(key);
        }
    }

    /**
     * Paid builds read the video key from goldvideo instead of video; a missing field leaves that
     * key unset.
     */
    private void addKeyForAdColony(ADBanner banner, JSONObject netObject) throws JSONException {
        boolean isPaidVersion = MyApplication.getInstance().isPaidVersion();
        if (netObject.has("phone")) {
            String key = netObject.getString("phone");
            banner.setKeyPhone(key);
        }
        if (netObject.has(isPaidVersion ? "goldvideo" : "video")) {
            String keyVideo = netObject.getString(isPaidVersion ? "goldvideo" : "video");
            banner.setKeyVideo(keyVideo);
        }
    }

    /**
     * gameid is optional and stored as given.
     */
    private void addGameIdIfExist(ADBanner banner, JSONObject netObject) throws JSONException {
        if (netObject != null && netObject.has("gameid"))
            banner.setGameId(netObject.getString("gameid"));
    }

    public Map<ADBanner.BannerType, ADBanner> getBannerHashMap() {
        return bannerHashMap;
    }

    public void setBannerHashMap(LinkedHashMap<ADBanner.BannerType, ADBanner> bannerHashMap) {
        this.bannerHashMap = bannerHashMap;
    }

    public ADBanner.BannerType getProperType() {
        return properType;
    }

    public void setProperType(ADBanner.BannerType properType) {
        this.properType = properType;
    }

    public String getProperKey() {
        return properKey;
    }

    public void setProperKey(String properKey) {
        this.properKey = properKey;
    }

    public boolean isDecided() {
        return isDecided;
    }

    /**
     * Setter named like the getter; clearing the flag makes callers that check isDecided skip
     * setup until a new decision.
     */
    public void isDecided(boolean isDecided) {
        this.isDecided = isDecided;
    }

    private int getCurrentIndex() {
        return currentKeyIndex;
    }

    /**
     * Marks the current choice as undecided without moving currentKeyIndex, so the next
     * decideProperAdType continues after the same position.
     */
    public void reloadCurrentIndex() {
        isReloaded = true;
        isDecided = false;
    }

    /**
     * True when the choice is the map's final entry, e.g. index 2 in a three-entry map, which is
     * also the point where the next search wraps to the start.
     */
    public boolean isLastPosition() {
        return currentKeyIndex == (bannerHashMap.size() - 1);
    }

    public void resetKeyIndex() {
        currentKeyIndex = -1;
    }

    /**
     * Remembers the working type and its position, then resets the index so the next search starts
     * from the first entry again.
     */
    public void setCurrentTypeIsOk() {
        properTypeIsOk = properType;
        okKeyIndex = currentKeyIndex;
        resetKeyIndex();
    }

    /**
     * Maps the chosen network and whether it filled to a tracker label; types outside the five
     * listed leave it null.
     */
    public TrackerHandler.ADS getEventLabelForTracker(boolean status) {
        TrackerHandler.ADS label = null;
        switch (properType) {

            case ADMOB:
                label = status ? TrackerHandler.ADS.AM_Native_FILLED : TrackerHandler.ADS.AM_Native_NOFILL;
                break;
            case MOPUB_NATIVE:
                label = status ? TrackerHandler.ADS.MU_Marketplace_FILLED : TrackerHandler.ADS.MU_Marketplace_NOFILL;
                break;
            case MOPUB_MEDIATION:
                label = status ? TrackerHandler.ADS.MU_Mediation_FILLED : TrackerHandler.ADS.MU_Mediation_NOFILL;
                break;
            case MM_MEDIATION:
                label = status ? TrackerHandler.ADS.MM_MEDIATION_FILLED : TrackerHandler.ADS.MM_MEDIATION_NOFILL;
                break;
            case COLONY:
                label = status ? TrackerHandler.ADS.CO_FILLED : TrackerHandler.ADS.CO_NOFILL;
                break;
        }
        return label;
    }
}
