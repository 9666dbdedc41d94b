/*
 * Checks how portrait width and height map to a DisplayType, and the side effects of that
 * conversion: the static isLowDens flag, the default font size, and the singleton's current type.
 * It also checks the names each type gives to asset folders and file suffixes.
 */
package com.mirera.gallia.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirera.gallia.managers.CoreDisplayManager.DisplayType;

import org.junit.Test;

public class CoreDisplayManagerTest {

    @Test
    public void displayTypeFollowsThePortraitScreenSize() {
        assertEquals(DisplayType.STANDART, CoreDisplayManager.convertDisplayMetrics(320, 480));
        assertTrue(CoreDisplayManager.isLowDens);
        assertEquals(20, CoreDisplayManager.getInstance().getDefaultFontSize());

        // The same type as 320x480, but not low density, and the default font drops from 20 to 18.
        assertEquals(DisplayType.STANDART, CoreDisplayManager.convertDisplayMetrics(480, 800));
        assertFalse(CoreDisplayManager.isLowDens);
        assertEquals(18, CoreDisplayManager.getInstance().getDefaultFontSize());

        assertEquals(DisplayType.MEDIUM, CoreDisplayManager.convertDisplayMetrics(640, 1136));
        assertEquals(DisplayType.HD, CoreDisplayManager.convertDisplayMetrics(720, 1280));
        assertEquals(DisplayType.FULLHD, CoreDisplayManager.convertDisplayMetrics(1080, 2400));
        // Out of every portrait range: landscape, or too wide for its height.
        assertEquals(DisplayType.LARGE, CoreDisplayManager.convertDisplayMetrics(1280, 720));
        // 640 wide fits MEDIUM at 1136 high but is too wide for 1200, so it falls to LARGE.
        assertEquals(DisplayType.LARGE, CoreDisplayManager.convertDisplayMetrics(640, 1200));
        // The last conversion also set the singleton's current type.
        assertEquals(DisplayType.LARGE, CoreDisplayManager.getInstance().getCurrentDisplayType());
    }

    @Test
    public void displayTypeNamesTheAssetFolderAndSuffix() {
        // toString gives the lower-case folder name; toStringCap gives the file suffix, and for
        // STANDART it is spelled "Standard".
        assertEquals("fullhd", DisplayType.FULLHD.toString());
        assertEquals("FullHd", DisplayType.FULLHD.toStringCap());
        assertEquals("Standard", DisplayType.STANDART.toStringCap());
    }
}
