package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' vignette effect (named as the code names it): keeps its value, renders no shader. */
public class k extends ValueEffect {
    public k(float value) {
        super(value);
    }
}
