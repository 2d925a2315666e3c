package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' BrightnessEffect: keeps its value, renders no shader. */
public class BrightnessEffect extends ValueEffect {
    public BrightnessEffect(float value) {
        super(value);
    }
}
