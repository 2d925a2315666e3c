/*
 * Hosts the four-tab media screen as the view half of SettingsContract: it builds the pager and
 * tab icons, routes the launch action to a tab, and forwards user actions to
 * SettingsPresenterImpl. Selection lives in the video and image lists, reached through two event
 * buses; this activity posts resume, start and stop events to both and shows the bottom bar
 * whenever the presenter reports a count. Each resume asks the presenter to start the controller
 * service, which may lead to the overlay permission dialog and the result handled in
 * onActivityResult, and onDestroy releases the presenter's registrations.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.events.StateEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsSecondaryImpl;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import common.log.Logger;

public class SettingsActivity extends BaseAdActivity implements SettingsContract.SettingsView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.bottom_view)
    ViewGroup mBottomView;

    @BindView(R.id.file_selected_tv)
    TextView mFileSelectedTv;

    private SettingsContract.SettingsPresenter presenter;
    private AlertDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so binding must be done by then;
        // the adapter must be set before setupWithViewPager creates the tabs, and setupTabIcons
        // needs those four tabs.
        setupViewPager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        // With four pages a limit of three keeps every page alive: from page 0, pages 1 to 3 are
        // all within reach, so no fragment is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        setupTabIcons();
        getSupportActionBar().setTitle("");
        // The presenter must exist before onResume, which calls startControllerService on it.
        presenter = new SettingsPresenterImpl(this);
        handleIntent(getIntent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    private void setupViewPager(ViewPager viewPager) {
        SettingsPagerAdapter adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void handleIntent(Intent intent) {
        // Starting from an empty string keeps the String switch from getting null when the intent
        // has no action; unknown actions leave the current tab as it is.
        String action = "";
        if (!TextUtils.isEmpty(intent.getAction()))
            action = intent.getAction();

        switch (action) {
            case "open_settings":
                // Index 3 is SettingsFragment and index 0 is VideoFragment in
                // SettingsPagerAdapter.
                mViewPager.setCurrentItem(3, true);
                break;
            case "open_gallery":
                mViewPager.setCurrentItem(0, true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the overlay permission screen either starts
        // the service or asks again.
        presenter.startControllerService();
    }

    private void setupTabIcons() {
        // getTabAt returns null past the adapter's count, so these four indices rely on getCount
        // returning 4.
        mTabLayout.getTabAt(0).setIcon(R.drawable.toolbar_ic_video);
        mTabLayout.getTabAt(1).setIcon(R.drawable.toolbar_ic_capture);
        mTabLayout.getTabAt(2).setIcon(R.drawable.btn_toolbar_editor_p);
        mTabLayout.getTabAt(3).setIcon(R.drawable.toolbar_ic_setting_active);
    }

    @OnClick(R.id.delete_iv)
    void clickDelete() {
        presenter.deleteSelected();
    }

    @OnClick(R.id.reload_iv)
    void clickRefresh() {
        // The same resume event goes to both buses, so the video and image lists both receive it.
        StateEvents videoSelectionEvents = new StateEventsSecondaryImpl();
        StateEvents.StateEvent event = StateEvents.StateEvent.resumeEvent();
        videoSelectionEvents.post(event);
        StateEventsImpl imageSelectionEvents = new StateEventsImpl();
        imageSelectionEvents.post(event);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSelectedCount(int count) {
        mBottomView.setVisibility(View.VISIBLE);
        // Any reported count, including 0, makes the bar visible; only clearSelection hides it.
        mFileSelectedTv.setText(getString(R.string.item_selected, count));
    }

    @Override
    public void sendToBack(boolean sendToBack) {
        moveTaskToBack(sendToBack);
    }

    @Override
    public void onBackPressed() {
        // A visible bottom bar means a selection is active, so back first clears it and only a
        // second back leaves the screen.
        if (mBottomView.getVisibility() == View.VISIBLE) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean useHomeAsUp() {
        return false;
    }

    @Override
    public void requestOverlayPermission() {
        // Not cancelable and with only an OK button; the dialog is kept in a field so onStop can
        // dismiss it.
        permissionDialog = new AlertDialog.Builder(this).setTitle(R.string.draw_overlay_permission)
                .setMessage(R.string.draw_overlay_permission_warning)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the system overlay settings page for this package; 4627 is the
                        // request code matched in onActivityResult.
                        Intent enableIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(enableIntent, 4627);
                    }
                }).create();
        permissionDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtil.sendScreenView(SettingsActivity.class.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible activity; the next onResume
        // shows a new one if permission is still missing.
        if (permissionDialog != null)
            permissionDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4627:
                // Only on API 26 exactly does the result close this screen and show the reload
                // message; on other versions onResume simply retries the service start.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    finish();
                    IntentUtil.showMessageRes(R.string.overlay_permission_reload, 2, 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter's listeners from the controller bus and both selection buses.
        presenter.onComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already running instance gets the new action here, so tab routing works without a
        // fresh onCreate.
        handleIntent(intent);
        Logger.e("onNewIntent");
    }

    @Override
    public void showDeleteConfirmDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.delete_video_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming posts a stop event to both buses; only the list holding the
                        // selection deletes.
                        new StateEventsImpl().post(StateEvents.StateEvent.stopEvent());
                        new StateEventsSecondaryImpl().post(StateEvents.StateEvent.stopEvent());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void clearSelection() {
        // Also called from the presenter's onPaused listener; the start event goes to both buses
        // so both lists reset.
        mBottomView.setVisibility(View.GONE);
        StateEvents videoSelectionEvents = new StateEventsSecondaryImpl();
        StateEvents.StateEvent event = StateEvents.StateEvent.startEvent();
        videoSelectionEvents.post(event);
        StateEventsImpl imageSelectionEvents = new StateEventsImpl();
        imageSelectionEvents.post(event);
    }


}
