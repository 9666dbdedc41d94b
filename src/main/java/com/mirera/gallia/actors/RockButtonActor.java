/*
 * Implements one menu rock as a group: a face sprite that swaps between normal and pressed
 * textures, plus a shadow Image child that flashes on press. A touch-down inside hitRect starts
 * the shadow sequence and plays the click sound. The first step of that sequence swaps in the
 * pressed texture. A release inside hitRect tells the listener, and every release puts the normal
 * texture back. Draw needs a parent because the face takes its tint from the parent's colour.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

public class RockButtonActor extends Group {

    private static final String TAG = "RockButtonActor";
    private RockButtonListener listener;
    private Texture pressedTexture;
    private SequenceAction shadowAnimation;
    private MyGdxGame game;
    private Texture normalTexture;
    private Texture shadowTexture;
    private Rectangle hitRect;
    private Sprite mButtonSprite;
    private RockBackgroungGroup parentGroup;
    private Image shadowImage;
    private ShapeRenderer shapeRenderer;
    /**
     * touchDown returns true even for touches outside hitRect. This keeps touchUp arriving for
     * that pointer, which is where the face is reset.
     */
    private ClickListener onClickListener = new ClickListener() {

        // x and y arrive in this button's local coordinates, which are the same space hitRect
        // uses.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Check click by hit rectangle
            if (hitRect.contains(x, y)) {
                shadowAnimation();
                game.getSoundManager().play(SoundManager.SoundType.MAIN_ROCK_BUTTON_CLICK);
            }
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (hitRect.contains(x, y)) {
                // The listener is notified only when the release lands inside hitRect. A release
                // elsewhere still resets the face below.
                super.touchUp(event, x, y, pointer, button);
                if (listener != null) {

                    listener.click(RockButtonActor.this);
                }
            }
            setSpriteUnpressed();
        }
    };

    public RockButtonActor(MyGdxGame game, Texture normalTexture, Texture pressedTexture, Texture shadowTexture) {
        this.game = game;
        this.pressedTexture = pressedTexture;
        this.normalTexture = normalTexture;
        this.shadowTexture = shadowTexture;
        this.mButtonSprite = new Sprite(normalTexture);
        this.shapeRenderer = new ShapeRenderer();

        mButtonSprite.setTexture(normalTexture);
        // The face sprite takes the full size of the normal texture at the button's local origin.
        mButtonSprite.setBounds(getX(), getY(), normalTexture.getWidth(), normalTexture.getHeight());
        mButtonSprite.setPosition(getX(), getY());

        this.addListener(onClickListener);
        Utils.write(TAG, "Init " + normalTexture + " " + getX() + " " + getY());
        setBounds(getX(), getY(), normalTexture.getWidth(), normalTexture.getHeight());
        // hitRect spans the texture's full width and height, shifted up by height minus width. For
        // a 100×160 texture and an actor still at (0, 0), it covers x 0..100 and y 60..220.
        hitRect = new Rectangle(getX(), getY() + normalTexture.getHeight() - normalTexture.getWidth(), normalTexture.getWidth(), normalTexture.getHeight());

        shadowImage = new Image(shadowTexture);
        // The shadow starts fully transparent; only the press sequence makes it visible.
        shadowImage.getColor().a = 0f;
        shadowImage.setPosition(getX(), getY());
        shadowImage.setBounds(getX(), getY(), shadowTexture.getWidth(), shadowTexture.getHeight());
        addActor(shadowImage);

    }

    public void setListener(RockButtonListener listener) {
        this.listener = listener;
    }

    public void setParent(RockBackgroungGroup la) {
        super.setParent(la);
        parentGroup = la;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        mButtonSprite.setPosition(getX(), getY());
        // getParent() is used without a check, so the button must be in a group before it is
        // drawn.
        mButtonSprite.setColor(this.getParent().getColor());
        mButtonSprite.draw(batch);
        // super.draw paints the shadow child after the face, so the shadow appears on top of it.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        // Do not forget to call this metod from super
        super.act(delta);
    }

    public void makeBlur() {
        // This only blocks touches; nothing visual changes here.
        this.setTouchable(Touchable.disabled);
    }

    public void makeUnblur() {
        this.setTouchable(Touchable.enabled);
    }

    public void shadowAnimation() {
        Utils.write(TAG, shadowImage.getImageHeight() + "");
        if (shadowImage != null) {
            // A new sequence starts only when the shadow has no running action, so taps during the
            // 0.3 s flash do not stack. The 0.3 s is 0.1 fade-in plus 0.2 for the parallel step,
            // with an instant move back.
            if (shadowImage.getActions().size == 0)
                shadowImage.addAction(getShadowAnimation());
        }
    }

    private SequenceAction getShadowAnimation() {

        AlphaAction fadeIn = new AlphaAction();
        fadeIn.setAlpha(1);
        fadeIn.setDuration(0.1f);

        MoveToAction moveAction = new MoveToAction();
        // Moves the shadow up by 4% of its texture height, so a 50-high shadow rises 2 units over
        // 0.2 s.
        moveAction.setPosition(shadowImage.getX(), (float) (shadowImage.getY() + shadowTexture.getHeight() * 0.04));
        moveAction.setDuration(0.2f);

        // backMove has no duration, so the shadow snaps back once the parallel step ends. By then
        // fadeOut, which takes only 0.1 s, has already made it transparent.
        MoveToAction backMove = new MoveToAction();
        backMove.setPosition(shadowImage.getX(), shadowImage.getY());

        AlphaAction fadeOut = new AlphaAction();
        fadeOut.setAlpha(0);
        fadeOut.setDuration(0.1f);

        // The pressed texture is applied as the sequence's first step, on the next act after
        // touchDown, not inside touchDown itself.
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                setSpritePressed();
            }
        });

        // The move targets come from the shadow's position when the sequence is built. The
        // empty-actions check in shadowAnimation keeps a rebuild mid-flight from shifting the rest
        // point.
        shadowAnimation = Actions.sequence(runnableAction, fadeIn, Actions.parallel(moveAction, fadeOut), backMove);

        return shadowAnimation;
    }

    private void setSpritePressed() {
        if (mButtonSprite != null && pressedTexture != null) {
            mButtonSprite.setTexture(pressedTexture);
        }
    }

    private void setSpriteUnpressed() {
        if (mButtonSprite != null && normalTexture != null) {
            mButtonSprite.setTexture(normalTexture);
        }
    }

    private boolean isTouchedSprite(float x, float y, Sprite sprite) {
        return getX() + x > sprite.getX() && getX() + x < sprite.getX() + sprite.getWidth() && getY() + y > sprite.getY() && getY() + y < sprite.getY() + sprite.getHeight();
    }

    /**
     * RockBackgroungGroup implements this interface to route a tapped rock to the matching menu
     * panel.
     */
    public interface RockButtonListener {
        public void click(RockButtonActor abuoutActor);
    }

}
