/*
 * Static helpers that build asset paths under data/, choosing a per-display-type folder and file
 * suffix from CoreDisplayManager.DisplayType. Overloads taking a type use it as given, while
 * getTextPathBtDisplayType(String) and getImagePathPrefixed read the current type from the
 * CoreDisplayManager singleton. Music and sound paths have no display folder.
 */
package com.mirera.gallia.managers;

public class ResorcesPathResolver {

    private static final String TAG = "ResorcesPathResolver";


    private static final String extansionPath = "/Android/obb/com.mirera.gallia/main.9.com.mirera.gallia.obb/";

    /*Path prefixes*/
    private static final String imagePref = "data/images/";
    private static final String txtPref = "data/txt/";
    private static final String musicPref = "data/music/";
    private static final String soundPref = "data/sound/";


    /*
    * Get path to correct folder and suffix
    * */
    public static String getImagesPathBtDisplayType(CoreDisplayManager.DisplayType type, String name){
        return imagePref + type.toString() + "/" + name;
    }

    public static String getTextPathBtDisplayType(CoreDisplayManager.DisplayType type, String name){
        return txtPref + type.toString() + "/" + name;
    }

    public static String getImageName(CoreDisplayManager.DisplayType type, String prefix){
        StringBuilder builder = new StringBuilder();
        // Builds only a file name: prefix, an underscore, the type's toStringCap, then .png, so
        // prefix btn gives btn_ followed by that text and .png.
        return builder.append(prefix).append("_").append(type.toStringCap()).append(".png").toString();
    }


    /*
    * Get path to correct image resources
    * */
    public static String getImagePathWithDisplayPrefix(CoreDisplayManager.DisplayType type, String name){
        // The folder uses the type's toString and the suffix its toStringCap, giving
        // data/images/<toString>/name_<toStringCap>.png.
        return imagePref + type.toString() + "/" + name + "_" + type.toStringCap() + ".png";
    }


    public static String getImagePathWithDisplayPrefixAndFormat(CoreDisplayManager.DisplayType type, String name, String format){
        // format is appended as is, so it has to carry its own leading dot.
        return imagePref + type.toString() + "/" + name + "_" + type.toStringCap() + format;
    }

    public static String getPathToResByDisplayTypeImage(CoreDisplayManager.DisplayType type){
        return imagePref + type.toString() + "/";
    }






    /*
    * Text resources
    * */
    public static String getTextPathBtDisplayType(String name){
        return txtPref + CoreDisplayManager.getInstance().getCurrentDisplayType().toString() + "/" + name;
    }

    public static String getImagePathPrefixed(String name){
        CoreDisplayManager.DisplayType type = CoreDisplayManager.getInstance().getCurrentDisplayType();
        return imagePref + type.toString() + "/" + name + "_" + type.toStringCap() + ".png";
    }




    /*
    * Get Music path
    * */
    public static String getMusicPath(String name){
        return musicPref + name;
    }

    public static String getSoundPath(String name){
        return soundPref + name;
    }

    /**
     * Fixed ogg subfolder under the sound directory.
     */
    public static String getSoundPathTEst(String name){
        return "data/sound/ogg/" + name;
    }



    /*
    * External test method
    * */
    public static String getExpansionPath(String packageName, int versionCode){
        // For package p and version 9 this yields /Android/obb/p/main.9.p.obb.
        return "/Android/obb/" + packageName + "/" + "main" + "." + versionCode + "." + packageName + "." + "obb";
    }
}
