package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' SharpnessEffect: keeps its value, renders no shader. */
public class SharpnessEffect extends ValueEffect {
    public SharpnessEffect(float value) {
        super(value);
    }
}
