package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' saturation effect (named as the code names it): keeps its value, renders no shader. */
public class h extends ValueEffect {
    public h(float value) {
        super(value);
    }
}
