package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' gamma effect (named as the code names it): keeps its value, renders no shader. */
public class d extends ValueEffect {
    public d(float value) {
        super(value);
    }
}
