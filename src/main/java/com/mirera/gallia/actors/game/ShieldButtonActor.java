/*
 * A scene2d button actor that draws an optional background sprite and then either its normal
 * sprite or a "breaked" stub sprite, and shrinks while pressed. The click listener only flips
 * isSelected; act and update turn that flag into the actor's scale, and drawButtonSprite copies
 * the actor's scale onto whichever sprite it draws. update must be called to store the game state,
 * which the first constructor's listener checks before reacting to a press. setPosition moves
 * every sprite together with the actor.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

public class ShieldButtonActor extends Actor {
    protected static final float ANIM_DURATION = 0.1f;
    private static final String TAG = "BackActor";
    protected Vector2 backBtnPosition;
    /**
     * Press flag. It is set by the listener and read by act and update, which turn it into the
     * shrunken or normal scale.
     */
    protected boolean isSelected;
    /**
     * Stays null until update is first called. Until then, the first constructor's listener never
     * reaches the Running branch, so presses there have no visual effect.
     */
    private GameScreenTest.GameState state;
    /**
     * Scale used while pressed. The default 0.95 draws the button at 95% of its size during a
     * touch.
     */
    private float _scaleXmin = 0.95f;
    private float _scaleYmin = 0.95f;
    private Sprite mTextureSprite;
    private AbstractScreen screen;
    private Sprite mBgSprite;
    /**
     * Chooses which sprite drawButtonSprite shows. Only the Sprite constructor creates the breaked
     * sprite, so with the Texture constructor a true value draws no button sprite at all.
     */
    private boolean isBreaked = false;
    private Sprite mTextureSpriteBreaked;
	private TextureAtlas.AtlasRegion mBreakedRegion;

    public ShieldButtonActor(final AbstractScreen screen, Texture buttonTexture, boolean withBg) {
        this.screen = screen;
        mTextureSprite = new Sprite(buttonTexture);

        if (withBg) {
            mBgSprite = new Sprite(Assets.mapBackBtnBgTexture);
        }

        // Size is taken from the background when there is one, so the whole background becomes the
        // actor's bounds and touch area.
        setHeight(withBg ? mBgSprite.getHeight() : mTextureSprite.getHeight());
        setWidth(withBg ? mBgSprite.getWidth() : mTextureSprite.getWidth());

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (state == GameScreenTest.GameState.Running) {
                    isSelected = true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (state == GameScreenTest.GameState.Running) {
                    isSelected = false;
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }

        });
    }

    public ShieldButtonActor(final AbstractScreen screen, Sprite buttonSprite, boolean withBg) {
        this.screen = screen;

        mTextureSprite = buttonSprite;
        // Stub sprite shown instead of the button while isBreaked is true.
        mTextureSpriteBreaked = new Sprite(Assets.gameWindowAtlas.findRegion("ButtonStub"));

        if (withBg) {
            mBgSprite = new Sprite(Assets.mapBackBtnBgTexture);
        }

        setHeight(withBg ? mBgSprite.getHeight() : mTextureSprite.getHeight());
        setWidth(withBg ? mBgSprite.getWidth() : mTextureSprite.getWidth());

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (state == GameScreenTest.GameState.Running) {
                    isSelected = true;
                }
                // In this constructor the flag is set whatever the game state is, so the Running
                // check above does not change the outcome.
                isSelected = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (state == GameScreenTest.GameState.Running) {
                    isSelected = false;
                }
                // Cleared unconditionally, just as touchDown sets it unconditionally.
                isSelected = false;

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }

        });
    }

    public void setBreaked(boolean isBreaked) {
        this.isBreaked = isBreaked;
    }

    public boolean isBreaked() {
        return isBreaked;
    }

    @Override
    public void setPosition(float x, float y) {
        backBtnPosition = new Vector2(x, y);
        super.setPosition(x, y);

        // Re-applies the same position together with the current width and height, so the bounds
        // keep matching the size chosen in the constructor.
        this.setBounds(x, y, getWidth(), getHeight());

        if (mTextureSprite != null) {
            mTextureSprite.setPosition(backBtnPosition.x, backBtnPosition.y);
            setOrigin(mTextureSprite.getWidth() / 2, mTextureSprite.getHeight() / 2);
        }

        if (mTextureSpriteBreaked != null) {
            mTextureSpriteBreaked.setPosition(backBtnPosition.x, backBtnPosition.y);
            // When both sprites exist, this call runs last, so the breaked sprite's half-size
            // becomes the actor's origin.
            setOrigin(mTextureSpriteBreaked.getWidth() / 2, mTextureSpriteBreaked.getHeight() / 2);
        }

        if (mBgSprite != null) {
            // The background shares the bottom-left corner with the button sprite, so the two stay
            // aligned.
            mBgSprite.setPosition(getX(), getY());
        }
    }

    public void setScaleFactorX(float val) {
        this._scaleXmin = val;
    }

    public void setScaleFactorY(float val) {
        this._scaleYmin = val;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs every frame whatever the game state, so a pressed button stays shrunk until touchUp
        // clears the flag.
        if (isSelected) {
            setScale(_scaleXmin, _scaleYmin);
        } else {
            setScale(1f, 1f);
        }
    }

    /**
     * Stores the game state for the listener. The scale is only refreshed here while the state is
     * Running; outside Running, act still applies it each frame.
     */
    public void update(GameScreenTest.GameState state, float delta) {
        this.state = state;

        if (state == GameScreenTest.GameState.Running) {
            if (isSelected) {
                setScale(_scaleXmin, _scaleYmin);
            } else {
                setScale(1f, 1f);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The background is drawn before the button sprite so that the button appears on top.
        drawBg(batch, parentAlpha);
        drawButtonSprite(batch, parentAlpha);
    }

    private void drawButtonSprite(Batch batch, float alpha) {
        if (isBreaked) {
            if (mTextureSpriteBreaked != null) {
                // The sprite does not follow the actor's scale by itself, so the actor's scale is
                // copied to it just before drawing.
                mTextureSpriteBreaked.setScale(this.getScaleX(), this.getScaleY());
                mTextureSpriteBreaked.draw(batch, alpha);
            }
        } else {

            if (mTextureSprite != null) {
                mTextureSprite.setScale(this.getScaleX(), this.getScaleY());
                mTextureSprite.draw(batch, alpha);
            }
        }
    }

    private void drawBg(Batch batch, float alpha) {
        if (mBgSprite != null) {
            mBgSprite.draw(batch, alpha);
        }
    }

    /**
     * Tests a point in local coordinates against strict bounds, so edge points miss. For example,
     * with width 100, x = 0 and x = 100 give false, while x = 50 gives true.
     */
    boolean isActorHit(float x, float y, float width, float height) {
        return x > 0 && x < width && y > 0 && y < height;
    }
}
