/*
 * Wraps a public list of CoreLevel entries, which is null until assigned.
 */
package com.mirera.gallia.pojos;

import java.util.ArrayList;

public class CoreLevelData {
    public ArrayList<CoreLevel> levels;
}
