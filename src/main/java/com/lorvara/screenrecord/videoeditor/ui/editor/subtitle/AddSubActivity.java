/*
 * Shows a video preview where the user types one subtitle, picks its font, colour or time panel,
 * and saves it by burning the text into the video. onCreate takes the VideoInfo from the intent or
 * from saved state. It then builds two helpers: AddSubtitlePresenter, which loads the file list
 * and does the final burn, and SubtitleEditor, which drives playback. When the player is ready,
 * playback starts and the preview frame is resized to the video's aspect ratio. subtitleConfig is
 * shared state: font clicks write into it, and the OK menu action fills in size and position in
 * video pixels before passing it to burnSubtitle.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mindorks.placeholderview.PlaceHolderView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.listener.OnItemClickListener;
import com.lorvara.screenrecord.videoeditor.model.OverlayConfig;
import com.lorvara.screenrecord.videoeditor.model.TextStyle;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;
import com.lorvara.screenrecord.videoeditor.ui.editor.RangeSeekBar;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

import java.util.List;

public class AddSubActivity extends BaseAdActivity implements SubtitleContract.SubtitleView {

    /**
     * The video being edited, stored under the key "data" in both the intent and the
     * saved-instance bundle; its path feeds the fullscreen player, the dimension lookup and the
     * burn.
     */
    VideoInfo videoData;

    @BindView(R.id.fullscreen_bt)
    ImageView mBtnFullScreen;

    @BindView(R.id.video_view)
    SurfaceVideoView mVideoView;

    @BindView(R.id.edit_sub_view)
    View mEditSubView;

    @BindView(R.id.add_text_tv)
    TextView mAddTextTv;

    @BindView(R.id.add_text_et)
    EditText mAddTextEt;

    @BindView(R.id.resize_iv)
    ImageView mResizeIv;

    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;

    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;

    @BindView(R.id.duration_tv)
    TextView mDurationTv;

    @BindView(R.id.video_sb)
    SeekBar mVideoSb;

    @BindView(R.id.play_bt)
    ImageView mPlayPauseBt;

    @BindView(R.id.select_time_sb)
    RangeSeekBar mSelectTimeSb;

    @BindView(R.id.subtitle_tv)
    TextView mSubtitleTv;

    @BindView(R.id.edit_time_iv)
    ImageView mEditTimeIv;

    @BindView(R.id.font_color_bt)
    View mFontColorBt;

    @BindView(R.id.font_bt)
    View mFontBt;

    @BindView(R.id.color_slider)
    ColorSeekBar mColorSlider;

    @BindView(R.id.edit_time_view)
    View mSelectTimeView;

    @BindView(R.id.fonts_rv)
    PlaceHolderView mFontsRv;

    @BindView(R.id.font_color_indicator)
    View mFontIndicatorView;

    @BindView(R.id.close_iv)
    ImageView mCloseIv;

    @BindView(R.id.video_preview)
    FrameLayout mFrame;

    @BindView(R.id.overlay_view)
    View mOverlayView;

    @BindView(R.id.rlt_parent)
    RelativeLayout mRlParent;

    /**
     * Runs playback for the preview (toggle, progress updates, pause with saved position) and
     * resets the subtitle on close; it is used from the prepared listener, so it must exist before
     * the player can prepare.
     */
    private SubtitleEditor editorPresenter;
    /**
     * Built up over the session: font name and path are set when a font is clicked, and font size,
     * offsets and text width are set when OK is pressed.
     */
    OverlayConfig subtitleConfig;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_sub2;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    public boolean shouldShowAds() {
        return true;
    }

    @Override
    public boolean useHomeAsUp() {
        return true;
    }

    /**
     * Starts playback once the media is prepared and re-fits the preview to the video's size on
     * later layout passes.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            editorPresenter.togglePlayback();
            // A layout listener is added on every prepare, so the frame is recomputed whenever the
            // video view lays out again.
            mVideoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Passes with a zero width or height are skipped, so a sizing is only done
                    // when the view actually has a size.
                    if (v.getHeight() > 0 && v.getWidth() > 0) {
                        adjustVideoLayout(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                }
            });
        }
    };

    /**
     * Fits the frame to the video's aspect ratio inside the frame's current bounds. For a
     * 1080x1920 video the ratio is about 1.78, so a 1000 px high frame becomes 562 px wide. For
     * 1920x1080 the ratio is 0.5625, so a 1000 px wide frame becomes 562 px high.
     */
    private void adjustVideoLayout(int videoWidth, int videoHeight) {
        float ratio = videoHeight / ((float) videoWidth);
        int w = mFrame.getWidth();
        int h = mFrame.getHeight();
        // Portrait videos keep the frame height and narrow the width; landscape or square videos
        // keep the width and shorten the height.
        if (ratio > 1) {
            w = (int) (h / ratio);
        } else {
            h = (int) (w * ratio);
        }
        RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(w, h);
        relativeLayoutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mFrame.setLayoutParams(relativeLayoutLayoutParams);
        // The subtitle edit box is re-centred inside the resized frame.
        FrameLayout.LayoutParams editLayoutParams = (FrameLayout.LayoutParams) mEditSubView.getLayoutParams();
        editLayoutParams.gravity = Gravity.CENTER;
        mEditSubView.requestLayout();
        FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER_VERTICAL);
        mVideoView.setLayoutParams(mediaLayoutParams);
    }
    private AddSubtitlePresenter subtitleSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On first launch the video comes from the intent; after recreation it comes from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            videoData = getIntent().getParcelableExtra("data");
        } else {
            videoData = savedInstanceState.getParcelable("data");
        }
        setTitle(R.string.title_add_subtitles);
        subtitleSaver = new AddSubtitlePresenter(this);
        subtitleConfig = new OverlayConfig();
        // The bottom subtitle label starts with the same placeholder text as the on-video text.
        mSubtitleTv.setText(mAddTextTv.getText());
        subtitleSaver.loadFileList();
        editorPresenter = new SubtitleEditor(this);
        editorPresenter.setupViews();
        // The prepared listener is attached last, after editorPresenter exists, because the
        // listener calls it.
        this.mVideoView.setOnPreparedListener(preparedListener);
    }

    @Override
    public void showFonts(List<TextStyle> fonts) {
        // Fonts appear in a four-column vertical grid, one FontItemView per TextStyle.
        mFontsRv.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        for (TextStyle style : fonts) {
            mFontsRv.addView(new FontItemView(mFontsRv, style, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    // A click copies the font's name and path into subtitleConfig. It also loads
                    // the typeface from the asset path "font/<name>" so the on-video text previews
                    // it.
                    final TextStyle style = (TextStyle) data;
                    subtitleConfig.style.fontName = style.fontName;
                    subtitleConfig.style.fontPath = style.fontPath;
                    Typeface typeface = Typeface.createFromAsset(mFontsRv.getContext().getAssets(), String.format("font/%s", style.fontName));
                    mAddTextTv.setTypeface(typeface);
                }
            }));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the video across recreation; onCreate reads it back from this key.
        outState.putParcelable("data", videoData);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress updates stop before the player is released.
        editorPresenter.stopProgressUpdate();
        mVideoView.release();
    }

    @Override
    public void onBackPressed() {
        // The dialog's confirm listener only records an analytics event.
        ConfirmExitDialog dialog = new ConfirmExitDialog(this);
        dialog.setListener(new ConfirmExitDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_add_subtitle_video),
                        getString(R.string.action_click_back_video),
                        getString(R.string.lable_dont_save_video));
            }
        });
    }

    @OnClick
    void toggleVideo() {
        this.editorPresenter.togglePlayback();
    }

    @OnClick
    void clickAddSubtitle() {
        // Shows the edit overlay and goes straight into text editing.
        mEditSubView.setVisibility(View.VISIBLE);
        clickEditSub();
        Log.e("Video:w-h", mVideoView.getWidth() + "==" + mVideoView.getHeight());
    }

    @OnClick
    void clickChangeFontColor() {
        // The three tool tabs (time, font, colour) are mutually exclusive: the chosen tab gets the
        // option_toolbar background, the others turn white, and only its panel is shown.
        mEditTimeIv.setBackgroundColor(Color.WHITE);
        mFontBt.setBackgroundColor(Color.WHITE);
        mFontColorBt.setBackgroundResource(R.drawable.option_toolbar);
        mSelectTimeView.setVisibility(View.GONE);
        mFontsRv.setVisibility(View.GONE);
        mColorSlider.setVisibility(View.VISIBLE);
    }

    @OnClick
    void clickClose() {
        editorPresenter.resetSubtitle();
        IntentUtil.hideKeyboard(this);
    }

    @OnClick
    void clickFontBt() {
        // Font tab: shows the font grid and hides the time and colour panels.
        mEditTimeIv.setBackgroundColor(Color.WHITE);
        mFontColorBt.setBackgroundColor(Color.WHITE);
        mFontBt.setBackgroundResource(R.drawable.option_toolbar);
        mFontsRv.setVisibility(View.VISIBLE);
        mSelectTimeView.setVisibility(View.GONE);
        mColorSlider.setVisibility(View.GONE);
    }

    @OnClick
    void clickSelectTime() {
        // Time tab: shows the time-range panel and hides the font grid and colour slider.
        mEditTimeIv.setBackgroundResource(R.drawable.option_toolbar);
        mFontBt.setBackgroundColor(Color.WHITE);
        mFontColorBt.setBackgroundColor(Color.WHITE);
        mSelectTimeView.setVisibility(View.VISIBLE);
        mFontsRv.setVisibility(View.GONE);
        mColorSlider.setVisibility(View.GONE);
    }

    @OnClick
    void clickEditSub() {
        // INVISIBLE, not GONE, keeps the display text's place in the layout while the EditText
        // takes over input; the keyboard is then asked to show for the focused field.
        mAddTextTv.setVisibility(View.INVISIBLE);
        mOverlayView.setVisibility(View.VISIBLE);
        mAddTextEt.setVisibility(View.VISIBLE);
        mAddTextEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mAddTextEt, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnTextChanged(R.id.add_text_et)
    void subTextChanged() {
        // Both the on-video text and the bottom label mirror the typed text. An empty field puts
        // the placeholder back, so saving with no text burns the placeholder string.
        if (!TextUtils.isEmpty(mAddTextEt.getText())) {
            mAddTextTv.setText(mAddTextEt.getText().toString());
            mSubtitleTv.setText(mAddTextEt.getText().toString());
        } else {
            mAddTextTv.setText(getString(R.string.add_text_here));
            mSubtitleTv.setText(getString(R.string.add_text_here));
        }
    }

    @OnClick(R.id.fullscreen_bt)
    public void onClickFullScreen() {
        // The fullscreen player gets the video path under the key "video_url".
        Intent mIntent = new Intent(this, VideoPlayerActivity.class);
        mIntent.putExtra("video_url", videoData.path);
        startActivity(mIntent);
        // Any exception from showing the interstitial is swallowed, so the fullscreen player still
        // opens.
        try {
            showInterstitialIfReady();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPlaybackStateChanged() {
        // togglePlayback is called only while the video view reports it is playing; when stopped,
        // nothing happens.
        if (mVideoView.isPlaying()) {
            this.editorPresenter.togglePlayback();
        }
    }

    @Override
    public void closeEditor() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.action_ok:
                // first is taken as the video's pixel width and second as its height; null means
                // the dimensions could not be read.
                Pair<Integer, Integer> size = MediaUtils.getVideoDimensions(this, videoData.path);

                float fontSize = mAddTextTv.getTextSize();

                // When the size cannot be read (null), the text size is kept unscaled.
                float scaledFontSize = size == null ? fontSize : 1.0f * size.first / mVideoView.getWidth() * fontSize;
                // Scales the on-screen size up to video pixels. Example: a 1920 px wide video
                // shown in a 960 px view turns a 40 px font into 80 px.
                subtitleConfig.style.fontSize = scaledFontSize;

                int[] textViewLocations = new int[2];
                int[] videoLocations = new int[2];
                mAddTextTv.getLocationOnScreen(textViewLocations);
                mVideoView.getLocationOnScreen(videoLocations);
                // Text position relative to the video view's top-left corner, plus the fixed text
                // padding on each axis.
                float textX = textViewLocations[0] - videoLocations[0] + getResources().getDimensionPixelSize(R.dimen.text_padding);
                float textY = textViewLocations[1] - videoLocations[1] + getResources().getDimensionPixelSize(R.dimen.text_padding);
                // A slight overhang to the left (down to -100 px) is clamped to 0, while anything
                // further left stays negative. Any negative Y is clamped to 0.
                if (textX < 0 && textX >= -100) textX = 0;
                if (textY < 0) textY = 0;
                timber.log.Timber.i("Original: " + textX + ", " + textY);
                // Offsets and text width are converted from view pixels to video pixels. Example:
                // textX 100 in a 960 px view of a 1920 px video gives offsetX 200. When the size
                // is null, these fields keep whatever values subtitleConfig already had.
                if (size != null) {
                    subtitleConfig.offsetX = 1.0f * size.first * textX / mVideoView.getWidth();
                    subtitleConfig.offsetY = 1.0f * size.second * textY / mVideoView.getHeight();
                    timber.log.Timber.i("Config: " + subtitleConfig.offsetX + ", " + subtitleConfig.offsetY);
                    subtitleConfig.textWidth = (int) (1.0f * size.first * mAddTextTv.getWidth() / mVideoView.getWidth());
                }
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_add_subtitle_video),
                        getString(R.string.action_click_save_video),
                        getString(R.string.label_save_video));
                // The burned text is the display TextView's text, not the EditText's, so the
                // placeholder is used when the field was cleared.
                subtitleSaver.burnSubtitle(videoData, mAddTextTv.getText().toString(), subtitleConfig);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the player, shows the play icon, then has the editor save the position and pause.
        mVideoView.stopPlayback();
        mPlayPauseBt.setImageDrawable(getDrawable(R.drawable.play));
        this.editorPresenter.savePositionAndPause();
    }
}
