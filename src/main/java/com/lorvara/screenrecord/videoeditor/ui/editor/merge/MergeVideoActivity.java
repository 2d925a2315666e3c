/*
 * Merge screen that reuses the video picker, letting the user pick videos and join them into one
 * file. onCreate creates MergeVideoPresenter, which tracks the picks. Each change to the picks
 * calls refreshOptionsMenu, which re-runs onCreateOptionsMenu so the merge item shows the count
 * and is enabled only when the count is not zero. The merge item calls startMerge, and the
 * presenter later calls openPlayer with the result and reloadVideos to rebuild the grid. onDestroy
 * tells the presenter the screen is done.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.merge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.ui.editor.selection.SelectVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.selection.SelectVideoItem;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.NoDataPlaceholder;

import java.util.List;

public class MergeVideoActivity extends SelectVideoActivity implements MergeView {
  /**
   * Set in onCreate; the menu and merge calls all depend on it.
   */
  private MergePresenter presenter;

  @Override
  public void openPlayer(String path) {
    // Opens the player on the merged file through the "video_url" extra, then finishes this screen
    // so it leaves the back stack.
    Intent intent = new Intent(this, VideoPlayerActivity.class);
    intent.putExtra("video_url", path);

    startActivity(intent);
    finish();

    try {
      // Any exception from the interstitial is ignored, because the player has already been
      // started.
      showInterstitialIfReady();
    } catch (Exception e) {

    }
  }

  @Override
  public void showVideos(List<VideoInfo> videos) {
    // The header is removed before the list is filled.
    mVideoRv.removeView(headerSection);
    if (videos.isEmpty()) {
      // An empty result shows only a placeholder with the no-recordings text.
      mVideoRv.addView(new NoDataPlaceholder(getString(R.string.no_video_record)));
    } else {
      // Videos fill a vertical three-column grid, one tile per video.
      mVideoRv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
      for (VideoInfo videoInfo : videos) {
        mVideoRv.addView(new SelectVideoItem(mVideoRv, videoInfo, true));
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back opens a confirm dialog whose confirm action only logs an analytics event.
    // super.onBackPressed is not called here.
    new ConfirmExitDialog(this).setListener(new ConfirmExitDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        AnalyticsUtil.sendEventWithLabel(getString(R.string.category_merge_video),
            getString(R.string.action_click_back_video),
            getString(R.string.lable_dont_save_video));
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the display on while this screen is visible.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    presenter = new MergeVideoPresenter(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.menu_merge_video, menu);

    final MenuItem item = menu.findItem(R.id.action_merge);

    // With three picks the title becomes the merge label followed by "(3)" and the item is
    // enabled. With zero picks the plain label is shown and the item is disabled.
    if (presenter.getSelectedCount() != 0) {
      item.setEnabled(true);
      item.setTitle(String.format("%s(%d)", getString(R.string.action_merge),
          presenter.getSelectedCount()));
    } else {
      item.setTitle(getString(R.string.action_merge));
      item.setEnabled(false);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Lets the presenter drop its selection listener and resources once the screen is gone.
    presenter.onComplete();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;

    // Logs an analytics event, then hands off to the presenter, which checks the pick count
    // itself.
    if (item.getItemId() == R.id.action_merge) {
      AnalyticsUtil.sendEventWithLabel(getString(R.string.category_merge_video),
          getString(R.string.action_click_save_video),
          getString(R.string.label_save_video));
      presenter.startMerge();

      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  public void reloadVideos() {
    // Every row is removed, then the header is added back first so it stays at the top once the
    // list reloads.
    for (Object o : mVideoRv.getAllViewResolvers()) {
      mVideoRv.removeView(o);
    }

    mVideoRv.addView(headerSection);
    refreshVideos();
  }

  @Override
  protected void refreshVideos() {
    // The tiles are rebuilt unpicked, so the picked videos and the menu count start over too.
    presenter.clearSelection();
    super.refreshVideos();
  }

  @Override
  public void refreshOptionsMenu() {
    // Makes onCreateOptionsMenu run again with the current pick count.
    invalidateOptionsMenu();
  }

  @Override
  public Context getContext() {
    // The activity itself is the context; the presenter passes it to FFmpeg.getInstance.
    return this;
  }
}
