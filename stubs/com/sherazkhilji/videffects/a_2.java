package com.sherazkhilji.videffects;

import android.opengl.GLSurfaceView;

/** Stand-in for VidEffects' black-and-white effect (named as the code names it): renders no shader. */
public class a_2 implements com.sherazkhilji.videffects.a.a_2 {
    @Override
    public String a(GLSurfaceView surfaceView) {
        return PASS_THROUGH;
    }
}
