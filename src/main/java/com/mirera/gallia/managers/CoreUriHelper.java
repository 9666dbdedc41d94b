/*
 * Constant web addresses of the privacy policy and terms of use pages.
 */
package com.mirera.gallia.managers;

public class CoreUriHelper {
    public static final String URL_PRIVACY = "http://studio.example/privacy-policy";
    public static final String URL_TERMS = "http://studio.example/terms-of-use";
}
