/*
 * A group that stacks page actors vertically in one inner table, each page in its own row in the
 * order added. getBackground exposes that table so callers can size or place it.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirera.gallia.MyGdxGame;

public class ScrollPaneContainer extends Group {
    private static final String TAG = "ScrollPaneContainer";
    private Table mBackgroundGroup;

    public ScrollPaneContainer(MyGdxGame game) {
        super();
        mBackgroundGroup = new Table();
        addActor(mBackgroundGroup);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void addPages(Actor... page) {
        for (Actor paneActor : page) {
            addPage(paneActor);
        }
    }

    public void addPage(Actor page) {
        // expandX and fillX stretch the page to the table's width. invalidate makes the table lay
        // out again with the new row on its next layout pass.
        mBackgroundGroup.add(page).expandX().fillX().row();
        mBackgroundGroup.invalidate();

    }

    public Table getBackground() {
        return mBackgroundGroup;
    }

}
