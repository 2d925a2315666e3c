package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' grain effect (named as the code names it): its value is not read, it renders no shader. */
public class e extends Effect {
    public e(float value) {
    }
}
