package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' NoEffect: renders no shader. */
public class NoEffect extends Effect {
}
