package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' brightness effect (named as the code names it): keeps its value, renders no shader. */
public class b_2 extends ValueEffect {
    public b_2(float value) {
        super(value);
    }
}
