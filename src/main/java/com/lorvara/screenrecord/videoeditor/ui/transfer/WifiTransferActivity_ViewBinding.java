/*
 * Binds the activity's mIpAddressTv field to the view with id ip_address_tv in the constructor,
 * failing if that view is missing or is not a TextView, and clears the field again on unbind.
 */
package com.lorvara.screenrecord.videoeditor.ui.transfer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorvara.screenrecord.videoeditor.R;

public class WifiTransferActivity_ViewBinding implements Unbinder {
  private WifiTransferActivity target;

  public WifiTransferActivity_ViewBinding(WifiTransferActivity target, View source) {
    this.target = target;

    target.mIpAddressTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ip_address_tv, "field 'mIpAddressTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiTransferActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIpAddressTv = null;
  }
}
