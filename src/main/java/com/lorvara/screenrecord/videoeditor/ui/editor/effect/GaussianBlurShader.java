/*
 * Supplies a fragment shader that blurs each frame of an external video texture with a 15 by 15
 * Gaussian kernel of sigma 7. getShader ignores the surface view and returns the GLSL source as
 * one string.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.opengl.GLSurfaceView;

import com.sherazkhilji.videffects.interfaces.ShaderInterface;

public class GaussianBlurShader implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // The 1D kernel is filled from the centre out because it is symmetric; Z is its sum, and
        // since each 2D weight is the product of two 1D weights the total is Z*Z, which the final
        // divide uses to keep brightness unchanged. The two float constants are the
        // texture-coordinate step per tap along x and y, joined into the source through Java's
        // float-to-string conversion, and each fragment makes 225 texture reads.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +

                "float normpdf(in float x, in float sigma) {\n" +
                "    return 0.39894 * exp(-0.5 * x * x / (sigma * sigma)) / sigma;\n" +
                "}\n" +


                "void main() {\n" +
                "    vec3 c = texture2D(sTexture, vTextureCoord).rgb;\n" +

                "    const int mSize = 15;\n" +
                "    const int kSize = (mSize - 1) / 2;\n" +
                "    float kernel[ mSize];\n" +
                "    vec3 final_colour = vec3(0.0);\n" +
                "    float sigma = 7.0;\n" +
                "    float Z = 0.0;\n" +
                "    for (int j = 0; j <= kSize; ++j) {\n" +
                "        kernel[kSize + j] = kernel[kSize - j] = normpdf(float(j), sigma);\n" +
                "    }\n" +
                "    for (int j = 0; j < mSize; ++j) {\n" +
                "        Z += kernel[j];\n" +
                "    }\n" +
                "    for (int i = -kSize; i <= kSize; ++i) {\n" +
                "        for (int j = -kSize; j <= kSize; ++j) {\n" +
                "            final_colour += kernel[kSize + j] * kernel[kSize + i] * " +
                "texture2D(sTexture, (vTextureCoord.xy + vec2(float(i)*" +
                0.00078125F + ", float(j)*" + 0.0013888889F + "))).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = vec4(final_colour / (Z * Z), 1.0);\n" +
                "}";

    }
}
