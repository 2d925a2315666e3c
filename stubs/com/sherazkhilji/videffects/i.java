package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' sepia effect (named as the code names it): renders no shader. */
public class i extends Effect {
}
