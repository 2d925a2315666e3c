package com.sherazkhilji.videffects;

import android.opengl.GLSurfaceView;

/** Part of the VidEffects stand-in: an effect that renders no shader of its own. */
public abstract class Effect implements com.sherazkhilji.videffects.interfaces.ShaderInterface {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        return PASS_THROUGH;
    }
}
