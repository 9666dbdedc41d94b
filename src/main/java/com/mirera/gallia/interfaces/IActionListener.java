/*
 * Declares start and end callbacks, each receiving an Actions object.
 */
package com.mirera.gallia.interfaces;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public interface IActionListener {
    void actionStart(Actions action);
    void actionsEnd(Actions action);
}
