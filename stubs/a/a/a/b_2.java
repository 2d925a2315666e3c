package a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library (named as the code names it): a Toast whose text sits on the
 * colour configured for its kind. c = error, b = success, a = warning; a_2 is the configuration.
 */
public class b_2 {
    private static int errorColor = Color.RED;
    private static int infoColor = Color.BLUE;
    private static int successColor = Color.GREEN;
    private static int warningColor = Color.YELLOW;
    private static int textSize = 16;

    public static Toast c(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, errorColor);
    }

    public static Toast b(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, successColor);
    }

    public static Toast a(Context context, CharSequence message, int duration, boolean withIcon) {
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

    /** The configuration: a() starts it; a..d set the error, info, success and warning colours; e the text size; b() applies. */
    public static class a_2 {
        private int error = errorColor;
        private int info = infoColor;
        private int success = successColor;
        private int warning = warningColor;
        private int size = textSize;

        public static a_2 a() {
            return new a_2();
        }

        public a_2 a(int color) {
            error = color;
            return this;
        }

        public a_2 b(int color) {
            info = color;
            return this;
        }

        public a_2 c(int color) {
            success = color;
            return this;
        }

        public a_2 d(int color) {
            warning = color;
            return this;
        }

        public a_2 e(int sizeSp) {
            size = sizeSp;
            return this;
        }

        public void b() {
            errorColor = error;
            infoColor = info;
            successColor = success;
            warningColor = warning;
            textSize = size;
        }
    }
}
