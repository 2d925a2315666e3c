package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.opengl.GLSurfaceView;

import com.sherazkhilji.videffects.interfaces.ShaderInterface;

/**
 * Fragment shader for a radial lens correction over the external video texture, with the same
 * coefficients as the saved filter (k1 = -0.56, k2 = 0.3).
 */
public class LensCorrectionEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // r2 is the squared distance from the centre, 1 at the corners. Each pixel samples the
        // source at centre + offset * (1 + k1*r2 + k2*r2*r2); samples outside the frame are black.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "    vec2 offset = vTextureCoord - vec2(0.5);\n" +
                "    float r2 = dot(offset, offset) * 2.0;\n" +
                "    vec2 source = vec2(0.5) + offset * (1.0 - 0.56 * r2 + 0.3 * r2 * r2);\n" +
                "    if (source.x < 0.0 || source.x > 1.0 || source.y < 0.0 || source.y > 1.0) {\n" +
                "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(sTexture, source);\n" +
                "    }\n" +
                "}";
    }
}
