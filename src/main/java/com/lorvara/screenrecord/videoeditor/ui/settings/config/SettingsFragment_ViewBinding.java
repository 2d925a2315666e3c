/*
 * Connects SettingsFragment to its inflated layout and later undoes that connection. The
 * constructor finds each required view and stores it in the fragment's fields. Four switches get
 * checked-change listeners forwarding to changeAudio, changeControl, changeShake and
 * changeShowTouch. Eleven row views get debounced click listeners for the dialog, toggle, chooser,
 * rate and share handlers. Every view given a listener is also kept in a private field so unbind
 * can detach it.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private SettingsFragment target;

    /**
     * Every lookup is required: a missing id or a view of the wrong class makes Utils throw,
     * naming the quoted field or method in the message. Construction therefore stops at the first
     * mismatch.
     */
    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // Scratch reference reused for each lookup that needs both a typed fragment field and a
        // kept listener view.
        View view;
        target.mResolutionTv = Utils.findRequiredViewAsType(source, R.id.resolution_tv, "field 'mResolutionTv'", TextView.class);
        target.mQualityTv = Utils.findRequiredViewAsType(source, R.id.quality_tv, "field 'mQualityTv'", TextView.class);
        // One lookup serves both the field and the listener: castView checks that the view is a
        // SwitchCompat, while the raw View is kept for unbind.
        view = Utils.findRequiredView(source, R.id.record_audio_sc, "field 'mRecordAudioSc' and method 'changeAudio'");
        target.mRecordAudioSc = Utils.castView(view, R.id.record_audio_sc, "field 'mRecordAudioSc'", SwitchCompat.class);
        recordAudioScView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Here target is the constructor parameter captured by the listener, not the
                // field, so nulling the field in unbind would not by itself stop these calls.
                target.changeAudio();
            }
        });
        target.mVideoLocationTv = Utils.findRequiredViewAsType(source, R.id.video_location_tv, "field 'mVideoLocationTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.show_control_sc, "field 'mShowCtrlSc' and method 'changeControl'");
        target.mShowCtrlSc = Utils.castView(view, R.id.show_control_sc, "field 'mShowCtrlSc'", SwitchCompat.class);
        showControlScView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.changeControl();
            }
        });
        target.mFpsTv = Utils.findRequiredViewAsType(source, R.id.fps_tv, "field 'mFpsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shake_sc, "field 'mShakeSc' and method 'changeShake'");
        target.mShakeSc = Utils.castView(view, R.id.shake_sc, "field 'mShakeSc'", SwitchCompat.class);
        shakeScView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.changeShake();
            }
        });
        target.mCountDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'mCountDownTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.touch_setting_sc, "field 'mShowTouchSc' and method 'changeShowTouch'");
        target.mShowTouchSc = Utils.castView(view, R.id.touch_setting_sc, "field 'mShowTouchSc'", SwitchCompat.class);
        touchSettingScView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.changeShowTouch();
            }
        });
        // Row containers bind only a click method, so no fragment field is set for them.
        view = Utils.findRequiredView(source, R.id.video_resolution_ll, "method 'settingResolution'");
        videoResolutionView = view;
        // Debounced: after one click, further clicks on any debounced listener are ignored until a
        // re-enable posted to the view's queue runs, so a quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.settingResolution();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_quality_ll, "method 'settingQuality'");
        videoQualityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.settingQuality();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_fps_ll, "method 'settingFps'");
        videoFpsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.settingFps();
            }
        });
        // This row and the record_audio_sc switch lead to the same save, one through clickAudio
        // flipping the switch and one through changeAudio.
        view = Utils.findRequiredView(source, R.id.audio_view, "method 'clickAudio'");
        audioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickAudio();
            }
        });
        view = Utils.findRequiredView(source, R.id.control_view, "method 'clickControl'");
        controlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickControl();
            }
        });
        // Leads to clickLocation, which builds and shows a new directory chooser on each click.
        view = Utils.findRequiredView(source, R.id.location_view, "method 'clickLocation'");
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.rate_view, "method 'clickRate'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickRate();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_view, "method 'clickShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.shake_view, "method 'clickShake'");
        shakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickShake();
            }
        });
        view = Utils.findRequiredView(source, R.id.count_down_view, "method 'clickCountDown'");
        countDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickCountDown();
            }
        });
        // The show-touches row, paired with the touch_setting_sc switch bound above.
        view = Utils.findRequiredView(source, R.id.touch_view, "method 'clickShowTouches'");
        touchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickShowTouches();
            }
        });
    }
    /**
     * Kept only so unbind can remove their listeners; as fields they exist before the constructor
     * runs, even though they are declared after it.
     */
    private View recordAudioScView;
    private View showControlScView;
    private View shakeScView;
    private View touchSettingScView;
    private View videoResolutionView;
    private View videoQualityView;
    private View videoFpsView;
    private View audioView;
    private View controlView;
    private View locationView;
    private View rateView;
    private View shareView;
    private View shakeView;
    private View countDownView;
    private View touchView;


    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second call finds target already null and throws, so each binding can be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the check above fails on any later call.
        this.target = null;

        // Nulling the fragment's fields drops its references to the old view hierarchy.
        target.mResolutionTv = null;
        target.mQualityTv = null;
        target.mRecordAudioSc = null;
        target.mVideoLocationTv = null;
        target.mShowCtrlSc = null;
        target.mFpsTv = null;
        target.mShakeSc = null;
        target.mCountDownTv = null;
        target.mShowTouchSc = null;

        ((CompoundButton) recordAudioScView).setOnCheckedChangeListener(null);
        recordAudioScView = null;
        ((CompoundButton) showControlScView).setOnCheckedChangeListener(null);
        showControlScView = null;
        ((CompoundButton) shakeScView).setOnCheckedChangeListener(null);
        shakeScView = null;
        ((CompoundButton) touchSettingScView).setOnCheckedChangeListener(null);
        touchSettingScView = null;
        // The eleven row click listeners are cleared the same way.
        videoResolutionView.setOnClickListener(null);
        videoResolutionView = null;
        videoQualityView.setOnClickListener(null);
        videoQualityView = null;
        videoFpsView.setOnClickListener(null);
        videoFpsView = null;
        audioView.setOnClickListener(null);
        audioView = null;
        controlView.setOnClickListener(null);
        controlView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        shakeView.setOnClickListener(null);
        shakeView = null;
        countDownView.setOnClickListener(null);
        countDownView = null;
        touchView.setOnClickListener(null);
        touchView = null;
    }
}
