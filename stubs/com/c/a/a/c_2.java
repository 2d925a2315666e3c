package com.c.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the circular floating action menu's sub-action button (named as the code names
 * it): a frame around one content view. a_2 is its builder: a(View) = content view, a() = build a
 * new button; the builder may be reused.
 */
public class c_2 extends FrameLayout {

    c_2(Context context, View content) {
        super(context);
        if (content != null) {
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static class a_2 {
        private final Context context;
        private View content;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(View content) {
            this.content = content;
            return this;
        }

        public c_2 a() {
            return new c_2(context, content);
        }
    }
}
