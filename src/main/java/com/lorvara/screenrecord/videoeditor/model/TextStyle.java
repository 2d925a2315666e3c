/*
 * Holds the font, size and color for overlay text. createDefault gives Arimo-Regular at the
 * subtitle size in white.
 */
package com.lorvara.screenrecord.videoeditor.model;

import android.content.Context;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.util.AppContext;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

public class TextStyle {
    public float fontSize;
    public String fontName;
    public String fontPath;
    public String color;

    public static TextStyle createDefault() {
        // AppContext must be initialized before a default style is built, as
        // MyApplication.onCreate does.
        Context context = AppContext.getInstance().getContext();

        TextStyle style = new TextStyle();
        style.fontName = "Arimo-Regular.ttf";
        // The path is the font directory plus the file name; nothing checks that the file exists.
        style.fontPath = FileUtil.getFontDir() + "/" + style.fontName;
        // getDimensionPixelSize converts the dimension to whole pixels, so fontSize holds a pixel
        // count.
        style.fontSize = context.getResources().getDimensionPixelSize(R.dimen.subtitle_font_size);
        style.color = "#ffffff";
        return style;
    }
}
