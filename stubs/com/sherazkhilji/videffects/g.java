package com.sherazkhilji.videffects;

import android.opengl.GLSurfaceView;

/** Stand-in for VidEffects' no-op effect (named as the code names it): renders no shader. */
public class g implements com.sherazkhilji.videffects.a.a_2 {
    @Override
    public String a(GLSurfaceView surfaceView) {
        return PASS_THROUGH;
    }
}
