/*
 * One item in the effect list, showing an EffectItem's icon and title. The placeholder view
 * library inflates the layout named in @Layout, fills the @View fields and then calls bind, which
 * sets the icon and title and forwards icon clicks with the item to the listener. @NonReusable
 * keeps each holder's view to its own item.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Resolve;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.listener.OnItemClickListener;
import com.lorvara.screenrecord.videoeditor.model.EffectItem;

@Layout(R.layout.layout_effect_item)
@NonReusable
public class EffectViewHolder {
    @com.mindorks.placeholderview.annotations.View(R.id.effect_iv)
    ImageView effectIcon;
    @com.mindorks.placeholderview.annotations.View(R.id.effect_name_tv)
    TextView effectName;

    private EffectItem item;
    private OnItemClickListener clickListener;
    private PlaceHolderView placeholderView;

    public EffectViewHolder(PlaceHolderView placeholderView, EffectItem item, OnItemClickListener clickListener) {
        this.item = item;
        this.placeholderView = placeholderView;
        this.clickListener = clickListener;
    }

    /**
     * Runs once the views are resolved; only the icon, not the title, is clickable.
     */
    @Resolve
    private void bind() {
        effectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes clicks do nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(v, item);
                }
            }
        });
        effectIcon.setImageResource(item.iconRes);
        effectName.setText(item.title);
    }
}
