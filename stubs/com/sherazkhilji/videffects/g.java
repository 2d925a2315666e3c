package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' no-op effect (named as the code names it): renders no shader. */
public class g extends Effect {
}
