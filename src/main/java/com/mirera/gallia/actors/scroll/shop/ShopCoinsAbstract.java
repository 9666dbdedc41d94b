/*
 * Builds a shop panel as a scene2d Group: one or more buy buttons sharing a single "buttonBuy"
 * style, an optional background sprite, and a shared click listener. Subclasses supply the atlas,
 * background, name-to-label map and buttons through abstract hooks, which the constructor calls in
 * a fixed order. A tap plays a sound, sends a tracker event and runs a short press animation. When
 * the animation ends, buy receives the button's attached SKU name. Each frame, the background and
 * buttons are placed again from the group's current position.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.utils.CoreColorUtils;

import java.util.Map;

public abstract class ShopCoinsAbstract extends Group {
    private static final String PRICE_STUB = "...";
    private static final String TAG = "ShopCoinsAbstaract";

    private Sprite mBgSprite;

    abstract void addActors();

    abstract void setPositionToTextButtons();

    abstract void addDeltaToText();

    abstract void addClickListener();

    abstract void initButtons(TextButton.TextButtonStyle textButtonStyle);

    abstract Sprite getBgSprite();

    abstract TextureAtlas getButtonTextureAtlas();

    abstract Map<String, String> getPurcasesHashMap();

    /**
     * Maps product name to button label text, normally a price; filled once from
     * getPurcasesHashMap during construction.
     */
    protected Map<String, String> mSkuDetailsMap;
    protected MyGdxGame game;
    private Group parent;

    /**
     * The hooks run inside this constructor, before any subclass field initializer. Fields a
     * subclass assigns in them must have no initializer, or it would overwrite them afterwards.
     */
    public ShopCoinsAbstract(MyGdxGame game, Group parent) {
        this.game = game;
        this.parent = parent;

        this.game = game;
        this.parent = parent;

        // game is already assigned here, because subclass hooks such as getPurcasesHashMap read
        // it.
        mBgSprite = getBgSprite();
        mSkuDetailsMap = getPurcasesHashMap();
        TextureAtlas buttonsAtlas = getButtonTextureAtlas();
        Skin skin = new Skin();
        skin.addRegions(buttonsAtlas);

        // Every button built by initButtons shares this one style, with the same drawable for the
        // up and down states.
        BitmapFont font = Assets.fontAbout;
        font.setColor(CoreColorUtils.SCROll_BROWN);
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonBuy");
        textButtonStyle.down = skin.getDrawable("buttonBuy");
        textButtonStyle.font = font;
        textButtonStyle.fontColor = CoreColorUtils.SCROll_BROWN;

        // Buttons must exist before they are positioned, padded, given listeners and added.
        // setBounds comes last so the group takes the background's size.
        initButtons(textButtonStyle);
        setPositionToTextButtons();
        addDeltaToText();
        addClickListener();
        addActors();
        setBounds();
    }

    /**
     * Only a non-null background sizes the group. Without one, width and height stay as they were.
     */
    protected void setBounds() {
        if (mBgSprite != null) {
            this.setBounds(getX(), getY(), mBgSprite.getWidth(), mBgSprite.getHeight());
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        setBounds();
    }

    /**
     * Re-places the background and buttons every frame, so they follow the group after it moves or
     * animates.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (mBgSprite != null) {
            mBgSprite.setPosition(getX(), getY());
        }
        setPositionToTextButtons();
    }

    /**
     * The background is drawn before the children, so the buttons appear on top of it.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mBgSprite != null) {
            mBgSprite.draw(batch, parentAlpha);
        }

        super.draw(batch, parentAlpha);
    }

    private Label.LabelStyle getTitleStyle() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = CoreColorUtils.SCROll_BROWN;
        style.font = Assets.fontAbout;
        return style;
    }

    /**
     * getListenerActor is the actor this listener was added to, so only taps on a
     * ShopCoinsBuyButton play the sound and reach doClick.
     */
    protected ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor actor = event.getListenerActor();

            if (actor instanceof ShopCoinsBuyButton) {
                game.getSoundManager().play(SoundManager.SoundType.SHOP_COINS_BUY_CLICK);
                doClick(actor);
            }
        }
    };

    /**
     * A button with running actions is still animating from an earlier tap, so extra taps are
     * ignored. With 0.05 s down and 0.05 s up, a second tap within 0.1 s does nothing. buy runs
     * only after the press has scaled back to 1.
     */
    private void doClick(Actor actor) {
        if (actor.getActions().size == 0) {
            shopEventEntered();

            actor.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.05f),
                    Actions.scaleTo(1f, 1f, 0.05f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (game != null) {
                                buy((ShopCoinsBuyButton) actor);
                            }
                        }
                    })
            ));
        }
    }

    /**
     * A SKU equal to "...", ignoring case, is never sent to the store.
     */
    protected void buy(ShopCoinsBuyButton actor) {
        String sku = actor.getAttachedSkuName();
        if (!sku.equalsIgnoreCase(PRICE_STUB)) {
            game.androidBuySku(
                    sku
            );
        }
    }

    protected void shopEventEntered() {
        if (game != null) {
            game.sendTrackerShopEvent(true);
        }
    }


    /**
     * The label falls back to "..." when the map has no entry. With {"100coins": "0.99"},
     * "100coins" shows 0.99 and "250coins" shows "...". The attached SKU is always the product
     * name, never the label.
     */
    protected ShopCoinsBuyButton getNameFromMapByName(String productName, TextButton.TextButtonStyle textButtonStyle) {
        String price = PRICE_STUB;
        if (mSkuDetailsMap.containsKey(productName)) {
            price = mSkuDetailsMap.get(productName);
        }
        ShopCoinsBuyButton button = new ShopCoinsBuyButton(price, textButtonStyle);
        button.setAttachedSkuName(productName);
        return button;
    }

    /**
     * Keeps the product name next to the visible label, so the shared listener knows what to buy.
     */
    protected class ShopCoinsBuyButton extends TextButton {
        private String mAttachedSkuName;

        public ShopCoinsBuyButton(String text, TextButtonStyle style) {
            super(text, style);
            // Transform mode with a centered origin lets the press animation's scaleTo shrink the
            // button around its middle.
            this.setClip(true);
            this.setTransform(true);
            this.setOrigin(Align.center);
            this.getLabelCell().align(Align.center);
        }

        public String getAttachedSkuName() {
            return mAttachedSkuName;
        }

        public void setAttachedSkuName(String attachedSkuName) {
            mAttachedSkuName = attachedSkuName;
        }
    }

}
