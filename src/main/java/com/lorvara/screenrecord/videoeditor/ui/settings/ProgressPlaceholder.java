/*
 * Stateless PlaceholderView item that inflates the progress layout and is never recycled.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.lorvara.screenrecord.videoeditor.R;

@Layout(R.layout.layout_progress)
@NonReusable
public class ProgressPlaceholder {
}
