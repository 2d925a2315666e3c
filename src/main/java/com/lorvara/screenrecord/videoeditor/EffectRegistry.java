package com.lorvara.screenrecord.videoeditor;

import android.os.Build;
import android.text.TextUtils;

import com.sherazkhilji.videffects.d;
import com.sherazkhilji.videffects.e;
import com.sherazkhilji.videffects.f;
import com.sherazkhilji.videffects.h;
import com.sherazkhilji.videffects.i;
import com.sherazkhilji.videffects.j;
import com.sherazkhilji.videffects.k;
import com.lorvara.screenrecord.videoeditor.model.EffectItem;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.recorder.RecordMode;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;
import com.lorvara.screenrecord.videoeditor.ui.editor.effect.GaussianBlurShader;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is built once, in the static block, when this class is first used. Every title is read
 * from resources, so IntentUtil's context must be available by then.
 */
public final class EffectRegistry {
    /**
     * Entries keep insertion order. Because grain is skipped on some devices, the positions of all
     * entries after it differ by one between devices.
     */
    public static List<EffectItem> effects = new ArrayList<>();

    /**
     * Reading these constants, as VideoConfig.createDefault does, initialises only this nested
     * interface, not EffectRegistry's static list.
     */
    public interface Defaults {
        Resolution defaultResolution = Resolution._720P;
        RecordMode defaultRecordMode = RecordMode.ADVANCE;
    }


    static {
        // This first entry has a null effect, so consumers must check for null.
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.normal), R.drawable.normal, null));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.black_white), R.drawable.black_and_white,
                new com.sherazkhilji.videffects.a_2()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.brightness), R.drawable.vignette,
                new com.sherazkhilji.videffects.b_2(1.0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.blur), R.drawable.blur,
                new GaussianBlurShader()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.contrast), R.drawable.contrast,
                new com.sherazkhilji.videffects.c_2(1.0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.gamma), R.drawable.gamma,
                new d(1.0f)));
        // Lowercased so the manufacturer check below matches regardless of case.
        String nameDevice = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        Timber.w(nameDevice);
        // The grain effect is left out on Samsung devices
        if (!TextUtils.isEmpty(nameDevice) &&
                !nameDevice.contains("samsung")) {
            // When skipped, gray scale and every later entry move up one position.
            effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.grain), R.drawable.grain,
                    new e(1.0f)));
        }
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.grey_scale), R.drawable.grayscale,
                new f()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.vignette), R.drawable.vignette,
                new k(0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.saturation), R.drawable.saturation,
                new h(0f)));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.sepia), R.drawable.sepia,
                new i()));
        effects.add(new EffectItem(IntentUtil.getContext().getString(R.string.sharpness), R.drawable.sharpness,
                new j(0f)));
    }


}
