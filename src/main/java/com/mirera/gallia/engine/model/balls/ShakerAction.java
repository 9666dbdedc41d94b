/*
 * Steps through seven fixed offset vectors to make a shake. act or onlyAct add the frame time and
 * advance one step each time timeToFrame is reached. getPosition returns the current offset, or a
 * zero vector when shaking is off.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.math.Vector2;

public class ShakerAction {
    private float elapsedtime=0f;
    private float timeToFrame;
    private int currentFrame=0;

    private boolean isShake = false;

    private final static float zero = 0.0f,
            one  = 1.0f,
            two  = 2.0f,
            m_one = - one,
            m_two = - two,
            coeff = 1.0f;

    private Vector2 normalPosition = new Vector2(0.0f,0.0f);
    /**
     * Offsets range from -2 to 2 on each axis; coeff scales them all and is 1.
     */
    private Vector2[] shakeMatrix = new Vector2[]{
            new Vector2(zero,one*coeff),
            new Vector2(m_one*coeff,m_two*coeff),
            new Vector2(two*coeff,one*coeff),
            new Vector2(m_two*coeff,one*coeff),
            new Vector2(one*coeff,m_one*coeff),
            new Vector2(one*coeff,two*coeff),
            new Vector2(m_one*coeff,m_two*coeff)};

    public ShakerAction(float time){
        timeToFrame=time;
    }

    public Vector2 act(float delta){
        elapsedtime+=delta;
        // The timer is reset to zero rather than reduced, so a delta larger than timeToFrame still
        // advances only one step.
        if(elapsedtime>=timeToFrame){
            currentFrame++;
            elapsedtime=0f;
        }
        if(currentFrame>shakeMatrix.length-1) currentFrame=0;
            return shakeMatrix[currentFrame];
    }
    public void onlyAct(float delta){
        elapsedtime+=delta;
        if(elapsedtime>=timeToFrame){
            currentFrame++;
            elapsedtime=0f;
        }
        if(currentFrame>shakeMatrix.length-1) currentFrame=0;
        }
    public Vector2 getPosition(){
        return shakeMatrix[currentFrame];
    }
    public void nextCurrentFrame(){
        currentFrame++;
        if(currentFrame>shakeMatrix.length-1) currentFrame=0;
    }

    public int setCurrentFrame(int val){
        // Values above the last index, 6, are reduced by 6, so 8 becomes 2 and 7 becomes 1.
        currentFrame=val>shakeMatrix.length-1?val-(shakeMatrix.length-1):val;
        return currentFrame;
    }

    public  Vector2 getPosition(boolean isShake){
        // The parameter hides the isShake field; passing false returns the (0, 0) vector.
        return isShake?shakeMatrix[currentFrame]:normalPosition;
    }


}
