package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' BlackAndWhiteEffect: renders no shader. */
public class BlackAndWhiteEffect extends Effect {
}
