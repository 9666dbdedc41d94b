package com.mirera.gallia;

/**
 * The build constants that the Android Gradle build would generate: the free build of the game.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mirera.gallia";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "1.22";
}
