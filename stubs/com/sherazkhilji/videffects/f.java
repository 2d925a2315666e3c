package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' grey-scale effect (named as the code names it): renders no shader. */
public class f extends Effect {
}
