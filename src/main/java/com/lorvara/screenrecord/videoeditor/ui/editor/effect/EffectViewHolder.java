package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.a.c_2;
import com.mindorks.placeholderview.a.e;
import com.mindorks.placeholderview.a.g;
import com.mindorks.placeholderview.a.h;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.listener.OnItemClickListener;
import com.lorvara.screenrecord.videoeditor.model.EffectItem;

/**
 * Row for one effect. The layout and view ids are given through the annotations on the class and
 * the fields.
 */
@c_2(a = R.layout.layout_effect_item)
@e
public class EffectViewHolder {
    @h(a = R.id.effect_iv)
    ImageView effectIcon;
    @h(a = R.id.effect_name_tv)
    TextView effectName;

    private EffectItem item;
    private OnItemClickListener clickListener;
    private PlaceHolderView placeholderView;

    /**
     * The listener may be null, in which case clicks are ignored.
     */
    public EffectViewHolder(PlaceHolderView placeholderView, EffectItem item, OnItemClickListener clickListener) {
        this.item = item;
        this.placeholderView = placeholderView;
        this.clickListener = clickListener;
    }

    @g
    private void bind() {
        // Only the icon is clickable, not the name. The click passes the item itself, so the
        // receiver needs no position lookup.
        effectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, item);
                }
            }
        });
        effectIcon.setImageResource(item.iconRes);
        effectName.setText(item.title);
    }
}
