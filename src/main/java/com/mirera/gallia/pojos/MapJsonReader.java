/*
 * Holds a level's number, map position and coin count as public fields; toString prints the
 * position first.
 */
package com.mirera.gallia.pojos;

public class MapJsonReader {
    public int num;
    public float mapX;
    public float mapY;
    public int coins;

    @Override
    public String toString() {
        return mapX + " " + mapY + " num=" + num;
    }
}
