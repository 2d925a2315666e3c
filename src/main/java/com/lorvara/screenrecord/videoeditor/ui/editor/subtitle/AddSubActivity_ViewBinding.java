/*
 * Connects AddSubActivity's annotated fields to views found under a given root view, and routes
 * clicks and text edits to the activity's handler methods. Each lookup is required, so a missing
 * id fails with the description string naming the field and method. Click handlers are wrapped in
 * DebouncingOnClickListener, which suppresses rapid repeated clicks. Every view that gets a
 * listener is also kept in a field of this class, so unbind can detach each one. The constructor
 * must run before the activity uses any bound field.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.PlaceHolderView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.ui.editor.RangeSeekBar;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;

public class AddSubActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind. The click and text listeners reach the activity through the constructor
     * parameter, not through this field.
     */
    private AddSubActivity target;

    /**
     * Only views that receive a listener are kept here; views bound just as fields need no
     * cleanup.
     */
    private View fullscreenView;
    private View addTextView;
    /**
     * Kept so that exactly this watcher can be removed later, since a TextView may hold several
     * watchers.
     */
    private TextWatcher textWatcher;
    private View editSubView;
    private View subtitleView;
    private View editTimeView;
    private View fontColorView;
    private View playPauseView;
    private View fontView;
    private View closeView;

    /**
     * source is the root view that all ids are looked up under. Inside the anonymous listeners,
     * target resolves to this parameter.
     */
    public AddSubActivity_ViewBinding(AddSubActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView checks that the view exists, and castView then checks its type, using
        // the quoted description in any failure message.
        view = Utils.findRequiredView(source, R.id.fullscreen_bt, "field 'mBtnFullScreen' and method 'onClickFullScreen'");
        target.mBtnFullScreen = Utils.castView(view, R.id.fullscreen_bt, "field 'mBtnFullScreen'", ImageView.class);
        fullscreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFullScreen();
            }
        });
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SurfaceVideoView.class);
        view = Utils.findRequiredView(source, R.id.edit_sub_view, "field 'mEditSubView' and method 'clickEditSub'");
        // Declared as a plain View, so no cast is needed.
        target.mEditSubView = view;
        editSubView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEditSub();
            }
        });
        target.mOverlayView = Utils.findRequiredView(source, R.id.overlay_view, "field 'mOverlayView'");
        target.mAddTextTv = Utils.findRequiredViewAsType(source, R.id.add_text_tv, "field 'mAddTextTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_text_et, "field 'mAddTextEt' and method 'subTextChanged'");
        target.mAddTextEt = Utils.castView(view, R.id.add_text_et, "field 'mAddTextEt'", EditText.class);
        addTextView = view;
        // Only onTextChanged forwards, so subTextChanged runs on every edit to the field, one
        // character at a time while typing.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.subTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) addTextView).addTextChangedListener(textWatcher);
        target.mResizeIv = Utils.findRequiredViewAsType(source, R.id.resize_iv, "field 'mResizeIv'", ImageView.class);
        target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
        target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDurationTv'", TextView.class);
        target.mVideoSb = Utils.findRequiredViewAsType(source, R.id.video_sb, "field 'mVideoSb'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.play_bt, "field 'mPlayPauseBt' and method 'toggleVideo'");
        target.mPlayPauseBt = Utils.castView(view, R.id.play_bt, "field 'mPlayPauseBt'", ImageView.class);
        playPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggleVideo();
            }
        });
        target.mSelectTimeSb = Utils.findRequiredViewAsType(source, R.id.select_time_sb, "field 'mSelectTimeSb'", RangeSeekBar.class);
        // The bottom subtitle label is both a bound field and the click target that opens the
        // editor.
        view = Utils.findRequiredView(source, R.id.subtitle_tv, "field 'mSubtitleTv' and method 'clickAddSubtitle'");
        target.mSubtitleTv = Utils.castView(view, R.id.subtitle_tv, "field 'mSubtitleTv'", TextView.class);
        subtitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddSubtitle();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_time_iv, "field 'mEditTimeIv' and method 'clickSelectTime'");
        target.mEditTimeIv = Utils.castView(view, R.id.edit_time_iv, "field 'mEditTimeIv'", ImageView.class);
        editTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.font_color_bt, "field 'mFontColorBt' and method 'clickChangeFontColor'");
        // The font colour and font buttons are plain Views, so only a lookup is needed, with no
        // cast.
        target.mFontColorBt = view;
        fontColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChangeFontColor();
            }
        });
        view = Utils.findRequiredView(source, R.id.font_bt, "field 'mFontBt' and method 'clickFontBt'");
        target.mFontBt = view;
        fontView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFontBt();
            }
        });
        target.mColorSlider = Utils.findRequiredViewAsType(source, R.id.color_slider, "field 'mColorSlider'", ColorSeekBar.class);
        target.mSelectTimeView = Utils.findRequiredView(source, R.id.edit_time_view, "field 'mSelectTimeView'");
        target.mFontsRv = Utils.findRequiredViewAsType(source, R.id.fonts_rv, "field 'mFontsRv'", PlaceHolderView.class);
        target.mFontIndicatorView = Utils.findRequiredView(source, R.id.font_color_indicator, "field 'mFontIndicatorView'");
        view = Utils.findRequiredView(source, R.id.close_iv, "field 'mCloseIv' and method 'clickClose'");
        target.mCloseIv = Utils.castView(view, R.id.close_iv, "field 'mCloseIv'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
        // The preview frame that adjustVideoLayout resizes.
        target.mFrame = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mFrame'", FrameLayout.class);
        target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rlt_parent, "field 'mRlParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Detach the listeners and drop the reference to the activity
        fullscreenView.setOnClickListener(null);
        // Clears every listener set in the constructor; removing these is what drops the
        // listeners' references to the activity.
        editSubView.setOnClickListener(null);
        ((TextView) addTextView).removeTextChangedListener(textWatcher);
        playPauseView.setOnClickListener(null);
        subtitleView.setOnClickListener(null);
        editTimeView.setOnClickListener(null);
        fontColorView.setOnClickListener(null);
        fontView.setOnClickListener(null);
        closeView.setOnClickListener(null);
        // The view fields are not cleared, so a second call repeats the same harmless removals.
        target = null;
    }
}
