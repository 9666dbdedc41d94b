/*
 * Wraps a public list of BonusActor objects, which is null until assigned.
 */
package com.mirera.gallia.pojos;

import com.mirera.gallia.engine.model.BonusActor;

import java.util.ArrayList;

public class MapArrayBonusJsonReader {

    public ArrayList<BonusActor> bonuses;

}
