/*
 * Red circled warrior state, tagged RED_CICLE; each call fetches the "RomanShield" region.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;

public class WarriorRedCicled implements WarriorState {

    @Override
    public TextureRegion getDefaultTexture(float delta) {
        return Assets.warriorsAtlas.findRegion("RomanShield");
    }

    @Override
    public WarriorActor.WarriorType getType() {
        return WarriorActor.WarriorType.RED_CICLE;
    }
}
