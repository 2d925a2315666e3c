/*
 * Connects SettingsActivity to its layout in the Butter Knife style: the constructor looks up each
 * required view by id, assigns it to the activity's field, and wires the delete and reload icons
 * to clickDelete and clickRefresh through debouncing listeners. unbind undoes all of it and works
 * only once.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View deleteView;

  private View reloadView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", ViewGroup.class);
    target.mFileSelectedTv = Utils.findRequiredViewAsType(source, R.id.file_selected_tv, "field 'mFileSelectedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_iv, "method 'clickDelete'");
    // The clicked views are kept so unbind can remove their listeners.
    deleteView = view;
    // The debouncing listener drops repeated clicks arriving in quick succession, so rapid taps do
    // not run clickDelete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.reload_iv, "method 'clickRefresh'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // target is nulled at the end, so a second unbind fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mBottomView = null;
    target.mFileSelectedTv = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
