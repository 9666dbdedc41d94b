// Stand-in for the MoPub MoPubErrorCode enum: the stand-in interstitial never fails a load, so it names no error.
package com.mopub.mobileads;

/**
 * Empty here; the MoPub enum has codes such as NO_FILL.
 */
public enum MoPubErrorCode {
}
