/*
 * One-method notification that a piece of work has finished.
 */
package com.lorvara.screenrecord.videoeditor.base.callback;

public interface Callback {

	void onComplete();
}
