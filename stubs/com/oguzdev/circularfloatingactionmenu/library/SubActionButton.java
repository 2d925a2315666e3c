package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the circular floating action menu's sub-action button: a frame around one content
 * view. Builder: setContentView(View), build() a new button; the builder may be reused.
 */
public class SubActionButton extends FrameLayout {

    SubActionButton(Context context, View content) {
        super(context);
        if (content != null) {
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private View content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View content) {
            this.content = content;
            return this;
        }

        public SubActionButton build() {
            return new SubActionButton(context, content);
        }
    }
}
