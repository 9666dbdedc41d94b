/*
 * A two-texture button that shows disabledTexture in the Passiv state and normalTexture in the
 * Activ state, and starts out disabled at scale 1. A click plays a short scale pulse. After the
 * pulse, a statable button flips its state and a non-statable one is forced to Activ, then
 * SettingsButtonListener is told of the click. setState lets outside code set the state, but the
 * texture changes only in statable mode.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirera.gallia.MyGdxGame;

public class FlatButtonActor extends Actor {
    private static final String TAG = "FlatButtonActor";
    private Texture normalTexture;
    private Texture disabledTexture;
    private Sprite mButtonSprite;
    private MyGdxGame game;
    private State state;
    private String name;
    private boolean isSelected = false;
    private SettingsButtonListener listener;
    private boolean isStatable = true;

    public FlatButtonActor(MyGdxGame game, Texture normalTexture, Texture disabledTexture) {
        this.game = game;
        this.normalTexture = normalTexture;
        this.disabledTexture = disabledTexture;
        // Sprite.setTexture keeps the sprite's size, so the bounds set in makeDisabled and
        // makeActiv always stay at this disabled texture's size.
        mButtonSprite = new Sprite(disabledTexture);

        setPosition(getX(), getY());
        // Centering the origin makes the scale pulse grow around the middle. Integer division
        // applies, so a width of 101 gives an origin of 50.
        setOrigin(normalTexture.getWidth() / 2,
                normalTexture.getHeight() / 2);
        addListener(onClickListener);
        makeDisabled();
        setScale(1f);
    }

    public void setStatable(boolean statable) {
        isStatable = statable;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawButton(batch);
        super.draw(batch, parentAlpha);
    }

    private void drawButton(Batch batch) {
        mButtonSprite.setPosition(getX(), getY());
        mButtonSprite.setOrigin(getOriginX(), getOriginY());
        mButtonSprite.setScale(getScaleX(), getScaleY());
        mButtonSprite.draw(batch);
    }

    private ClickListener onClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // A non-statable, unselected button is switched to disabled at once, before the pulse
            // starts. isSelected changes only while the button is statable.
            if (!isStatable) {
                if (!isSelected) {
                    makeDisabled();
                }
            }
            // The pulse takes 0.04 s to reach 1.04 scale and 0.04 s to return. The state change
            // and the listener call run only after both steps, about 0.08 s after the click, and
            // only when a listener is set.
            addAction(Actions.sequence(
                    Actions.scaleTo(1.04f, 1.04f, .04f),
                    Actions.scaleTo(1, 1, .04f),
                    Actions.run(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        if (isStatable) {
                                            workLikeStatable();
                                        } else {
                                            makeActiv();
                                        }
                                        listener.click(FlatButtonActor.this);
                                    }
                                }
                            }
                    )
            )
            );
        }

        private boolean isTouchedSprite(float x, float y, Sprite sprite) {
            boolean b = getX() + x > sprite.getX()
                    && getX() + x < sprite.getX() + sprite.getWidth()
                    && getY() + y > sprite.getY()
                    && getY() + y < sprite.getY() + sprite.getHeight();
            return b;
        }
    };

    /**
     * The state is recorded in both modes, but only statable buttons swap their texture here, so a
     * non-statable button keeps its current look.
     */
    public void setState(boolean isActive) {
        this.state = isActive ? State.Activ : State.Passiv;
        if (isStatable) {
            if (isActive) {
                makeActiv();
            } else {
                makeDisabled();
            }
        }
    }

    public State getState() {
        return state;
    }

    public boolean isActiveState() {
        return this.state == State.Activ;
    }

    /**
     * Both make methods set the state field along with the texture, so getState and isActiveState
     * follow whatever was shown last.
     */
    public void makeDisabled() {
        if (mButtonSprite != null) {
            mButtonSprite.setTexture(disabledTexture);
            state = State.Passiv;
            setBounds(getX(), getY(), mButtonSprite.getWidth(), mButtonSprite.getHeight());
            if (isStatable) {
                isSelected = false;
            }
        }
    }

    public void makeActiv() {
        if (mButtonSprite != null) {
            mButtonSprite.setTexture(normalTexture);
            state = State.Activ;
            setBounds(getX(), getY(), mButtonSprite.getWidth(), mButtonSprite.getHeight());
            if (isStatable) {
                isSelected = true;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Flips between the two states and reports the new one through stateChanged; click is called
     * right after this returns.
     */
    private void workLikeStatable() {
        if (this.state == State.Activ) {
            makeDisabled();
            listener.stateChanged(State.Passiv);
        } else if (this.state == State.Passiv) {
            makeActiv();
            listener.stateChanged(State.Activ);
        }
    }

    public void setListener(SettingsButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Activ shows normalTexture and Passiv shows disabledTexture.
     */
    public enum State {
        Activ, Passiv
    }

    public interface SettingsButtonListener {
        void click(FlatButtonActor buttonActor);

        void stateChanged(State state);
    }
}
