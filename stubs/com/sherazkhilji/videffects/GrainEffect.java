package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' GrainEffect: its value is not read, it renders no shader. */
public class GrainEffect extends Effect {
    public GrainEffect(float value) {
    }
}
