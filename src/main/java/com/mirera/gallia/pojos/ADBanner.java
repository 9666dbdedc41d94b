/*
 * Holds the ad unit keys for one ad placement: a phone key, a tablet key and a video key, plus the
 * ad network it belongs to. The keys are filled from an org.json object, either all at once or
 * only the key that matches an advertising type. getKeyByType later uses that same type to choose
 * between the video and phone keys.
 */
package com.mirera.gallia.pojos;

import android.text.TextUtils;

import com.mirera.gallia.managers.advertising.AdvertisingManagerBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ADBanner {

    private String gameId;
    private String keyPhone;
    private String keyTablet;
    private String keyVideo;

    private BannerType type;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public BannerType getType() {
        return type;
    }

    public void setType(BannerType type) {
        this.type = type;
    }

    public String getKeyPhone() {
        return keyPhone;
    }

    /**
     * Only VIDEO yields the video key. BANNER and every other type fall back to the phone key, and
     * this method never returns the tablet key.
     */
    public String getKeyByType(AdvertisingManagerBase.AdvertisingType advertisingType) {
        return advertisingType == AdvertisingManagerBase.AdvertisingType.VIDEO ? getKeyVideo() : getKeyPhone();
    }

    public void setKeyPhone(String keyPhone) {
        this.keyPhone = keyPhone;
    }

    public String getKeyTablet() {
        return keyTablet;
    }

    public void setKeyTablet(String phoneTablet) {
        this.keyTablet = phoneTablet;
    }

    public String getKeyVideo() {
        return keyVideo;
    }

    public void setKeyVideo(String keyVideo) {
        this.keyVideo = keyVideo;
    }

    /**
     * A null object leaves all three keys untouched. Otherwise each key is overwritten, with ""
     * for any tag the object lacks, and the method returns this so it can be chained.
     */
    public ADBanner initFromJson(JSONObject object, boolean isFull) throws JSONException {
        if (object != null) {
            setKeyPhone(getStringByJsonTag(object, "phone"));
            setKeyTablet(getStringByJsonTag(object, "tablet"));
            setKeyVideo((getStringByJsonTag(object, "video")));
        }
        return this;
    }

    /**
     * Sets only the key that matches the type: BANNER sets the phone key and VIDEO sets the video
     * key. Other types and a null object change nothing, and any key not touched keeps its earlier
     * value.
     */
    public ADBanner initFromJsonTyped(JSONObject object, AdvertisingManagerBase.AdvertisingType bannerType) throws JSONException {
        if (object != null) {
            switch (bannerType) {
                case BANNER:
                    setKeyPhone(getStringByJsonTag(object, "phone"));
                    break;
                case VIDEO:
                    setKeyVideo((getStringByJsonTag(object, "video")));
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    /**
     * An absent tag gives the empty string rather than null, and toString treats that the same as
     * a missing key.
     */
    private String getStringByJsonTag(JSONObject object, String tag) throws JSONException {
        String result = "";
        if (object.has(tag)) {
            result = object.getString(tag);
        }
        return result;
    }

    @Override
    public String toString() {
        // Null or empty keys are left out. For example, ADMOB with phone "k" and an empty video
        // key gives "admob phone=k".
        return type.toString() + " " + (!TextUtils.isEmpty(keyPhone) ? "phone=" + keyPhone : "") + (!TextUtils.isEmpty(keyVideo) ? " video=" + keyVideo : "");
    }

    public enum BannerType {
        ADMOB("admob"),
        MOPUB_NATIVE("mopub_native"),
        MOPUB_MEDIATION("mopub_mediation"),
        MM_MEDIATION("mopub_mediation_millennial"),
        COLONY("adcolony"),
        IAD("iad");

        public String name;

        BannerType(String name) {
            this.name = name;
        }

        public boolean equalsName(String otherName) {
            return (otherName != null) && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }

        /**
         * Unlike equalsName, this ignores case, so "ADMOB" finds ADMOB through its lowercase name.
         * A null or unknown string gives null.
         */
        public static BannerType fromString(String text) {
            if (text != null) {
                for (BannerType bt : BannerType.values()) {
                    if (text.equalsIgnoreCase(bt.name)) {
                        return bt;
                    }
                }
            }
            return null;
        }
    }
}
