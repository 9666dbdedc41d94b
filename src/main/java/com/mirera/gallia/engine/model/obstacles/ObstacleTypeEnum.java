/*
 * Lists the obstacle kinds, each with the atlas region prefix its state uses and a rune flag read
 * when a bubble ball is made.
 */
package com.mirera.gallia.engine.model.obstacles;

public enum ObstacleTypeEnum {
	TREE("BlockB"), STONE("BlockA"), FLAG("BlockC"), BUBBLE("BlockBubble", false);
	boolean isRune = false;

	String pref;

	ObstacleTypeEnum(String _name) {
		pref = _name;
	}

	ObstacleTypeEnum(String _name, boolean isRune) {
		pref = _name;
		this.isRune = isRune;
	}

	public static ObstacleTypeEnum getRandom() {
		// Math.random is below 1, so the index runs from 0 to 3 and picks each constant evenly.
		return values()[(int) (Math.random() * values().length)];
	}

	public boolean isRune() {
		return isRune;
	}

	/**
	 * The flag lives on the shared constant, so setting it changes every later bubble built from
	 * it.
	 */
	public void isRune(boolean isRune) {
		this.isRune = isRune;
	}

	/**
	 * Maps B, A and C to tree, stone and flag, and BUBBLE to bubble; any other text gives STONE.
	 */
	public static ObstacleTypeEnum getTypeByPrefs(String _pref) {
		return _pref.equals("B")
			   ? TREE
			   : _pref.equals("A")
			   ? STONE
			   : _pref.equals("C") ? FLAG : _pref.equals("BUBBLE") ? BUBBLE : STONE;
	}
}
