package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' SepiaEffect: renders no shader. */
public class SepiaEffect extends Effect {
}
