/*
 * Shows six coin-package buy buttons with no background. Each label comes from the game's SKU
 * details map, or "..." while a price is missing. Each button takes its place from
 * CoreDisplayManager slots 1 to 6, and the base class refreshes these places every frame. All
 * buttons share the base class click listener, so a tap ends in a store purchase of that package's
 * name.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.utils.CoreColorUtils;

import java.util.Map;

public class ShopCoinsScroll extends ShopCoinsAbstract {
    private static final String PRICE_STUB = "...";
    private static final String TAG = "ShopCoinsScroll";

    /**
     * Assigned in initButtons during the super constructor, so these fields must stay without
     * initializers.
     */
    private ShopCoinsBuyButton m100Button;
    private ShopCoinsBuyButton m250Button;
    private ShopCoinsBuyButton m750Button;
    private ShopCoinsBuyButton m1800Button;
    private ShopCoinsBuyButton m4500Button;
    private ShopCoinsBuyButton m10000Button;

    public ShopCoinsScroll(MyGdxGame game, Group parent) {
        super(game, parent);
    }

    @Override
    TextureAtlas getButtonTextureAtlas() {
        return Assets.shopCoinsBuyAtlas;
    }

    @Override
    Map<String, String> getPurcasesHashMap() {
        // Called from the super constructor; the labels reflect whatever the map holds at that
        // moment and are not refreshed later.
        return game.androidGetSkuDetailsMap();
    }

    @Override
    Sprite getBgSprite() {
        // Returning null makes the base class skip drawing a background and resizing the group.
        return null;
    }

    @Override
    void initButtons(TextButton.TextButtonStyle textButtonStyle) {
        // Each product name serves as both the lookup key for the label and the SKU later passed
        // to the purchase call.
        m100Button = getNameFromMapByName("100coins", textButtonStyle);
        m250Button = getNameFromMapByName("250coins", textButtonStyle);
        m750Button = getNameFromMapByName("750coins", textButtonStyle);
        m1800Button = getNameFromMapByName("1800coins", textButtonStyle);
        m4500Button = getNameFromMapByName("4500coins", textButtonStyle);
        m10000Button = getNameFromMapByName("10000coins", textButtonStyle);
    }

    @Override
    protected ShopCoinsBuyButton getNameFromMapByName(String productName, TextButton.TextButtonStyle textButtonStyle) {
        String price = PRICE_STUB;
        if (mSkuDetailsMap.containsKey(productName)) {
            price = mSkuDetailsMap.get(productName);
        }
        ShopCoinsBuyButton button = new ShopCoinsBuyButton(price, textButtonStyle);
        button.setAttachedSkuName(productName);
        return button;
    }


    @Override
    void addActors() {
        // The order of adding sets the draw order. Later buttons draw over earlier ones where they
        // overlap.
        addActor(m100Button);
        addActor(m250Button);
        addActor(m750Button);
        addActor(m1800Button);
        addActor(m4500Button);
        addActor(m10000Button);
    }

    /**
     * Runs once in the constructor and again each frame from act. Slot k is the k-th package, from
     * 1 for 100 coins to 6 for 10000 coins.
     */
    @Override
    void setPositionToTextButtons() {
        Vector2 m100ButtonPos = CoreDisplayManager.getInstance().getShopCoinsPositionVector(1);
        m100Button.setPosition(m100ButtonPos.x, m100ButtonPos.y);

        Vector2 m250ButtonPos = CoreDisplayManager.getInstance().getShopCoinsPositionVector(2);
        m250Button.setPosition(m250ButtonPos.x, m250ButtonPos.y);

        Vector2 m750ButtonPos = CoreDisplayManager.getInstance().getShopCoinsPositionVector(3);
        m750Button.setPosition(m750ButtonPos.x, m750ButtonPos.y);

        Vector2 m1800ButtonPos = CoreDisplayManager.getInstance().getShopCoinsPositionVector(4);
        m1800Button.setPosition(m1800ButtonPos.x, m1800ButtonPos.y);

        Vector2 m4500ButtonPos = CoreDisplayManager.getInstance().getShopCoinsPositionVector(5);
        m4500Button.setPosition(m4500ButtonPos.x, m4500ButtonPos.y);

        Vector2 m10000ButtonPos = CoreDisplayManager.getInstance().getShopCoinsPositionVector(6);
        m10000Button.setPosition(m10000ButtonPos.x, m10000ButtonPos.y);
    }

    @Override
    void addDeltaToText() {
        // Left padding pushes every price label 20 units to the right inside its button.
        final float offsetRight = 20f;
        m100Button.getLabelCell().padLeft(offsetRight);
        m250Button.getLabelCell().padLeft(offsetRight);
        m750Button.getLabelCell().padLeft(offsetRight);
        m1800Button.getLabelCell().padLeft(offsetRight);
        m4500Button.getLabelCell().padLeft(offsetRight);
        m10000Button.getLabelCell().padLeft(offsetRight);
    }

    @Override
    void addClickListener() {
        // All six share one listener instance; it tells buttons apart by their attached SKU name.
        m100Button.addListener(clickListener);
        m250Button.addListener(clickListener);
        m750Button.addListener(clickListener);
        m1800Button.addListener(clickListener);
        m4500Button.addListener(clickListener);
        m10000Button.addListener(clickListener);
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        m100Button.setScale(m100Button.getScaleX(), m100Button.getScaleY());
    }

    private Label.LabelStyle getTitleStyle() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = CoreColorUtils.SCROll_BROWN;
        style.font = Assets.fontAbout;
        return style;
    }

}
