package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' GreyScaleEffect: renders no shader. */
public class GreyScaleEffect extends Effect {
}
