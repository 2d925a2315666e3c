/*
 * Binds one font entry of a PlaceHolderView list to a row, showing the font's name in its own
 * typeface and reporting taps on the name, with the font's TextStyle, to an optional listener.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.listener.OnItemClickListener;
import com.lorvara.screenrecord.videoeditor.model.TextStyle;

@Layout(R.layout.layout_font_item)
public class FontItemView {
    private PlaceHolderView placeHolderView;
    private TextStyle fontItem;

    @com.mindorks.placeholderview.annotations.View(R.id.font_name_tv)
    TextView fontNameTv;

    private OnItemClickListener clickListener;

    public FontItemView(PlaceHolderView view, TextStyle item, OnItemClickListener clickListener) {
        fontItem = item;
        placeHolderView = view;
        this.clickListener = clickListener;
    }

    @Resolve
    private void bind() {
        // Shows the part before the first hyphen, e.g. Sans-Bold.ttf shows Sans; a name without a
        // hyphen makes substring throw.
        String fontName = fontItem.fontName.substring(0, fontItem.fontName.indexOf("-"));
        fontNameTv.setText(fontName);
        // Loaded from the asset path font/ plus the full file name, not from fontPath.
        Typeface typeface = Typeface.createFromAsset(placeHolderView.getContext().getAssets(), String.format("font/%s", fontItem.fontName));
        fontNameTv.setTypeface(typeface);
        fontNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(view, fontItem);
                }
            }
        });
    }
}
