package com.lorvara.screenrecord.videoeditor.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

/**
 * Binds the dialog's views by id and routes cancel button clicks to target.click().
 */
public class ProgressDialogFragment_ViewBinding implements Unbinder {
  private ProgressDialogFragment target;

  private View buttonView;

  public ProgressDialogFragment_ViewBinding(final ProgressDialogFragment target, View source) {
    this.target = target;

    target.mProgress = Utils.a(source, R.id.progress, "field 'mProgress'", DonutProgress.class);
    View view;
    view = Utils.a(source, R.id.btn_cancel, "field 'mBtn' and method 'click'");
    target.mBtn = Utils.b(view, R.id.btn_cancel, "field 'mBtn'", Button.class);
    buttonView = view;
    // The debouncing listener keeps rapid repeat taps from calling click() more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View v) {
        target.click();
      }
    });
    target.mTvTitle = Utils.a(source, R.id.txt, "field 'mTvTitle'", TextView.class);
  }
}
