package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' ContrastEffect: keeps its value, renders no shader. */
public class ContrastEffect extends ValueEffect {
    public ContrastEffect(float value) {
        super(value);
    }
}
