package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' GammaEffect: keeps its value, renders no shader. */
public class GammaEffect extends ValueEffect {
    public GammaEffect(float value) {
        super(value);
    }
}
