/*
 * Pairs a display title and an icon resource with a shader effect. A null effect stands for no
 * filter, as in the first EffectRegistry entry.
 */
package com.lorvara.screenrecord.videoeditor.model;

public class EffectItem {
    public String title;
    public com.sherazkhilji.videffects.interfaces.ShaderInterface effect;
    public int iconRes;
    public EffectItem(String title, int iconRes, com.sherazkhilji.videffects.interfaces.ShaderInterface effect) {
        this.title = title;
        this.iconRes = iconRes;
        this.effect = effect;
    }
}
