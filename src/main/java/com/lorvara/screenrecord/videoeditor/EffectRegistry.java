/*
 * Builds a shared list of named video effects with icons, once, when the class is first loaded.
 * Pickers show the list in its insertion order. The class also holds the default resolution and
 * record mode that VideoConfig.createDefault reads. The static block needs IntentUtil.getContext()
 * to return a usable context at that moment, since every title is read from string resources. The
 * first entry carries a null effect.
 */
package com.lorvara.screenrecord.videoeditor;

import android.os.Build;
import android.text.TextUtils;

import com.sherazkhilji.videffects.BlackAndWhiteEffect;
import com.sherazkhilji.videffects.BrightnessEffect;
import com.sherazkhilji.videffects.ContrastEffect;
import com.sherazkhilji.videffects.GammaEffect;
import com.sherazkhilji.videffects.GrainEffect;
import com.sherazkhilji.videffects.GreyScaleEffect;
import com.sherazkhilji.videffects.SaturationEffect;
import com.sherazkhilji.videffects.SepiaEffect;
import com.sherazkhilji.videffects.SharpnessEffect;
import com.sherazkhilji.videffects.VignetteEffect;
import com.lorvara.screenrecord.videoeditor.model.EffectItem;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.recorder.RecordMode;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;
import com.lorvara.screenrecord.videoeditor.ui.editor.effect.GaussianBlurShader;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public final class EffectRegistry {
    /**
     * Public and mutable, so any caller can add to or reorder this list. Positions in it shift
     * when the grain entry is left out.
     */
    public static List<EffectItem> effects = new ArrayList<>();

    public interface Defaults {
        Resolution defaultResolution = Resolution._720P;
        RecordMode defaultRecordMode = RecordMode.ADVANCE;
    }


    static {
        // The null effect marks the entry that applies no shader.
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.normal), R.drawable.normal, null));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.black_white), R.drawable.black_and_white,
                new BlackAndWhiteEffect()));
        // Brightness reuses the vignette drawable, so two entries show the same icon.
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.brightness), R.drawable.vignette,
                new BrightnessEffect(1.0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.blur), R.drawable.blur,
                new GaussianBlurShader()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.contrast), R.drawable.contrast,
                new ContrastEffect(1.0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.gamma), R.drawable.gamma,
                new GammaEffect(1.0f)));
        // Manufacturer and model are joined with a space and lowercased. A device whose
        // manufacturer is "Samsung" gives a string containing "samsung", so it skips the grain
        // entry below.
        String nameDevice = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        Timber.w(nameDevice);
        // The grain effect is left out on Samsung devices
        if (!TextUtils.isEmpty(nameDevice) &&
                !nameDevice.contains("samsung")) {
            // Added only when the device name lacks "samsung". On other devices the list has one
            // entry fewer, and every later effect sits one index lower.
            effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.grain), R.drawable.grain,
                    new GrainEffect(1.0f)));
        }
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.grey_scale), R.drawable.grayscale,
                new GreyScaleEffect()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.vignette), R.drawable.vignette,
                new VignetteEffect(0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.saturation), R.drawable.saturation,
                new SaturationEffect(0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.sepia), R.drawable.sepia,
                new SepiaEffect()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.sharpness), R.drawable.sharpness,
                new SharpnessEffect(0f)));
    }


}
