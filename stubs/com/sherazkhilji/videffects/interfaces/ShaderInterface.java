package com.sherazkhilji.videffects.interfaces;

import android.opengl.GLSurfaceView;

/**
 * Stand-in for VidEffects' ShaderInterface. getShader gives the fragment shader of an effect;
 * this stand-in renders no shader, the effects only keep their values.
 */
public interface ShaderInterface {
    /** Draws the external video texture unchanged. */
    String PASS_THROUGH = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    String getShader(GLSurfaceView surfaceView);
}
