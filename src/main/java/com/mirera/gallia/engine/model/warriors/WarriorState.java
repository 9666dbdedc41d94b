/*
 * A warrior's look: a texture for the given frame delta, plus its type tag.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;

public interface WarriorState {
    TextureRegion getDefaultTexture(float delta);

    WarriorActor.WarriorType getType();
}
