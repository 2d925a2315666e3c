/*
 * Shows the recording settings screen and writes changes back to the shared config. The presenter
 * reads the config and calls showSettings to fill the bound views. Rows for resolution, bitrate,
 * fps and countdown open dialogs that save on their own. Switch rows are flipped and saved here,
 * each save reading, changing and storing a fresh config. A SourceEvents listener reloads the
 * display when the source reports a change, and the storage folder is picked with a directory
 * chooser fragment.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.events.SourceEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.SourceEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class SettingsFragment extends Fragment implements SettingsView, DirectoryChooserFragment.OnFragmentInteractionListener {

    /**
     * Set by ButterKnife.bind in onCreateView and nulled by the binding's unbind, so they are null
     * outside that span.
     */
    @BindView(R.id.resolution_tv) TextView mResolutionTv;
    @BindView(R.id.quality_tv) TextView mQualityTv;
    @BindView(R.id.record_audio_sc) SwitchCompat mRecordAudioSc;
    @BindView(R.id.video_location_tv) TextView mVideoLocationTv;
    @BindView(R.id.show_control_sc) SwitchCompat mShowCtrlSc;
    @BindView(R.id.fps_tv) TextView mFpsTv;
    @BindView(R.id.shake_sc) SwitchCompat mShakeSc;
    @BindView(R.id.count_down_tv) TextView mCountDownTv;
    @BindView(R.id.touch_setting_sc) SwitchCompat mShowTouchSc;

    /**
     * Calls back into showSettings on this fragment whenever loadSettings runs.
     */
    private SettingsPresenter presenter;
    private SourceEvents settingsEvents;
    /**
     * Null until the location row is clicked for the first time.
     */
    private DirectoryChooserFragment dirChooser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen here, before onViewCreated, because the loadSettings call there
        // writes into these views.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Creates the presenter and subscribes to the settings source. onViewCreated needs presenter
     * to be set, and onDestroy() unregisters settingsEvents.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsPresenterImpl(this);
        settingsEvents = new SourceEventsImpl();
        // Reload the shown settings whenever the source reports a change
        settingsEvents.register(this, new SourceEvents.SourceListener() {
            @Override public void onEvent() {
                presenter.loadSettings();
            }
        });
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the views with the stored values as soon as they exist.
        presenter.loadSettings();
    }

    @Override
    public void showSettings(VideoConfig config) {
        Resolution resolution = config.getResolution();
        mResolutionTv.setText(resolution.toString());

        // A bitrate of 0 shows the auto string; any other value is formatted by
        // MediaUtils.formatBitrate.
        String quality = config.getBitrate() == 0 ? getString(R.string.auto)
            : MediaUtils.formatBitrate(config.getBitrate());
        mQualityTv.setText(quality);

        mRecordAudioSc.setChecked(config.isAudioEnabled());

        mVideoLocationTv.setText(config.getStoragePath());
        mShowCtrlSc.setChecked(config.isControlVisibleWhileRecording());
        mShakeSc.setChecked(config.isShakeToStopEnabled());
        // Counts as on only when the stored int is exactly 1.
        mShowTouchSc.setChecked(config.getShowTouches() == 1);
        mFpsTv.setText(MediaUtils.formatFps(config.getFps()));
        // Shown as the bare number of seconds, with no formatting.
        mCountDownTv.setText(String.valueOf(config.getCountdownSeconds()));
    }

    /**
     * Flips the switch in code, then stores its new state as 1 or 0; clickAudio, clickControl and
     * clickShake follow the same pattern.
     */
    @OnClick
    void clickShowTouches() {
        mShowTouchSc.setChecked(!mShowTouchSc.isChecked());
        saveShowTouch();
    }

    @OnClick void settingResolution() {
        // The dialog reads and saves the config itself; this screen's text changes only when
        // loadSettings runs again.
        new ResolutionDialog(getActivity()).show();
    }

    @OnClick void settingQuality() {
        new BitrateDialog(getActivity()).show();
    }

    @OnClick void settingFps() {
        new FpsDialog(getActivity()).show();
    }

    @OnClick void clickAudio() {
        mRecordAudioSc.setChecked(!mRecordAudioSc.isChecked());
        saveRecordAudio();
    }

    @OnClick void clickControl() {
        mShowCtrlSc.setChecked(!mShowCtrlSc.isChecked());
        saveShowControl();
    }

    /**
     * A new chooser is built on each click and kept in dirChooser, so the select and cancel
     * callbacks and onDestroy() can reach it.
     */
    @OnClick void clickLocation() {
        // Starts in FileUtil.getBaseDir(), accepts read-only folders and lets the user rename the
        // suggested new folder.
        dirChooser = DirectoryChooserFragment.newInstance(DirectoryChooserConfig.builder()
            .newDirectoryName(getString(R.string.new_folder))
            .allowNewDirectoryNameModification(true)
            .allowReadOnlyDirectory(true)
            .initialDirectory(FileUtil.getBaseDir())
            .build());
        dirChooser.setDirectoryChooserListener(this);
        // Shown with the activity's framework fragment manager rather than this fragment's support
        // one, and with no tag.
        dirChooser.show(getActivity().getFragmentManager(), null);
    }

    @OnClick void clickRate() {
        final String appPackageName = getActivity().getPackageName();
        // Opens the store listing through the market scheme first, and falls back to the web page
        // when no app handles that scheme.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @OnClick void clickShare() {
        IntentUtil.shareStoreLink();
    }

    @OnClick void clickShake() {
        mShakeSc.setChecked(!mShakeSc.isChecked());
        saveShake();
    }

    @OnClick void clickCountDown() {
        new CountDownDialog(getActivity()).show();
    }

    @OnCheckedChanged void changeAudio() {
        saveRecordAudio();
    }

    @OnCheckedChanged void changeControl() {
        saveShowControl();
    }

    @OnCheckedChanged void changeShake() {
        saveShake();
    }

    @OnCheckedChanged void changeShowTouch() {
        saveShowTouch();
    }

    /**
     * Each save helper loads the config afresh and changes one field from its switch before
     * saving, so other fields keep what the repository last held.
     */
    private void saveShowControl() {
        ConfigRepository configRepository = new ConfigRepositoryImpl();
        VideoConfig config = configRepository.getConfig();
        config.setControlVisibleWhileRecording(mShowCtrlSc.isChecked());
        configRepository.saveConfig(config);
    }

    private void saveShake() {
        ConfigRepository configRepository = new ConfigRepositoryImpl();
        VideoConfig config = configRepository.getConfig();
        config.setShakeToStopEnabled(mShakeSc.isChecked());
        configRepository.saveConfig(config);
    }

    private void saveRecordAudio() {
        ConfigRepository configRepository = new ConfigRepositoryImpl();
        VideoConfig config = configRepository.getConfig();
        config.setAudioEnabled(mRecordAudioSc.isChecked());
        configRepository.saveConfig(config);
    }

    private void saveShowTouch() {
        ConfigRepository configRepository = new ConfigRepositoryImpl();
        VideoConfig config = configRepository.getConfig();
        // Stored as 1 when touches are shown, 0 otherwise
        config.setShowTouches(mShowTouchSc.isChecked() ? 1 : 0);
        configRepository.saveConfig(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreate.
        settingsEvents.unregister(this);

        // The chooser is a framework fragment, detached before this support fragment is
        // destroyed when the activity goes; only one still added can be dismissed.
        if (dirChooser != null && dirChooser.isAdded()) dirChooser.dismiss();
    }

    @Override public void onSelectDirectory(String directory) {
        // Passes the chosen path to FileUtil.initDirectories before closing the chooser; the
        // location text is not updated here.
        FileUtil.initDirectories(directory);
        dirChooser.dismiss();
    }

    @Override public void onCancelChooser() {
        // Cancel only closes the chooser; no directory setting is touched.
        dirChooser.dismiss();
    }

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
