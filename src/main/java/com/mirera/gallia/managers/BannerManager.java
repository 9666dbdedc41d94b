/*
 * Turns a JSON description of ad networks into an ordered map of banner settings, then walks that
 * map round-robin to pick which network's keys the next ad request uses. parseBannerJSON builds
 * the map in the order of the "network" array and makes the first pick. reDecideProper moves on to
 * the next entry that has a non-empty key. setCurrentTypeIsOk and a true isLastPosition reset the
 * cursor, so the following pick starts from the first entry again. The picked type, key and video
 * key sit in fields read through the getters, and getEventLabelForTracker maps the picked type to
 * a tracker label.
 */
package com.mirera.gallia.managers;

import android.content.Context;
import android.text.TextUtils;

import com.mirera.gallia.MyApplication;
import com.mirera.gallia.handlers.TrackerHandler;
import com.mirera.gallia.pojos.ADBanner;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerManager {

  private static final String JSON_NETWORK = "network";
  private static final String JSON_BANNERS = "banners";
  private ADBanner.BannerType properType;
  private ADBanner.BannerType properTypeIsOk;
  private boolean isVideo = false;
  private boolean isDecided = false;
  private boolean isReloaded = false;
  private Context mContext;
  /**
   * Position of the selected entry in the map's iteration order; -1 means nothing is selected, so
   * the next decision starts at index 0.
   */
  private int currentKeyIndex = -1;
  private int okKeyIndex = 0;
  private String properKey;
  private String properKeyVideo;
  /**
   * A LinkedHashMap, so the iteration order that drives the rotation matches the order of the
   * "network" array; a type listed twice keeps its first position but holds the later banner.
   */
  private Map<ADBanner.BannerType, ADBanner> bannerHashMap;

  public BannerManager(Context context) {
    this.mContext = context;
  }

  public void parseBannerJSON(JSONObject bannersJSONData) {
    boolean isApi16orLess = MyApplication.getInstance().isApi16Less();
    if (bannersJSONData != null) {
      try {
        JSONArray networks = bannersJSONData.getJSONArray(JSON_NETWORK);
        // The map is replaced only after the "network" array is found; if "banners" is then
        // missing, the JSONException leaves this new map empty and no type is decided.
        bannerHashMap = new LinkedHashMap<>();
        JSONObject banners = bannersJSONData.getJSONObject(JSON_BANNERS);
        //prepare for hashMap
        for (int i = 0; i < networks.length(); i++) {
          final String type = networks.getString(i);
          // On API 16 or lower, networks whose name matches MM_MEDIATION, ignoring case, are left
          // out of the rotation.
          if (isApi16orLess) {
            if (!type
                .equalsIgnoreCase(ADBanner.BannerType.MM_MEDIATION.toString())) {
              final ADBanner parsedBanner = parseBanner(banners, type);
              if (parsedBanner != null) {

                bannerHashMap.put(parsedBanner.getType(), parsedBanner);
              }
            }
          }
          else {
            final ADBanner parsedBanner = parseBanner(banners, type);
            if (parsedBanner != null) {
              bannerHashMap.put(parsedBanner.getType(), parsedBanner);
            }
          }
        }
        // setup first ad type and select it for first load
        decideProperAdType();
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Picks the first entry after currentKeyIndex whose phone key is non-empty (TextUtils.isEmpty
   * treats null and "" alike) and stores its type, key and video key. Example with entries A, B, C
   * and currentKeyIndex 0: index 0 is skipped and B at 1 is chosen if its key is set, otherwise C
   * at 2. A later call with the index at 2 wraps to -1 and chooses A. If no later entry has a key,
   * nothing changes and the previous choice stays.
   */
  private void decideProperAdType() {
    if (bannerHashMap != null) {
      // After the last entry, start again from the first one.
      if (currentKeyIndex >= (bannerHashMap.size() - 1)) {
        currentKeyIndex = -1;
      }
      int index = -1;
      for (Map.Entry<ADBanner.BannerType, ADBanner> adBannerEntry : bannerHashMap
          .entrySet()) {
        index++;
        if (index > currentKeyIndex) {
          ADBanner.BannerType type = adBannerEntry.getKey();
          ADBanner banner = adBannerEntry.getValue();
          String key = "";
          String keyVideo = "";
          // MOPUB_NATIVE uses its phone key as the video key too, so getKeyVideo is not read for
          // that type.
          if (type == ADBanner.BannerType.MOPUB_NATIVE) {
            key = banner.getKeyPhone();
            keyVideo = banner.getKeyPhone();
          }
          else {
            key = banner.getKeyPhone();
            keyVideo = banner.getKeyVideo();
          }
          if (!TextUtils.isEmpty(key)) {
            setProperKey(key);
            setProperType(type);
            setProperKeyVideo(keyVideo);
            isDecided = true;
            // This jumps to the matched index, so entries with empty keys that were skipped are
            // not revisited.
            currentKeyIndex = index;
            return;
          }
        }
      }
    }
  }


  /**
   * Public way to rotate to the next network; logs the new index and type after the decision.
   */
  public void reDecideProper() {
    decideProperAdType();
    com.mirera.gallia.utils.Utils.writeLog("Selected ADS", currentKeyIndex + " type=" + getProperType());
  }

  /**
   * Passes the paid-version flag on to initFromJson. Returns null only when banners is null; when
   * banners has no entry for type, the returned ADBanner never had setType or initFromJson called.
   */
  private ADBanner parseBanner(JSONObject banners, String type) throws JSONException {
    boolean isPaidVersion = MyApplication.getInstance().isPaidVersion();
    ADBanner banner = null;
    if (banners != null) {
      banner = new ADBanner();
      if (banners.has(type)) {
        ADBanner.BannerType bannerType = ADBanner.BannerType.fromString(type);
        banner.setType(bannerType);
        JSONObject jsonObject = banners.getJSONObject(type);
        banner.initFromJson(jsonObject, isPaidVersion);
      }
    }
    return banner;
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

  public String getProperKeyVideo() {
    return properKeyVideo;
  }

  public void setProperKey(String properKey) {
    this.properKey = properKey;
  }

  public void setProperKeyVideo(String properKeyVideo) {
    this.properKeyVideo = properKeyVideo;
  }

  public boolean isDecided() {
    return isDecided;
  }

  private int getCurrentIndex() {
    return currentKeyIndex;
  }

  /**
   * Clears isDecided so the current choice is treated as pending again; the cursor is kept, so the
   * same entry stays selected.
   */
  public void reloadCurrentIndex() {
    isReloaded = true;
    isDecided = false;
  }

  /**
   * Fails with a NullPointerException if the JSON was never parsed. The check for size - 1 is true
   * once the last entry has been selected; the index is then reset to -1.
   */
  public boolean isLastPosition() {
    boolean lastPosition = false;
    // Because the cursor is reset, the next reDecideProper after a true result selects the first
    // entry that has a key.
    if (currentKeyIndex == bannerHashMap.size() - 1) {
      currentKeyIndex = -1;
      lastPosition = true;
    }
    return lastPosition;
  }

  /**
   * Records the type and index that delivered an ad, then resets the cursor so the next decision
   * starts from the first entry in the map.
   */
  public void setCurrentTypeIsOk() {
    properTypeIsOk = properType;
    okKeyIndex = currentKeyIndex;
    currentKeyIndex = -1;
  }

  /**
   * Combines the selected type with whether an ad was filled to pick a tracker label; for a type
   * without a case here, null is returned.
   */
  public TrackerHandler.ADS getEventLabelForTracker(boolean loaded) {
    TrackerHandler.ADS adType = null;
    switch (properType) {
      case ADMOB:
        adType = loaded ? TrackerHandler.ADS.AM_Native_FILLED : TrackerHandler.ADS.AM_Native_NOFILL;
        break;
      case MOPUB_NATIVE:
        adType = loaded ? TrackerHandler.ADS.MU_Marketplace_FILLED
            : TrackerHandler.ADS.MU_Marketplace_NOFILL;
        break;
      case MOPUB_MEDIATION:
        adType = loaded ? TrackerHandler.ADS.MU_Mediation_FILLED
            : TrackerHandler.ADS.MU_Mediation_NOFILL;
        break;
      case MM_MEDIATION:
        adType = loaded ? TrackerHandler.ADS.MM_MEDIATION_FILLED
            : TrackerHandler.ADS.MM_MEDIATION_NOFILL;
        break;
    }
    return adType;
  }
}
