/*
 * Wraps one scene2d Table in a Group and stacks each added actor as its own full-width row in it;
 * drawing and acting fall through to Group.
 */
package com.mirera.gallia.stages;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirera.gallia.MyGdxGame;

public class ScrollPaneContainer extends Group {
    private static final String TAG = ScrollPaneContainer.class.getSimpleName();
    private Table mBackgroundGroup;

    public ScrollPaneContainer(MyGdxGame game) {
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


    public void addPages(Actor... pages) {
        for (Actor paneActor : pages) {
            addPage(paneActor);
        }
    }

    public void addPage(Actor page) {
        // Expand and fill let the page take the table's whole width, and row() ends the row so the
        // next page goes below it.
        mBackgroundGroup.add(page).expandX().fillX().row();
        // Marks the table's layout as stale so it lays out the new row.
        mBackgroundGroup.invalidate();
    }

    /**
     * Returns the live table, not a copy.
     */
    public Table getBackground() {
        return mBackgroundGroup;
    }

}
