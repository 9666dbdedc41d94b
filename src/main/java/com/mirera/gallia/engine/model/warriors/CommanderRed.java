/*
 * Fixed look for the red commander: the "Commander" region is looked up once at construction and
 * returned whatever delta is passed.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;

public class CommanderRed implements WarriorState {

    TextureRegion mTexture;

    public CommanderRed() {
        // Assets.warriorsAtlas must be loaded before construction.
        this.mTexture = Assets.warriorsAtlas.findRegion("Commander");
    }

    @Override
    public TextureRegion getDefaultTexture(float delta) {
        return mTexture;
    }

    @Override
    public WarriorActor.WarriorType getType() {
        return WarriorActor.WarriorType.COMMANDER_RED;
    }



}
