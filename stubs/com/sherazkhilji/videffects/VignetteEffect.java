package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' VignetteEffect: keeps its value, renders no shader. */
public class VignetteEffect extends ValueEffect {
    public VignetteEffect(float value) {
        super(value);
    }
}
