/*
 * Empty-state item for a PlaceholderView list: it inflates the no-data layout and, when the list
 * resolves it, shows the message passed to the constructor.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import android.widget.TextView;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.lorvara.screenrecord.videoeditor.R;

/**
 * NonReusable keeps PlaceholderView from recycling this item's view for another item.
 */
@Layout(R.layout.layout_no_data)
@NonReusable
public class NoDataPlaceholder {

    @View(R.id.no_data_tv)
    TextView noDataText;

    private String message;

    public NoDataPlaceholder(String message) {
        this.message = message;
    }

    @Resolve
    private void bind() {
        noDataText.setText(message);
    }

}
