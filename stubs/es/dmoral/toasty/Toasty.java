/*
 * Each toast is a plain TextView with white text on a flat background of its kind's colour. The
 * withIcon argument of error, success and warning is ignored, so no icon is shown, while Toasty
 * draws the kind's icon when withIcon is true.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library: a Toast whose text sits on the colour configured for its kind
 * (error, success, warning); Config is the configuration.
 */
public class Toasty {
    private static int errorColor = Color.RED;
    private static int infoColor = Color.BLUE;
    private static int successColor = Color.GREEN;
    private static int warningColor = Color.YELLOW;
    private static int textSize = 16;

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, errorColor);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, successColor);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, warningColor);
    }

    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setBackgroundColor(color);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        toast.setView(view);
        return toast;
    }

    /** The configuration: getInstance() starts it, the setters set colours and text size, apply() applies. */
    public static class Config {
        private int error = errorColor;
        private int info = infoColor;
        private int success = successColor;
        private int warning = warningColor;
        private int size = textSize;

        public static Config getInstance() {
            return new Config();
        }

        public Config setErrorColor(int color) {
            error = color;
            return this;
        }

        public Config setInfoColor(int color) {
            info = color;
            return this;
        }

        public Config setSuccessColor(int color) {
            success = color;
            return this;
        }

        public Config setWarningColor(int color) {
            warning = color;
            return this;
        }

        public Config setTextSize(int sizeSp) {
            size = sizeSp;
            return this;
        }

        public void apply() {
            errorColor = error;
            infoColor = info;
            successColor = success;
            warningColor = warning;
            textSize = size;
        }
    }
}
