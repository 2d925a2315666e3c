package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' sharpness effect (named as the code names it): keeps its value, renders no shader. */
public class j extends ValueEffect {
    public j(float value) {
        super(value);
    }
}
