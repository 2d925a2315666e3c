/*
 * Dialog fragment showing a donut progress indicator, a title and a cancel button. The host calls
 * showDialog, then feeds setProgress and setTitle while work runs, and closes it with
 * dismissDialog or dismissProgress. Tapping cancel only notifies the listener; closing the dialog
 * is left to the listener.
 */
package com.lorvara.screenrecord.videoeditor.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;

public class ProgressDialogFragment extends DialogFragment {

    @BindView(R.id.progress) DonutProgress mProgress;
    @BindView(R.id.btn_cancel) Button mBtn;
    @BindView(R.id.txt) TextView mTvTitle;
    /**
     * Set in onViewCreated; until then the bound views do not exist.
     */
    private boolean ready = false;
    private ProgressDialogFragment.OnCancelListener cancelListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private boolean cancelable = true;

    public void showDialog(FragmentManager manager) {
        // Shown with a null tag, so it cannot be found later by tag.
        super.show(manager, null);
    }

    private int progress = 0;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Back and outside taps cannot close the dialog; only the dismiss methods do.
        setCancelable(false);
        this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.ThemeOverlay_Material_Dark);
        // Progress values are therefore on a 0 to 100 scale.
        mProgress.setMax(100);
        // From here on setProgress reaches the view.
        this.ready = true;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTitle(String title) {
        // A title set before the view is bound is dropped, not kept for later.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @OnClick(R.id.btn_cancel)
    void click() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void setProgress(int progress) {
        // Calls made before onViewCreated are ignored rather than queued, so an early value is
        // lost.
        if (ready) {
            mProgress.setProgress(progress);
        }
    }

    /** Closes the dialog; safe after the host has saved its state, as ffmpeg callbacks may come late. */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void dismissProgress() {
        // Same effect as dismissDialog.
        dismissAllowingStateLoss();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
