/*
 * Blue circled warrior state: the "RomanShield" region is looked up once at construction and
 * returned for any delta.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;

public class WarriorBlueCicled implements WarriorState {

    TextureRegion mTexture;

    public WarriorBlueCicled() {
        // Assets.warriorsAtlas must be loaded before construction.
        this.mTexture = Assets.warriorsAtlas.findRegion("RomanShield");
    }

    @Override
    public TextureRegion getDefaultTexture(float delta) {
        return mTexture;
    }

    @Override
    public WarriorActor.WarriorType getType() {
        return WarriorActor.WarriorType.BLUE_CICLED;
    }
}
