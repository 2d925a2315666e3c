/*
 * Reports a click on a list item with the clicked view and its item.
 */
package com.lorvara.screenrecord.videoeditor.listener;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(View view, Object item);
}
