/*
 * Yellow-oval warrior state that returns the RomanShield atlas region, looked up once at
 * construction, and ignores the delta it is given.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;

public class WarriorYellowOval implements WarriorState{

	TextureRegion mTexture;
	
	public WarriorYellowOval() {
		mTexture = Assets.warriorsAtlas.findRegion("RomanShield");
	}

	@Override
	public TextureRegion getDefaultTexture(float _delta) {
		return mTexture;
	}

	@Override
	public WarriorActor.WarriorType getType() {
		return WarriorActor.WarriorType.YELLOW_OVAL;
	}
	
}
