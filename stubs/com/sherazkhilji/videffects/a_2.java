package com.sherazkhilji.videffects;

/** Stand-in for VidEffects' black-and-white effect (named as the code names it): renders no shader. */
public class a_2 extends Effect {
}
