package com.sherazkhilji.videffects;

import android.opengl.GLSurfaceView;

/** Stand-in for VidEffects' grain effect (named as the code names it): its value is not read, it renders no shader. */
public class e implements com.sherazkhilji.videffects.a.a_2 {
    public e(float value) {
    }

    @Override
    public String a(GLSurfaceView surfaceView) {
        return PASS_THROUGH;
    }
}
