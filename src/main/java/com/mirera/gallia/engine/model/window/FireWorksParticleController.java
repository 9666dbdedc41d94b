/*
 * Plays pooled firework particle effects on a screen. The constructor loads one effect file,
 * chosen by display size, as the pool's prototype. The show methods take effects from the pool and
 * place them at a given point or a random one. controll draws every queued effect inside its own
 * begin/end pair and returns finished ones to the pool.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;

public class FireWorksParticleController {

    /**
     * Folder that holds the effect files and the images they reference.
     */
    private static final String PREFS = "data/particle/";
    private static final String TAG = "FireWorksParticleController";

    private MyGdxGame mGame;
    private AbstractScreen mScreen;

    private ParticleEffectPool pool;
    private Array<ParticleEffectPool.PooledEffect> effects;
    private ParticleEffect prototype;

    public FireWorksParticleController(MyGdxGame game, AbstractScreen screen) {
        mGame = game;
        mScreen = screen;

        prototype = new ParticleEffect();
        String salute = getSaluteByDisplay();
        // The effect file and its images are both looked up under PREFS.
        prototype.load(Gdx.files.internal(PREFS + salute), Gdx.files.internal(PREFS));
        // Places the prototype at the screen centre; showElement sets each pooled effect's own
        // position.
        prototype.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        prototype.start();
        // The pool starts empty and keeps at most 70 freed effects; obtain creates new ones when
        // none are free.
        pool = new ParticleEffectPool(prototype, 0, 70);
        effects = new Array<>();
    }

    private String getSaluteByDisplay() {
        CoreDisplayManager instance = CoreDisplayManager.getInstance();
        CoreDisplayManager.DisplayType dType = instance.getCurrentDisplayType();
        String result;
        switch (dType) {
            // STANDART and MEDIUM share the small file; any type not listed falls back to
            // salute.p.
            case STANDART:
                result = "salute_small.p";
                break;
            case MEDIUM:
                result = "salute_small.p";
                break;
            case LARGE:
                result = "salute_large.p";
                break;
            default:
                result = "salute.p";
                break;
        }
        return result;
    }

    /**
     * The batch must not already be begun, since this calls begin; a null batch skips the whole
     * frame, so effects neither draw nor advance.
     */
    public void controll(SpriteBatch _batch, float _delta) {
        if (_batch != null) {
            _batch.begin();

            for (ParticleEffectPool.PooledEffect effect : effects) {
                effect.draw(_batch, _delta);
                // Finished effects are removed by identity and then freed, so the pool can hand
                // them out again.
                if (effect.isComplete()) {
                    effects.removeValue(effect, true);
                    effect.free();
                }
            }
            _batch.end();
        }
    }

    public void showElement(Vector2 position) {
        ParticleEffectPool.PooledEffect effect = pool.obtain();
        // Only the coordinates are used; the Vector2 itself is not kept.
        effect.setPosition(position.x, position.y);
        effects.add(effect);
    }

    /**
     * All effects start at the same point; a count of zero or less adds none.
     */
    public void showElementAt(Vector2 position, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            showElement(position);
        }
    }

    public void showElementsInBounds(Rectangle bounds, int itemsCount) {
        for (int i = 0; i < itemsCount; i++) {
            // For example, bounds at (10, 20) with size 100 x 50 give randInt limits 10..110 and
            // 20..70, so each effect lands on its own whole-number point.
            float x1 = bounds.x;
            float y1 = bounds.y;
            final float width = bounds.width;
            float x2 = x1 + width;
            float y2 = y1 + bounds.height;
            int rndX = Utils.randInt((int) x1, (int) x2);
            int rndY = Utils.randInt((int) y1, (int) y2);
            showElement(new Vector2(rndX, rndY));
        }
    }

    public void showElementInRandom(Rectangle bounds) {
        showElement(getRandomPositionInRectangle(bounds));
    }

    /**
     * Uses the same limits as showElementsInBounds and returns a new Vector2 with whole-number
     * coordinates.
     */
    public Vector2 getRandomPositionInRectangle(Rectangle rectangle) {
        float x1 = rectangle.x;
        float y1 = rectangle.y;
        final float width = rectangle.width;
        float x2 = x1 + width;
        float y2 = y1 + rectangle.height;
        int rndX = Utils.randInt((int) x1, (int) x2);
        int rndY = Utils.randInt((int) y1, (int) y2);
        return new Vector2(rndX, rndY);
    }
}
