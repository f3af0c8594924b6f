// Stand-in for the colour picker library (com.flask.colorpicker): not served here. A simple list
// of colour swatches in an androidx AlertDialog; written from the app's callers.
package com.flask.colorpicker;

/**
 * Holds the wheel types the dialog builder accepts; the stand-in dialog shows a list whatever the
 * type.
 */
public class ColorPickerView {
    private ColorPickerView() {
    }

    /**
     * The shape of the colour wheel.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }
}
