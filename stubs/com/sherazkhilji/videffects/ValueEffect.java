package com.sherazkhilji.videffects;

/** Part of the VidEffects stand-in: an effect that keeps the value it is built with; getValue() returns it. */
public abstract class ValueEffect extends Effect {
    private final float value;

    protected ValueEffect(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
