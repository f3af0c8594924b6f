/*
 * Sets HTML text, using compact mode on API 24 and above and the single-argument form below that.
 */
package com.valnovik.rideweather.view;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class TextViews {
  private TextViews() {
  }

  public static void setHtml(TextView textView, String html) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    } else {
      textView.setText(Html.fromHtml(html));
    }
  }
}
