/*
 * Editing hub for one recorded video: it plays the video in a FragmentPlay and opens one editing
 * activity per button. The VideoInfo comes from the launching intent on first creation and from
 * the saved state afterwards, and is passed on to each editor under the same "data" key. Each
 * click handler logs an analytics event, starts its editor and then offers an interstitial ad. The
 * background editor is the only one that checks the video first and refuses landscape input.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.ui.editor.audio.AddMusic2VideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.background.AddBackgroundActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.crop.CropVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.effect.EffectActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.rotate.RotateVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.speed.SpeedVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.subtitle.AddSubActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.trim.TrimVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.FragmentPlay;

public class VideoEditorActivity extends BaseAdActivity {

	private VideoInfo videoItem;
	private FragmentPlay playFragment;
	/**
	 * Only these three buttons are stored as fields; the other buttons are reached only through
	 * their click handlers.
	 */
	@BindView(R.id.btn_trim_video) LinearLayout mBtnTrimVideo;
	@BindView(R.id.btn_add_subtitle) LinearLayout mBtnAddSubtitle;
	@BindView(R.id.btn_rotate_video) LinearLayout mBtnRotateVideo;

	@Override
	public boolean useHomeAsUp() {
		return true;
	}

	@Override
	public Toolbar getToolbar() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_video_editor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the VideoInfo is taken from the saved state, which onSaveInstanceState
		// fills under the same "data" key.
		if (savedInstanceState == null) {
			videoItem = getIntent().getParcelableExtra("data");
		} else {
			videoItem = savedInstanceState.getParcelable("data");
		}
		playFragment = FragmentPlay.newInstance(videoItem);
		// replace rather than add, so after recreation the fragment restored in the container is
		// swapped for a new one instead of a second one being stacked on it.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, playFragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving videoItem lets onCreate rebuild the player and the editor intents without the
		// original intent extra.
		outState.putParcelable("data", videoItem);
		super.onSaveInstanceState(outState);
	}
	/**
	 * No id is given here; the button each handler serves is wired in
	 * VideoEditorActivity_ViewBinding.
	 */
	@OnClick
	void clickTrimVideo(){
		// The event is logged before the editor starts, on every click that reaches this handler.
		AnalyticsUtil.sendEvent("Edit_Video", "Trim_Video");
		Intent intent = new Intent(this, TrimVideoActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		// The ad is shown after the editor starts. Any exception from the ad is swallowed, so
		// navigation never depends on the ad.
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}
	@OnClick
	void clickAddSubtitle(){
		AnalyticsUtil.sendEvent("Edit_Video", "Add_Subtitle");
		Intent intent = new Intent(this, AddSubActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		// Same order as clickTrimVideo: start the editor first, then try the ad and swallow any
		// exception.
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}
	@OnClick
	void clickRotateVideo(){
		AnalyticsUtil.sendEvent("Edit_Video", "Rotate_Video");
		Intent intent = new Intent(this,RotateVideoActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}
	@OnClick
	void clickAddAudio(){
		AnalyticsUtil.sendEvent("Edit_Video", "Add_Audio");
		Intent intent = new Intent(this,AddMusic2VideoActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}

	@OnClick
	void clickChangeSpeed() {
		AnalyticsUtil.sendEvent("Edit_Video", "Change_Speed");
		Intent intent = new Intent(this, SpeedVideoActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}

	@OnClick
	void clickAddBackgroundVideo() {
		// Only width greater than height is refused, so square and portrait videos pass; a refused
		// click logs no analytics event and starts nothing.
		if (videoItem.width > videoItem.height) {
			IntentUtil.showMessageRes(R.string.not_support_horizontal_video, 2, 0);
			return;
		}
		AnalyticsUtil.sendEvent("Edit_Video", "Add_Background");
		Intent intent = new Intent(this, AddBackgroundActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}

	@OnClick
	void clickEffect() {
		AnalyticsUtil.sendEvent("Edit_Video", "Add_Effect");
		Intent intent = new Intent(this, EffectActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}
	@OnClick
	void clickCropVideo(){
		AnalyticsUtil.sendEvent("Edit_Video", "Crop_Video");
		Intent intent = new Intent(this,CropVideoActivity.class);
		intent.putExtra("data", videoItem);
		startActivity(intent);
		try {
			showInterstitialIfReady();
		} catch (Exception ex) {
		}
	}}
