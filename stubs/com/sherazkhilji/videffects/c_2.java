package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' contrast effect (named as the code names it): keeps its value, renders no shader. */
public class c_2 extends ValueEffect {
    public c_2(float value) {
        super(value);
    }
}
