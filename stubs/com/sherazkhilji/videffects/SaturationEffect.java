package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' SaturationEffect: keeps its value, renders no shader. */
public class SaturationEffect extends ValueEffect {
    public SaturationEffect(float value) {
        super(value);
    }
}
