// Stand-in for AdColony's AdColonyInterstitialAd: show() plays the ad of its zone (see AdColonyAd).
package com.jirbo.adcolony;

public class AdColonyInterstitialAd extends AdColonyAd {

    public AdColonyInterstitialAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyInterstitialAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        play(false);
    }
}
