// Stand-in for the colour picker library (com.flask.colorpicker): not served here. A simple list
// of colour swatches in an androidx AlertDialog; written from the app's callers.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog listing the initial colour (checked) and a fixed palette as single-choice
 * swatches; the positive button hands the checked colour to its listener.
 */
public class ColorPickerDialogBuilder {
    private static final int[] PALETTE = {
            Color.rgb(0xF4, 0x43, 0x36), Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0xFF, 0xEB, 0x3B),
            Color.rgb(0x4C, 0xAF, 0x50), Color.rgb(0x00, 0x96, 0x88), Color.rgb(0x21, 0x96, 0xF3),
            Color.rgb(0x3F, 0x51, 0xB5), Color.rgb(0x9C, 0x27, 0xB0), Color.rgb(0x79, 0x55, 0x48),
            Color.rgb(0x60, 0x7D, 0x8B)};
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private int selected;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    /**
     * The stand-in shows a list whatever the wheel type.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /**
     * The stand-in's palette is fixed.
     */
    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text,
                                                      ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Unlike the library, which draws a colour wheel, this stub builds a single-choice list: the
     * initial colour comes first and starts checked, and any palette colour equal to it is
     * dropped. Each build resets the choice to row 0. The positive button passes the checked
     * colour both as lastSelectedColor and as the only element of allColors.
     */
    public AlertDialog build() {
        List<Integer> colors = new ArrayList<>();
        colors.add(initialColor);
        for (int color : PALETTE) {
            if (color != initialColor) {
                colors.add(color);
            }
        }
        CharSequence[] items = new CharSequence[colors.size()];
        for (int i = 0; i < items.length; i++) {
            SpannableString item = new SpannableString(
                    String.format("\u2588\u2588\u2588\u2588  #%06X", colors.get(i) & 0xFFFFFF));
            item.setSpan(new ForegroundColorSpan(colors.get(i)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            items[i] = item;
        }
        selected = 0;
        builder.setSingleChoiceItems(items, 0, (dialog, which) -> selected = which);
        builder.setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(
                dialog, colors.get(selected), new Integer[]{colors.get(selected)}));
        return builder.create();
    }
}
