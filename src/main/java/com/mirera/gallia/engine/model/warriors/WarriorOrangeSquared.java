/*
 * Orange squared warrior state that looks up the "RomanShield" region from the shared atlas on
 * every call, ignoring delta.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;

public class WarriorOrangeSquared implements WarriorState {
    float elapsedTime = 0f;
    boolean isEnd = false;

    @Override
    public TextureRegion getDefaultTexture(float delta) {
        return Assets.warriorsAtlas.findRegion("RomanShield");
    }

    @Override
    public WarriorActor.WarriorType getType() {
        return WarriorActor.WarriorType.ORANGE_SQUARED;
    }
}
