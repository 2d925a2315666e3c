/*
 * Connects ProgressDialogFragment's fields to its view: the constructor looks up the progress,
 * cancel button and title views in source and stores them on the target, and unbind clears them
 * again.
 */
package com.lorvara.screenrecord.videoeditor.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class ProgressDialogFragment_ViewBinding implements Unbinder {
  private ProgressDialogFragment target;

  private View buttonView;

  public ProgressDialogFragment_ViewBinding(final ProgressDialogFragment target, View source) {
    this.target = target;

    // These required lookups fail if the layout lacks the id, so the layout must contain all three
    // views.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", DonutProgress.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtn' and method 'click'");
    target.mBtn = Utils.castView(view, R.id.btn_cancel, "field 'mBtn'", Button.class);
    // Kept so unbind can remove the click listener.
    buttonView = view;
    // Debounced clicks forward to the fragment's click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressDialogFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mBtn = null;
    target.mTvTitle = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
