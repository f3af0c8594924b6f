// Stand-in for the colour picker library (com.flask.colorpicker): not served here. A simple list
// of colour swatches in an androidx AlertDialog; written from the app's callers.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Receives the picked colour when the positive button is pressed.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
