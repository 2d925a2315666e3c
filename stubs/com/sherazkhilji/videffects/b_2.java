package com.sherazkhilji.videffects;

import android.opengl.GLSurfaceView;

/** Stand-in for VidEffects' brightness effect (named as the code names it): keeps its value, renders no shader. */
public class b_2 implements com.sherazkhilji.videffects.a.a_2 {
    private final float value;

    public b_2(float value) {
        this.value = value;
    }

    public float a() {
        return value;
    }

    @Override
    public String a(GLSurfaceView surfaceView) {
        return PASS_THROUGH;
    }
}
