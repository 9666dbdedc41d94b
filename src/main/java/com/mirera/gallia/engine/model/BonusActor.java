/*
 * Scene2d actor for one shop bonus entry: it carries the bonus id, name, price, owned amount and
 * type, and draws an atlas icon with an amount label. A caller fills the fields, then calls
 * bindSprite or bindBallSprite, which look up the icon region from atlasName, size the actor to it
 * and build the label. act needs one of these to have run, since it reads the label and the
 * price-tag texture they set. draw renders the bonus-icon region at the actor's color and alpha,
 * and updateData copies the data fields from another instance.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.Utils;

public class BonusActor extends Actor {
    private static String TAG = "BonusActor";
    /**
     * Shows amount as text; it is created by bindSprite or bindBallSprite, and its text is read
     * from amount only at that moment.
     */
    Label ammountLabel;
    /**
     * Icon region found under "ShopBonus" + atlasName; this is the only region that draw renders.
     */
    TextureRegion currentFrame;
    /**
     * Region found under "Shop" + atlasName by bindBallSprite; it sets the actor size, but draw
     * does not render it.
     */
    TextureRegion currentFrameBall;
    ShapeRenderer renderer = new ShapeRenderer();
    private String atlasName;
    private int price;
    private int amount;
    private int id;
    private boolean isBoughted;
    private String name;
    /**
     * Price-tag texture whose width and height set the label's offset from the actor's top-right
     * corner in act.
     */
    private Texture mOrangeTexture;
    /**
     * Stays BALL_DEFAULT until setBonusType is called.
     */
    private BonusType mBonusType = BonusType.BALL_DEFAULT;


    /**
     * custom defined animation callback
     */
    public interface IActCallback {
        void act(float delta);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public void setAtlasName(String atlasName) {
        this.atlasName = atlasName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void amountIncrease() {
        amount++;

    }

    /**
     * Subtracts val with no lower bound, so amount can go negative; for example, 2 minus 3 gives
     * -1.
     */
    public void amounDecrease(int val) {
        amount -= val;
    }

    public void resetColorAlpha() {
        // getColor returns the actor's own Color, so changing its a field makes the actor fully
        // opaque and keeps its tint.
        getColor().a = 1f;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void bindSprite(CoreDisplayManager.DisplayType type) {

        // findRegion returns null when the atlas has no region of that name, and getRegionWidth
        // then throws. The catch logs atlasName and leaves the actor size unchanged, but the label
        // is already built.
        try {
            mOrangeTexture = Assets.shopOrandePriceTexture;
            ammountLabel =
                    new Label("" + amount, getLabelStyle());
            ammountLabel.setWrap(true);
            ammountLabel.setAlignment(Align.center);

            currentFrame =
                    Assets.gameBonusAtlas.findRegion("ShopBonus" + atlasName);

            setWidth(currentFrame.getRegionWidth());
            setHeight(currentFrame.getRegionHeight());

        } catch (NullPointerException ex) {
            Utils.write("BonusData ex", "atlasName =" + atlasName + " " + ex.getMessage());

        }

    }

    public void bindBallSprite(CoreDisplayManager.DisplayType type) {

        // Same steps as bindSprite, but with the "Shop" + atlasName prefix and storing into
        // currentFrameBall, so currentFrame keeps whatever it held.
        try {
            mOrangeTexture = Assets.shopOrandePriceTexture;
            ammountLabel =
                    new Label("" + amount, getLabelStyle());
            ammountLabel.setWrap(true);
            ammountLabel.setAlignment(Align.center);

            currentFrameBall =
                    Assets.gameBonusAtlas.findRegion("Shop" + atlasName);

            setWidth(currentFrameBall.getRegionWidth());
            setHeight(currentFrameBall.getRegionHeight());

        } catch (NullPointerException ex) {
            Utils.write("BonusData ex", "atlasName =" + atlasName + " " + ex.getMessage());

        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Throws if neither bind method has run, because the label and the tag texture are still
        // null.
        ammountLabel.act(delta);

        // Places the label one tag width left of and one tag height below the top-right corner;
        // for example, an actor at (10,20) sized 100x80 with a 30x25 tag puts it at (80,75).
        ammountLabel
                .setPosition(getX() + getWidth() - mOrangeTexture.getWidth(),
                        getY() + getHeight() - mOrangeTexture.getHeight());
    }

    /**
     * Replaces only alpha; r, g and b are kept.
     */
    public void controllAlpha(float alpha) {
        setColor(getColor().r, getColor().g, getColor().b, alpha);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Actor alpha times parentAlpha, so a fading parent also fades the icon; for example, 0.5
        // and 0.8 give 0.4.
        final float alpha = getColor().a * parentAlpha;
        batch.setColor(getColor().r, getColor().g, getColor().b, alpha);
        // Nothing is drawn when no icon region was found.
        if (currentFrame != null) {
            batch.draw(currentFrame, getX(), getY(), currentFrame.getRegionWidth(),
                    currentFrame.getRegionHeight());
        }
        // Sets alpha back to 1, keeping this actor's rgb, so later batch draws are not left
        // translucent.
        batch.setColor(getColor().r, getColor().g, getColor().b, 1);
    }

    /**
     * Copies the data fields and the icon region, but not currentFrameBall, the label, the tag
     * texture or the bonus type; an existing label keeps the old amount text.
     */
    public void updateData(BonusActor data) {
        this.id = data.id;
        this.name = data.name;
        this.amount = data.amount;
        this.atlasName = data.atlasName;
        this.currentFrame = data.currentFrame;
        this.price = data.price;
        this.isBoughted = data.isBoughted;
    }


    /**
     * Builds a new style on each call, with black text in the shared about font.
     */
    private Label.LabelStyle getLabelStyle() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = Color.BLACK;
        labelStyle.font = Assets.fontAbout;
        return labelStyle;
    }

    public BonusType getBonusType() {
        return mBonusType;
    }

    public void setBonusType(BonusType mBonusType) {
        this.mBonusType = mBonusType;
    }

    /**
     * Supplies the string key for a bonus type.
     */
    public interface SequenceProvider {
        public String getSequence();
    }

    /**
     * Each constant's getSequence returns its own lower-case name. The ids are distinct but not in
     * declaration order, so id and ordinal() differ; for example, ABSOLUTE_AIM has id 10 and
     * ordinal 4.
     */
    public enum BonusType implements SequenceProvider {
        RUNE("rune", -4, false) {
            @Override
            public String getSequence() {
                return RUNE.name;
            }
        },
        COMMANDER("commander", -3, true) {
            @Override
            public String getSequence() {
                return COMMANDER.name;
            }
        },
        ZEUS_LIGTHING("zeus", -2, true) {
            @Override
            public String getSequence() {
                return ZEUS_LIGTHING.name;
            }
        },
        BALL_DEFAULT("stone", -1, true) {
            @Override
            public String getSequence() {
                return BALL_DEFAULT.name;
            }
        },
        ABSOLUTE_AIM("absolute_aim", 10, false) {
            @Override
            public String getSequence() {
                return ABSOLUTE_AIM.name;
            }
        },
        COLOR("color", 1, false) {
            @Override
            public String getSequence() {
                return COLOR.name;
            }
        },
        LIGHTING_CROSS("cross_lightning", 5, true) {
            @Override
            public String getSequence() {
                return LIGHTING_CROSS.name;
            }
        },
        LIGHTING_VERTICAL("vertical_lightning", 4, true) {
            @Override
            public String getSequence() {
                return LIGHTING_VERTICAL.name;
            }
        },
        LIGHTING_HORIZONTAL("horisontal_lightning", 3, true) {
            @Override
            public String getSequence() {
                return LIGHTING_HORIZONTAL.name;
            }
        },
        BALL_ICE("ice_ball", 8, false) {
            @Override
            public String getSequence() {
                return BALL_ICE.name;
            }
        },
        BALL_FIRE("fire_ball", 6, true) {
            @Override
            public String getSequence() {
                return BALL_FIRE.name;
            }
        },
        BALL_STEEL("steel_ball", 7, true) {
            @Override
            public String getSequence() {
                return BALL_STEEL.name;
            }
        },
        CRYSTAL("crystal", 2, true) {
            @Override
            public String getSequence() {
                return CRYSTAL.name;
            }
        },
        RECHARGING("recharging", 11, false) {
            @Override
            public String getSequence() {
                return RECHARGING.name;
            }
        },
        BOMB("bomb", 0, true) {
            @Override
            public String getSequence() {
                return BOMB.name;
            }
        };
        public String name;
        public boolean isAtackBonus;
        public int id;

        /**
         * The third argument is stored as isAtackBonus. RUNE, ABSOLUTE_AIM, COLOR, BALL_ICE and
         * RECHARGING pass false, and every other constant passes true.
         */
        BonusType(String name, int id, boolean isRemovableBonus) {
            this.name = name;
            this.isAtackBonus = isRemovableBonus;
            this.id = id;
        }

    }


}
