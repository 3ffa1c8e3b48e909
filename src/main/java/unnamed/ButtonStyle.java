package unnamed;

import android.view.Gravity;

/**
 * How a confirm dialog shows a message of "label: value" lines: the separator between label and
 * value, the values' colour (-1: the colour resource the dialog is given), the message's gravity
 * (-1: start) and text colour (0: the dialog's).
 */
public interface ButtonStyle {

    default String getSeparator() {
        return null;
    }

    default int getColor() {
        return -1;
    }

    default int getGravity() {
        return Gravity.CENTER;
    }

    default int getContentGravity() {
        return getGravity();
    }

    default int getTextColor() {
        return 0;
    }
}
